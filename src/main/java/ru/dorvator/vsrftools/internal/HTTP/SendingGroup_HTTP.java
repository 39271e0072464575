/*
 * Maps a SendingGroup's main info into the fields of a mailing-group request. Numeric ids are
 * converted with parseInt and yes/no options with Boolean.parseBoolean.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.objects.SendingGroup;

public class SendingGroup_HTTP {
    String groupName;
    /**
     * id and isDeleted stay null, and Gson by default leaves null fields out of its JSON.
     */
    Object id = null;
    boolean isActive;
    Object isDeleted = null;
    boolean isPublic;
    boolean isRegNumDisplayed;
    int ownerDeptId;
    boolean regNumDisplayed = false;
    int defaultSendTypeNsiId;


    public SendingGroup_HTTP(SendingGroup groupObject) throws IOException, ParseException, URISyntaxException {
        this.defaultSendTypeNsiId = Integer.parseInt(groupObject.getMainInfo("defaultSendTypeNsiId").toString());
        this.groupName = groupObject.getMainInfo("Название группы").toString();
        // The group is active only when the state text contains "Активна", and any other text
        // gives false.
        this.isActive = groupObject.getMainInfo("Состояние").toString().contains("Активна");
        // parseBoolean gives true only for "true", ignoring case, and anything else, including
        // empty text, is false.
        this.isPublic = Boolean.parseBoolean(groupObject.getMainInfo("Группа доступна для других подразделений").toString());
        this.isRegNumDisplayed = Boolean.parseBoolean(groupObject.getMainInfo("Выводить в этикетке регистрационный номер документа").toString());
        this.ownerDeptId = Integer.parseInt(groupObject.getMainInfo("ownerDeptId").toString());
    }
}
