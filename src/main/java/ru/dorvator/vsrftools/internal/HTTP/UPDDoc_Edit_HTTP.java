/*
 * Builds an edit payload from a UPDDoc by copying its type code and whereFrom. Its authors and
 * core faces are each wrapped in an object under the single key "insert".
 */
package ru.dorvator.vsrftools.internal.HTTP;

import org.json.simple.JSONObject;

import ru.dorvator.vsrftools.objects.UPDDoc;

public class UPDDoc_Edit_HTTP {
    private Integer isCase = 0;
    private String type;
    private Object authors;
    private Object coreFaces;
    private String whereFrom;

    public UPDDoc_Edit_HTTP (UPDDoc doc) {
        // These locals shadow the fields of the same name, which is why the assignments use this.
        JSONObject authors = new JSONObject();
        authors.put("insert", doc.getAuthors());
        this.authors = authors;

        JSONObject coreFaces = new JSONObject();
        coreFaces.put("insert" ,doc.getCoreFaces());
        this.coreFaces = coreFaces;

        this.type = doc.getTypeCode();
        this.whereFrom = doc.getWhereFrom();
    }
}
