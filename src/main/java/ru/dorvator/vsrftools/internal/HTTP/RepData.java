/*
 * Turns one representative's form values into request fields. It resolves the representative and
 * the signer by calling ERPEntity.findPersonHTTPInfo on their display text and keeps the returned
 * id, plus the guid for the representative.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.objects.ERPEntity;

public class RepData {
    int personFirst;
    String personFirstGuid;
    String dovNum;
    String dovType;
    String dovDate;
    String expireDate;
    int signedPerson;
    String signedPersonStr;
    int reprType;
    String position;
    String personSecond;

    RepData(Map <String, String> currentRep) throws IOException, ParseException, java.text.ParseException, URISyntaxException {
        Map firstPersonHTTPInfo = ERPEntity.findPersonHTTPInfo(currentRep.get("Представитель").toString());
        this.personFirst = Integer.parseInt(firstPersonHTTPInfo.get("id").toString());
        this.personFirstGuid = firstPersonHTTPInfo.get("guid").toString();
        this.dovNum = currentRep.get("Номер доверенности");
        this.dovType = currentRep.get("Тип доверенности");
        // Both validity dates go through convertDate with no empty check, so a blank or malformed
        // date makes the constructor throw java.text.ParseException.
        this.dovDate = HTTPTools.convertDate(currentRep.get("Доверенность действительна с"));
        this.expireDate = HTTPTools.convertDate(currentRep.get("Доверенность действительна по"));
        // A second lookup is made for the signer, and its id must parse as an int, while
        // signedPersonStr below keeps the raw text.
        this.signedPerson = Integer.parseInt(ERPEntity.findPersonHTTPInfo(currentRep.get("Подписана").toString()).get("id").toString());
        this.reprType = Integer.parseInt(currentRep.get("reprType"));
        this.position = currentRep.get("Должность");
        this.signedPersonStr = currentRep.get("Подписана");
    }
}
