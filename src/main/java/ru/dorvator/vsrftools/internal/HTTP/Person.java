/*
 * Fills one party's request fields from a map of form labels, choosing a branch by whether the
 * type string contains "individual". Individuals get name, sex, birth, SNILS and INN fields, and
 * anything else gets organisation names, ulType, KPP, OGRN and registration type. Fields of the
 * branch not taken stay null, zero or false.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Map;

public class Person {
    String lastName;
    String firstName;
    String middleName;
    int sex;
    String birthDate;
    String birthPlace;
    String snils;
    /**
     * Set to true only when the individual-entrepreneur flag parses as true, and stays false for
     * organisations.
     */
    boolean selfEmp = false;
    String fullName;
    String shortName;
    int ulType;
    String registrationType;
    String inn;
    /**
     * Defaults to false and is set only when the source value is non-empty. Boolean.parseBoolean
     * gives true only for "true" in any letter case.
     */
    boolean unconfirmedInn;
    String kpp;
    String ogrn;

    public Person (String type, Map<String, String> mainInfo) throws ParseException, IOException, org.json.simple.parser.ParseException, URISyntaxException {
        if(type.contains("individual")) {
            this.lastName = mainInfo.get("Фамилия");
            this.firstName = mainInfo.get("Имя");
            this.middleName = mainInfo.get("Отчество");
            // Any value containing "Мужской" gives 1, and everything else, including an empty
            // string, gives 2. A missing key throws NullPointerException.
            this.sex = mainInfo.get("Пол").contains("Мужской") ? 1 : 2;
            // An empty birth date is skipped so convertDate never gets a string it cannot parse,
            // and birthDate then stays null.
            if (!mainInfo.get("Дата рождения").equals("")) {
                this.birthDate = HTTPTools.convertDate(mainInfo.get("Дата рождения"));
            }
            this.inn = mainInfo.get("Номер ИНН");
            if (!mainInfo.get("ИНН не подтвержден").equals("")) {
                this.unconfirmedInn = Boolean.parseBoolean(mainInfo.get("ИНН не подтвержден"));
            }
            this.birthPlace = mainInfo.get("Место рождения");
            this.snils = mainInfo.get("Номер СНИЛС");
            // OGRN and registration type are read for individuals only when they are
            // entrepreneurs.
            if (Boolean.parseBoolean(mainInfo.get("Индивидуальный предприниматель"))) {
                this.selfEmp = true;
                this.ogrn = mainInfo.get("Номер ОГРН");
                this.registrationType = mainInfo.get("registrationType");
            }
        } else {
            this.fullName = mainInfo.get("Наименование");
            this.shortName = mainInfo.get("Наименование сокращенное");
            // An empty ulType leaves the field at 0 instead of failing in parseInt.
            if (!mainInfo.get("ulType").equals("")) {
                this.ulType = Integer.parseInt(mainInfo.get("ulType"));
            }
            this.registrationType = mainInfo.get("registrationType");
            this.inn = mainInfo.get("Номер ИНН");
            if (!mainInfo.get("ИНН не подтвержден").equals("")) {
                this.unconfirmedInn = Boolean.parseBoolean(mainInfo.get("ИНН не подтвержден"));
            }
            this.kpp = mainInfo.get("Номер КПП");
            this.ogrn = mainInfo.get("Номер ОГРН");
        }
    }
}
