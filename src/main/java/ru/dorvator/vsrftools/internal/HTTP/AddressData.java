/*
 * Builds the address payload from a map of form fields, keyed mostly by Russian labels, and
 * chooses which fields to fill by the address input type.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * Класс AddressData
 * <p>Класс для формирования интегрируемой части НТТР Request для добавления адреса персоны в ERP </p>
 */

public class AddressData {
    /**
     * Structured fields default to empty strings and the country to the Russian Federation, so
     * branches that skip them keep these values.
     */
    String country = "Российская Федерация";
    String index = "";
    String region = "";
    String district = "";
    String city = "";
    String locality = "";
    String street = "";
    String building = "";
    String flat = "";
    String fullAddress;
    boolean rf;
    boolean allowCustomFormat;
    String comments;
    int addressType;
    boolean mainAddress;

    AddressData(Map<String, String> currentAddress) throws IOException, ParseException, URISyntaxException {
        // addressType must be a decimal string or parseInt throws. mainAddress is true only for
        // "true" in any letter case; a missing value gives false.
        this.addressType = Integer.parseInt(currentAddress.get("addressType"));
        this.mainAddress = Boolean.parseBoolean(currentAddress.get("Актуальность"));
        this.comments = currentAddress.get("Примечание");

        // FIAS format fills the structured parts and leaves fullAddress null. The two free-form
        // branches set fullAddress and allowCustomFormat, and only the other-countries branch sets
        // rf false. Any other input type leaves rf and allowCustomFormat false, and a null type
        // throws.
        switch (currentAddress.get("Тип ввода адреса")) {
            case "Адреса РФ (формат ФИАС)":
                this.allowCustomFormat = false;
                this.rf = true;
                this.index = currentAddress.get("Почтовый индекс");
                this.region = currentAddress.get("Регион/Область");
                this.district = currentAddress.get("Район");
                this.city = currentAddress.get("Город");
                this.locality = currentAddress.get("Населённый пункт");
                this.street = currentAddress.get("Улица");
                this.building = currentAddress.get("Дом");
                this.flat = currentAddress.get("Квартира");
                break;
            case "Адреса РФ (произвольный формат)":
                this.allowCustomFormat = true;
                this.rf = true;
                this.fullAddress = currentAddress.get("Полный адрес");
                break;
            case "Другие страны":
                this.allowCustomFormat = true;
                this.rf = false;
                this.country = currentAddress.get("Страна");
                this.fullAddress = currentAddress.get("Полный адрес");
                break;
        }
    }
}
