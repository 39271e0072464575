package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * Класс Contact
 * <p>Класс для формирования HTTP Request для модуля добавления контактных данных</p>
 */

public class Contact {
    String action = "add";
    ContactData data;
    Contact(Map<String, String> currentContact) throws IOException, ParseException, URISyntaxException {
        this.data = new ContactData(currentContact);
    }
}
