package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * Класс Address
 * <p>Класс для формирования НТТР Request для добавления адреса персоны в ERP </p>
 */

public class Address {
    String action = "add";
    AddressData data;

    Address(Map<String, String> currentAddress) throws IOException, ParseException, URISyntaxException {
        this.data = new AddressData(currentAddress);

    }

}
