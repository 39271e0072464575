/*
 * Holds the type and comments for a UPDDoc request, with isCase starting at 0. The accessors keep
 * the field names' lower-case spelling, as in getisCase and gettype.
 */
package ru.dorvator.vsrftools.internal.HTTP;

public class UPDDoc_HTTP {
    private Number isCase = 0;
    private String type;
    private String comments;

    public UPDDoc_HTTP(String type, String comments) {
        this.type = type;
        this.comments = comments;
    }

    public Number getisCase() {return isCase;}
    public void setisCase(Number isCase) {this.isCase = isCase;}

    public String gettype () {return type;}
    public void settype (String type) {this.type = type;}

    public String getComments() {return comments;}
    public void setComments(String comments) {this.comments = comments;}

}
