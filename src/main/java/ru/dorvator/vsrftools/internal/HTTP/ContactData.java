/*
 * Builds the contact payload from a form-field map: the contact name, a note, a numeric contact
 * type and a priority flag.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * Класс ContactData
 * <p>Класс для формирования интегрируемой части HTTP Request для модуля добавления контактных данных</p>
 */

public class ContactData {
    String contactName;
    int contactType;
    String description;
    boolean isMainContact;
    boolean isUnnormal = false;
    /**
     * contactType must parse as an int or construction fails. isMainContact is true only for
     * "true" in any letter case, and isUnnormal stays false.
     */
    ContactData(Map<String, String> currentContact) throws IOException, ParseException, URISyntaxException {
        this.contactName = currentContact.get("Контакт");
        this.contactType = Integer.parseInt(currentContact.get("contactType"));
        this.description = currentContact.get("Примечание");
        this.isMainContact = Boolean.parseBoolean(currentContact.get("Приоритетный"));
    }

}
