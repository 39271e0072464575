/*
 * Builds one sending-group assignment from a destination member and a group, linking the member's
 * address id and entity guid to the group id.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.objects.Destination;
import ru.dorvator.vsrftools.objects.SendingGroup;

/**
 * Класс Destination_HTTP
 * <p>Класс для формирования HTTP Request для установки групп рассылки</p>
 */

public class Destination_HTTP {
    /**
     * isCorrect starts false and the constructor leaves it unchanged.
     */
    boolean isCorrect = false;
    int personAddressId;
    String personGuid;
    int sendingGroupId;
    public Destination_HTTP(Destination member, SendingGroup group) throws ParseException, IOException, URISyntaxException {
        this.personAddressId = member.getAddressId();
        this.personGuid = member.getLinkedEntity().getMainInfo("guid").toString();
        // The group's id is converted to text and parsed, so it must be a decimal integer.
        this.sendingGroupId = Integer.parseInt(group.getMainInfo("id").toString());
    }
}
