package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

/**
 * Класс Document
 * <p>Класс для формирования HTTP Request для регистрации объекта Document в ERP</p>
 */

public class Document {
    String action = "add";
    DocumentData data;

    Document(Map<String, String> currentDocument) throws IOException, ParseException, java.text.ParseException, URISyntaxException {
        this.data = new DocumentData(currentDocument);
    }
}
