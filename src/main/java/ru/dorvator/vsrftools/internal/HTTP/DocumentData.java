/*
 * Copies one identity document's fields from a map keyed by Russian form labels. Both dates go
 * through HTTPTools.convertDate, which turns dd.MM.yyyy into yyyy-MM-dd followed by a fixed
 * T00:00:00+03:00.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class DocumentData {
    String docNumber;
    String docOrgan;
    String docSeries;
    int docType;
    String expireDate;
    String issueCode;
    String issueDate;

    DocumentData(Map<String, String> currentDocument) throws IOException, ParseException, java.text.ParseException, URISyntaxException {
        this.docNumber = currentDocument.get("Номер");
        this.docOrgan = currentDocument.get("Выдавшая документ организация");
        this.docSeries = currentDocument.get("Серия");
            // None of the parse and date conversion steps checks for a missing or empty value, so
            // any of these makes the constructor throw.
            this.docType = Integer.parseInt(currentDocument.get("docType"));
            this.expireDate = HTTPTools.convertDate(currentDocument.get("Срок действия"));
            this.issueCode = currentDocument.get("Код подразделения");
            this.issueDate = HTTPTools.convertDate(currentDocument.get("Дата выдачи"));
    }
}
