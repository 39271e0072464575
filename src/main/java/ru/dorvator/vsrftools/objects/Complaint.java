/*
 * Models one complaint on its way into a court complaint-handling system, from test data to a
 * registered record. The constructor loads a preset field set from configuration into mainInfo,
 * maps objectType to an actionType, can randomize some fields, and blanks the region and court
 * fields for joint, repeated and additional complaints. lookUpValues logs in and turns the
 * readable mainInfo values into system dictionary codes, kept in actionTypeCode and backendInfo.
 * regHTTP runs that lookup, posts the complaint, copies the server's numbers back into mainInfo
 * and, for primary and secondary complaints, into parentInfo, and only then sets registered.
 * generateNadzNumber and breakNadzNumber build and split numbers in the region-type+year-sequence
 * format.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.HTTP.Complaint_HTTP;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;

// Класс для описания объекта КАС ВС РФ
public class Complaint {
    /**
     * Set to true only as the last step of regHTTP, so any exception during sending or reading the
     * response leaves it false.
     */
    private boolean registered = false; // Маркер - зарегистрирована жалоба в системе или ещё нет.
    /**
     * Only checked with contains("criminal"), so any value without that substring is handled as
     * civil everywhere in this class.
     */
    private String type; // Маркер для типа жалобы - "civil" или "criminal".
    private Map<String, String> mainInfo = new HashMap<String, String>(); // Краткое описание жалобы.
    /**
     * Holds dictionary codes written by lookUpValues under documentType, nadzType, region,
     * recipient, courtInstance and, when their source fields are non-empty, g1TrialCourt and
     * g1FirstJudgement.
     */
    private Map<String, String> backendInfo = new HashMap<String, String>(); // Служебная инфа.
    /**
     * Filled by regHTTP only when objectType is exactly "primary" or "secondary"; dumpInfo shows
     * it only for those two types.
     */
    private Map<String, String> parentInfo = new HashMap<String, String>(); // Инфа из ответа системы при регистрации первичной жалобы.
    /**
     * Nothing in this class writes it; it is filled through the setters, and dumpInfo shows it
     * only for joint, additional and repeated complaints.
     */
    private Map<String, String> inheritedInfo = new HashMap<String, String>(); // Инфа, полученная из родительской жалобы.
    private UPDDoc doc;
    private ArrayList<CoreFace> coreFaces = new ArrayList<CoreFace>();
    private String actionType; // "Первичная" / "Повторная" / "Дополнительная"
    /**
     * Starts at 0 and gets its real value only when lookUpValues parses the code returned for
     * actionType.
     */
    private int actionTypeCode; // Код actionType из справочника системы
    private String objectType; // "primary" / "secondary" / "repeated" / "additional" / "joint"
    private String state; // "Нерассмотренные" / "Рассмотренные"
    /**
     * Created empty here; setComplaintStatus(int) swaps in a whole new ComplaintStatus built from
     * a config variant.
     */
    private ComplaintStatus complaintStatus = new ComplaintStatus();
    /**
     * Holds no list until setOutgoingDocuments supplies one.
     */
    private ArrayList<OutgoingDocument> outgoingDocuments; // Исходящие документы

    // randomizeInfo включает рандомизацию данных при создании информации о жалобе
    public Complaint(String type, int infoVariant, UPDDoc doc, String objectType, boolean randomizeInfo) throws IOException, ParseException {
        // The order below matters: step 4 reads the complreg/forNumber keys before step 6 may
        // blank them, and step 5 randomizes before step 6, so for non-primary/secondary types the
        // randomized first-instance case number is blanked anyway.
        this.type = type;
        this.doc = doc;

        // 1. Берём из настроек стандартную для этого типа жалобы инфу.
        mainInfo = this.type.contains("criminal") ? Tools.getInfoAsMap("complaint_criminal", infoVariant) : Tools.getInfoAsMap("complaint_civil", infoVariant);

        // 2. Переводим objectType в actionType.
        this.objectType = objectType;
        // Several object types share one action type: "primary" and "joint" both become
        // "Первичная", "secondary" and "repeated" both become "Повторная". The action type chooses
        // which source key feeds "Тип пр-ва" just below.
        switch (this.objectType) {
            case "primary":
            case "joint":
                this.actionType = "Первичная";
                break;
            case "secondary":
            case "repeated":
                this.actionType = "Повторная";
                break;
            case "additional":
                this.actionType = "Дополнительная";
                break;
        }

        // 3. Устанавливаем state для жалобы - "Нерассмотренные".
        this.state = "Нерассмотренные";

        // 4.1 Для первички берём "Тип пр-ва" из "complreg".
        if (this.actionType.contains("Первичная")) {
            // For "primary" and "joint", "Тип пр-ва" copies the complreg variant of the proceeding
            // type; lookUpValues later sends this value to the proceeding-type dictionary.
            this.setInfo("Тип пр-ва", this.getInfo("Тип пр-ва (complreg)"));
        }
        // 4.2 Для остальных из "forNumber".
        else {
            // "secondary", "repeated" and "additional" take the forNumber variant, the same key
            // generateNadzNumber uses to build the short type code.
            this.setInfo("Тип пр-ва", this.getInfo("Тип пр-ва (forNumber)"));
        }

        // 5. Рандомизация инфы.
        if (randomizeInfo) {
            // Runs while all config fields are still filled, because randomizeInfo appends to a
            // field only when it is non-empty.
            randomizeInfo();
        }

        // 6. Для всех типов, кроме primary / secondary => Нужно стереть инфу.
        if ((this.getObjectType().contains("primary")) || (this.getObjectType().contains("secondary"))) {
            // ничего стирать не надо
        } else {
            // Blanking "Суд" here makes lookUpValues skip the g1TrialCourt lookup for these types.
            // Because the test uses contains, any objectType containing "primary" or "secondary"
            // keeps these fields.
            this.setInfo("Тип пр-ва (complreg)", "");
            this.setInfo("Тип пр-ва (forNumber)", "");
            this.setInfo("Тип пр-ва", "");
            this.setInfo("Код региона", "");
            this.setInfo("Имя региона", "");
            this.setInfo("Суд", "");
            this.setInfo("№ дела в 1-й инстанции", "");
        }
    }

    // Метод переводит полное название типа производства в нужную для формирования номера КАС сокращённую версию
    public static String findShortProceedingType(String fullType) throws IOException, ParseException {
        // Reverse lookup over the proceedingTypes map (short code -> full name): returns the key
        // of the first entry whose value equals fullType. Iteration follows HashMap order, so if
        // two codes share one full name, which one is returned is not fixed.
        Map<String, String> allTypes = Tools.getInfoAsMap("proceedingTypes", 0);

        for (Map.Entry<String, String> entry : allTypes.entrySet())
            if (entry.getValue().equals(fullType)) return entry.getKey();

        // An empty string signals no match; generateNadzNumber then builds a number with no type
        // letters, e.g. "77-17-1234".
        return "";
    }

    // Метод разбивает номер надзорности и возвращает его в виде Map со структурой:
    // <regionCode> (String), <nadzType> (String), <nadzYear> (String), <number> (String)
    public static Map<String, String> breakNadzNumber(String nadzNumber) throws IOException, ParseException {
        // Разбиваем прошлый номер надзорного производства
        Map nadzNumberParts = new HashMap<String, String>();
        // Needs at least three dash-separated parts, or the indexing below throws
        // ArrayIndexOutOfBoundsException. Example: "77-АБ17-0042" splits into "77", "АБ17",
        // "0042".
        String[] tempArray = nadzNumber.split("-");

        nadzNumberParts.put("regionCode", tempArray[0]);
        // Keeps only the uppercase Cyrillic letters А-Я of the middle part ("АБ17" -> "АБ"), then
        // swaps in the full name from config, which is null if the code is unknown.
        nadzNumberParts.put("nadzType", findFullProceedingType(tempArray[1].replaceAll("[^А-Я]", "")));
        // Keeps only the digits of the middle part and prefixes "20": "АБ17" -> "2017". The
        // resulting year is always read as 20xx.
        nadzNumberParts.put("nadzYear", "20" + tempArray[1].replaceAll("[^0-9]", ""));
        nadzNumberParts.put("number", tempArray[2]);

        // Declared as a raw Map but filled only with String values, so returning it as Map<String,
        // String> holds up at runtime.
        return nadzNumberParts;
    }

    // Метод переводит сокращённые типы надзорки в их полную версию
    private static String findFullProceedingType(String shortType) throws IOException, ParseException {
        // Direct key lookup in the same proceedingTypes config map that findShortProceedingType
        // reverses; returns null for an unknown short code.
        Map<String, String> allTypes = Tools.getInfoAsMap("proceedingTypes", 0);
        return allTypes.get(shortType);
    }


    ////// PUBLIC МЕТОДЫ //////

    // Добавляет к делу новое лицо с признаками declarant / submitter.
    public void addFace(ERPEntity personToAdd, boolean declarant, boolean submitter) {
        // Faces are only appended, so adding the same entity twice gives two entries; dumpInfo
        // numbers them from 0 in insertion order.
        CoreFace faceToAdd = new CoreFace(personToAdd, declarant, submitter);
        this.coreFaces.add(faceToAdd);
    }

    // Выводит информацию о жалобе (mainInfo, backendInfo, parentInfo, inheritedInfo, лица, статус)
    public void dumpInfo(boolean showBackend, boolean showFaces, boolean showParentInfo, boolean showInheritedInfo, boolean showStatusInfo) {
        // Each flag turns on one extra section; the object fields and mainInfo are always printed.
        // doc must be non-null, because its number is printed unconditionally.
        Tools.customLogger("");
        Tools.customLogger("# # # Заданная инфа о жалобе # # #");
        Tools.customLogger("");
        Tools.customLogger("+ Поля объекта Complaint +");
        Tools.customLogger("# registered : " + this.registered);
        Tools.customLogger("# type : " + this.type);
        Tools.customLogger("# UPDDoc (номер) : " + this.doc.getNumber());
        Tools.customLogger("# actionType : " + this.actionType);
        Tools.customLogger("# actionTypeCode : " + this.actionTypeCode);
        Tools.customLogger("# objectType : " + this.objectType);
        Tools.customLogger("# state : " + this.state);
        Tools.customLogger("");
        Tools.customLogger("+ Map mainInfo: ");
        // Entries whose value is null are skipped. Fields blanked to "" by the constructor are
        // still printed, with an empty value.
        for (Object objKey : mainInfo.keySet()) {
            String strKey = objKey.toString();
            String value = mainInfo.get(objKey);
            if (value != null)
                Tools.customLogger("# " + strKey + " : " + value);
        }
        Tools.customLogger("");

        // Если установлен маркер showBackend - выводим данные из backendInfo
        if (showBackend) {
            Tools.customLogger("+ Map backendInfo: +");
            if (this.getBackendInfo().isEmpty()) {
                Tools.customLogger("# Map пустой...");
            } else {
                for (Object objKey : backendInfo.keySet()) {
                    String strKey = objKey.toString();
                    String value = backendInfo.get(objKey);
                    if (value != null)
                        Tools.customLogger("# " + strKey + " : " + value);
                }
            }
            Tools.customLogger("");
        }

        // Если установлен маркер showParentInfo - выводим данные из parentInfo.
        if (showParentInfo) {
            Tools.customLogger("+ Map parentInfo: +");
            // Uses exact equals, matching the condition under which regHTTP fills parentInfo.
            if ((this.objectType.equals("primary")) || (this.objectType.equals("secondary"))) {
                if (this.getParentInfo().isEmpty()) {
                    Tools.customLogger("# Map пустой...");
                } else {
                    for (Object objKey : parentInfo.keySet()) {
                        String strKey = objKey.toString();
                        String value = parentInfo.get(objKey);
                        if (value != null)
                            Tools.customLogger("# " + strKey + " : " + value);
                    }
                }
            } else {
                Tools.customLogger("# Это жалоба не первичная и не без первичная! У нее нет parentInfo");
            }
            Tools.customLogger("");
        }

        // Если установлен маркер showInheritedInfo - выводим данные из inheritedInfo.
        if (showInheritedInfo) {
            Tools.customLogger("+ Map inheritedInfo +");
            // Lists the three object types that are not primary or secondary; for the others only
            // a fixed notice is printed.
            if (this.objectType.equals("joint") || this.objectType.equals("additional") || this.objectType.equals("repeated")) {
                if (this.getInheritedInfo().isEmpty()) {
                    Tools.customLogger("# Map пустой...");
                } else {
                    for (Object objKey : inheritedInfo.keySet()) {
                        String strKey = objKey.toString();
                        String value = inheritedInfo.get(objKey);
                        if (value != null)
                            Tools.customLogger("# " + strKey + " : " + value);
                    }
                }
            } else {
                Tools.customLogger("# Жалоба не joAddRep. У нее не может быть inheritedInfo...");
            }
            Tools.customLogger("");
        }

        // Если установлен showFaces - выводит инфу по лицам.
        if (showFaces) {
            Tools.customLogger("+ Лица по делу: +");
            if (!(this.getCoreFaces().isEmpty())) {
                // Counter for display only; it matches the face's index in coreFaces.
                int i = 0;
                for (CoreFace x : this.getCoreFaces()) {
                    // Calls getMainInfo("fullName") on the linked entity, so every CoreFace must
                    // have a linked entity.
                    Tools.customLogger("# Персоналия <" + i + "> : " + x.getLinkedEntity().getMainInfo("fullName") + ", В отношении кого: <" + x.isDeclarant() + ">, Кто подал жалобу: <" + x.isSubmitter() + ">");
                    i++;
                }
            } else {
                Tools.customLogger("# Лиц по делу нет...");
            }
        }

        // Если showStatusInfo - выводим информацию о статусе
        if (showStatusInfo) {
            // Checks for null as well as empty, so a status with no review result yet prints a
            // notice instead of dumping a map.
            if (this.getComplaintStatus().getCurrentReviewResult() != null && !this.getComplaintStatus().getCurrentReviewResult().isEmpty()) {
                Tools.customLogger("# Текущий результат рассмотрения (мап):");
                Tools.dumpMapContents(this.getComplaintStatus().getCurrentReviewResult());
                Tools.customLogger("+++++++++++++++++++++++++++++++++++");
            } else {
                Tools.customLogger("# Результат рассмотрения ещё не внесен...");
            }
            Tools.customLogger("# Учитывать в статистике: " + this.getComplaintStatus().getIsStat());
            Tools.customLogger("# Списана на справку: " + this.getComplaintStatus().getIsWriteoffOnInquiry());
            Tools.customLogger("# Исполнитель обнулен: " + this.getComplaintStatus().getIsZeroing());
            Tools.customLogger("# Возвращено исполнителю: " + this.getComplaintStatus().getIsReturned());
            Tools.customLogger("# Распределил: " + this.getComplaintStatus().getDistributor());
            Tools.customLogger("# Рассмотрел: " + this.getComplaintStatus().getReviewer());
            Tools.customLogger("# Комментарий: " + this.getComplaintStatus().getComment());
        }
    }

    // Метод dumpInfo с выводом полей, mainInfo и лиц по делу
    public void dumpInfo() {
        // Short form: object fields, mainInfo and faces only.
        dumpInfo(false, true, false, false, false);
    }

    // Метод для вывода статусной инфы
    public void dumpStatusInfo() {
        // Same as the short form plus the status section; the backend, parent and inherited maps
        // stay hidden.
        dumpInfo(false, true, false, false, true);
    }

    // Метод для генерации номера надзорного пр-ва. Формат: <код региона>-<тип надз.>17-<4 случайные цифры>
    public void generateNadzNumber() throws ParseException, IOException, URISyntaxException, java.text.ParseException {
        // Opens a login session and fills actionTypeCode and backendInfo before the number is
        // built; the number itself uses only mainInfo values.
        lookUpValues();
        // Example: region code "77", forNumber type whose short code is "АБ", random digits "4821"
        // -> "77-АБ17-4821". The year part is the fixed literal "17".
        String newKazNumb = this.getInfo("Код региона") + "-" + findShortProceedingType(this.getInfo("Тип пр-ва (forNumber)")) + "17-" + Tools.generateRandomString(4, "digitsOnly");
        Tools.customLogger("Вот какой новый номер надзорного производства я придумал: <" + newKazNumb + ">. Присваиваю его объекту...");
        // Overwrites any number already under "№ надз. пр-ва"; regHTTP later overwrites it again
        // with the server's kasNadzNumber.
        this.setInfo("№ надз. пр-ва", newKazNumb);
    }

    ////// ПАКЕТНЫЕ МЕТОДЫ //////

    // Метод отправки жалобы
    void regHTTP() throws IOException, URISyntaxException, ParseException, java.text.ParseException {
        // 1. Логинюсь и достаю куки.
        Tools.customLogger("Логинюсь и достаю куки...");
        // The cookie store keeps the session cookies from HTTPLogin, so the POST below goes out as
        // the logged-in user on the same client.
        BasicCookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
        // Login must happen before executePostRequest; the two calls share httpClient and its
        // cookie store.
        HTTPTools.HTTPLogin(httpClient);

        // 2. Дозаполняем объект значениями из справочников системы (actionTypeCode и в backendInfo:
        // documentType / nadzType / region / recipient / courtInstance / g1TrialCourt / g1FirstJudgement).
        Tools.customLogger("Дозаполняю объект жалобы данными из системы...");
        // lookUpValues logs in again on its own client, so two sessions exist briefly. It must
        // finish before Complaint_HTTP is built, so the codes are already on this object when it
        // is passed in.
        lookUpValues();

        // 2.5 Собираю объект complaint в виде Complaint_HTTP
        Tools.customLogger("Создаю объект для отправки...");
        Complaint_HTTP objectToSend = new Complaint_HTTP(this);

        // 3. Отправляю объект.
        Tools.customLogger("Отправляю объект...");
        // Criminal complaints go to a separate endpoint; every other type string goes to the civil
        // one.
        String shortURI = this.type.contains("criminal") ? "user/criminal-complaint" : "user/complaint";
        // The response body is parsed with json-simple and cast straight to JSONObject, so a body
        // that is not a JSON object fails here with an exception.
        JSONObject response = (JSONObject) JSONValue.parse(HTTPTools.executePostRequest(httpClient, VSRFToolsConfig.baseURL + shortURI, objectToSend));

        // Значения из ответа достаю напрямую из JSON
        JSONArray records = (JSONArray) response.get("records");
        // Only the first entry of "records" is read; an empty array throws
        // IndexOutOfBoundsException.
        JSONObject values = (JSONObject) records.get(0);

        // Closed before the values are copied, since everything needed is already held in the
        // parsed values object.
        httpClient.close();


        // 4 Заполняю объект жалобы данными из ответа сервера (уникальный номер, номер надз. произв., номер дела в первой инстанции)
        Tools.customLogger("Дозаполняю объект жалобы на основе вернувшегося ответа...");
        Tools.customLogger("Добавляю уникальный номер жалобы: <" + values.get("complaintFullNumber") + ">...");
        // Each value is read with toString, so every key read this way must be present in the
        // record. A missing key throws NullPointerException and registered stays false.
        this.setInfo("Уникальный номер жалобы", values.get("complaintFullNumber").toString());

        Tools.customLogger("Добавляю номер пр-ва и номер надз. пр-ва: <" + values.get("kasNadzNumber") + ">...");
        this.setInfo("№ надз. пр-ва", values.get("kasNadzNumber").toString());
        // Both the supervisory proceeding number and the proceeding number get the same
        // kasNadzNumber value.
        this.setInfo("№ пр-ва", values.get("kasNadzNumber").toString());

        Tools.customLogger("Добавляю номер дела в 1-ой инстанции: <" + values.get("g1FullCaseNumber") + ">...");
        // Replaces the first-instance case number sent with the complaint, including any random
        // suffix from randomizeInfo, with the server's value.
        this.setInfo("№ дела в 1-й инстанции", values.get("g1FullCaseNumber").toString());

        // 6. Записываем в parentInfo что вернулось в ответе для первичных жалоб
        if (this.getObjectType().equals("primary") || this.getObjectType().equals("secondary")) {
            Tools.customLogger("");
            Tools.customLogger("## Записываю что вернулось в ответе в parentInfo ##");
            Tools.customLogger("# Записываю: complYear = <" + values.get("complYear") + ">...");
            this.setParentInfo("complYear", values.get("complYear").toString());
            Tools.customLogger("# Записываю: complOrdNumber = <" + values.get("complOrdNumber") + ">...");
            this.setParentInfo("complOrdNumber", values.get("complOrdNumber").toString());
            Tools.customLogger("# Записываю: polFullNumber = <" + values.get("polFullNumber") + ">...");
            this.setParentInfo("polFullNumber", values.get("polFullNumber").toString());
            Tools.customLogger("# Записываю: kasNadzNumber = <" + values.get("kasNadzNumber") + ">...");
            this.setParentInfo("kasNadzNumber", values.get("kasNadzNumber").toString());
            Tools.customLogger("# Записываю: nadzYear = <" + values.get("nadzYear") + ">...");
            this.setParentInfo("nadzYear", values.get("nadzYear").toString());
            Tools.customLogger("# Записываю: nadzOrdNumber = <" + values.get("nadzOrdNumber") + ">...");
            this.setParentInfo("nadzOrdNumber", values.get("nadzOrdNumber").toString());
            Tools.customLogger("# Записываю: ermProcId = <" + values.get("ermProcId") + ">...");
            this.setParentInfo("ermProcId", values.get("ermProcId").toString());
            Tools.customLogger("# Записываю: regCardId = <" + values.get("regCardId") + ">...");
            this.setParentInfo("regCardId", values.get("regCardId").toString());
            Tools.customLogger("# Записываю: polYear = <" + values.get("polYear") + ">...");
            this.setParentInfo("polYear", values.get("polYear").toString());
            Tools.customLogger("# Записываю: polOrdNumber = <" + values.get("polOrdNumber") + ">...");
            this.setParentInfo("polOrdNumber", values.get("polOrdNumber").toString());
            Tools.customLogger("# Записываю: g1FullCaseNumber = <" + values.get("g1FullCaseNumber") + ">...");
            this.setParentInfo("g1FullCaseNumber", values.get("g1FullCaseNumber").toString());

            // При наличии так же записываю g1RegCardId и g1CaseId
            if (values.get("g1RegCardId") != null) {
                Tools.customLogger("# Записываю: g1RegCardId = <" + values.get("g1RegCardId") + ">...");
                this.setParentInfo("g1RegCardId", values.get("g1RegCardId").toString());
            }
            if (values.get("g1CaseId") != null) {
                Tools.customLogger("# Записываю: g1CaseId = <" + values.get("g1CaseId") + ">...");
                this.setParentInfo("g1CaseId", values.get("g1CaseId").toString());
            }

            // Записываю "secretaryProfileId" и "secretary" из ответа.
            Tools.customLogger("# Записываю: secretaryProfileId = <" + values.get("secretaryProfileId") + ">...");
            this.setParentInfo("secretaryProfileId", values.get("secretaryProfileId").toString());

            // "secretary" is a nested object; only its "value" field is kept, next to the flat
            // secretaryProfileId.
            JSONObject secretary = (JSONObject) values.get("secretary");
            Tools.customLogger("# Записываю: secretary = <" + secretary.get("value") + ">...");
            this.setParentInfo("secretary", secretary.get("value").toString());

            // Записываю "recInstId" из ответа.
            Tools.customLogger("# Записываю: recInstId = <" + values.get("recInstId") + ">...");
            this.setParentInfo("recInstId", values.get("recInstId").toString());

            // Записываю "outboxDocCount" из ответа.
            Tools.customLogger("# Записываю: outboxDocCount = <" + values.get("outboxDocCount") + ">...");
            this.setParentInfo("outboxDocCount", values.get("outboxDocCount").toString());

            // Записываю "outboxAddrCount" из ответа.
            Tools.customLogger("# Записываю: outboxAddrCount = <" + values.get("outboxAddrCount") + ">...");
            this.setParentInfo("outboxAddrCount", values.get("outboxAddrCount").toString());
            Tools.customLogger("");
        }

        // 7. Помечаю жалобу как зарегистрированную
        this.registered = true;
    }

    // Метод ищет значения из справочников системы
    void lookUpValues() throws IOException, URISyntaxException, ParseException, java.text.ParseException {
        Tools.customLogger("Логинюсь и достаю куки...");
        // Builds its own client and cookie store, logs in, and closes them at the end, so it can
        // be called alone (as generateNadzNumber does) or from regHTTP.
        BasicCookieStore cookieStore = new BasicCookieStore();
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
        HTTPTools.HTTPLogin(httpClient);

        Tools.customLogger("Подсматриваю код для вида действия (actionType) <" + this.getActionType() + ">...");
        // The dictionary match for actionType must be numeric text; otherwise parseInt throws
        // NumberFormatException.
        this.actionTypeCode = Integer.parseInt(HTTPTools.findRecordValue(this.actionType, "user/complaint/dictionary/complainttypes?query="));

        Tools.customLogger("Подсматриваю код для типа документа (documentType) <" + this.getInfo("Тип документа") + ">...");
        // Each lookup passes a mainInfo value and a dictionary path to findRecordValue and stores
        // the result in backendInfo under the name the system uses.
        this.setBackendInfo("documentType", HTTPTools.findRecordValue(this.getInfo("Тип документа"), "user/complaint/dictionary/documenttypes?&query="));

        Tools.customLogger("Подсматриваю код для типа пр-ва (nadzType) <" + this.getInfo("Тип пр-ва") + ">");

        String URI = "";

        // Criminal and civil complaints use different proceeding-type dictionaries, so one display
        // name can resolve to different codes.
        if (this.getType().contains("criminal")) {
            URI = "user/complaint/dictionary/criminal-all-proceedingtypes";
        } else {
            URI = "user/complaint/dictionary/all-proceedingtypes";
        }

        // Sends "Тип пр-ва" as set in the constructor (complreg or forNumber variant); for joint,
        // repeated and additional complaints it is "" by this point.
        this.setBackendInfo("nadzType", HTTPTools.findRecordValue(this.getInfo("Тип пр-ва"), URI));

        Tools.customLogger("Подсматриваю ключ для имени региона (region) <" + this.getInfo("Имя региона") + ">...");
        this.setBackendInfo("region", HTTPTools.findRecordValue(this.getInfo("Имя региона"), "user/dictionary/regions"));

        Tools.customLogger("Подсматриваю ключ от \"Жалоба поступила\" (recipient) <" + this.getInfo("Жалоба поступила") + ">...");
        this.setBackendInfo("recipient", HTTPTools.findRecordValue(this.getInfo("Жалоба поступила"), "user/complaint/dictionary/recipient"));

        Tools.customLogger("Подсматриваю ключ от \"Обжалуемое суд. решение\" (courtInstance) <" + this.getInfo("Обжалуемое суд. решение") + ">...");
        this.setBackendInfo("courtInstance", HTTPTools.findRecordValue(this.getInfo("Обжалуемое суд. решение"), "user/complaint/dictionary/courtinstance"));

        // Если указан суд
        if (!this.getInfo("Суд").equals("")) {
            Tools.customLogger("Подсматриваю ключ для суда (g1TrialCourt): <" + this.getInfo("Суд") + ">");
            // The court dictionary is narrowed by "Код региона", so the court name must belong to
            // that region's list.
            this.setBackendInfo("g1TrialCourt", HTTPTools.findRecordValue(this.getInfo("Суд"), "user/complaint/dictionary/trialcourts?query=&region=" + this.getInfo("Код региона")));
        }
        // Same rule as for the court: the "Решение в 1-ой инстанции" key must exist, and an empty
        // value leaves g1FirstJudgement unset.
        if (!this.getInfo("Решение в 1-ой инстанции").equals("")) {
            Tools.customLogger("Подсматриваю ключ для решения в 1-ой инстанции (g1FirstJudgement): <" + this.getInfo("Решение в 1-ой инстанции") + ">");
            this.setBackendInfo("g1FirstJudgement", HTTPTools.findRecordValue(this.getInfo("Решение в 1-ой инстанции"), "user/complaint/dictionary/verdicts"));
        }

        // Closing releases this second session; the codes found are already stored on the object.
        httpClient.close();
    }

    // Рандомизация данных от жалобы для нового дела
    void randomizeInfo() {
        // Участок / Воен. Суд
        if (!this.getInfo("Суд участок / Военный трибунал").equals("")) {
            // Appends "-" and a 10-character random string so repeated runs create distinct
            // records. Example: "Участок" becomes "Участок-" followed by ten generated characters.
            // The key must exist in mainInfo, or equals on null throws.
            this.setInfo("Суд участок / Военный трибунал", (this.getInfo("Суд участок / Военный трибунал") + "-" + Tools.generateRandomString(10, "chars&digits")));
        }
        // "Предмет иска" (civil) или "Перечень статей УК" (criminal)
        String key = this.getType().contains("criminal") ? "Перечень статей УК" : "Предмет иска";
        if (!this.getInfo(key).equals("")) {
            this.setInfo(key, (this.getInfo(key) + "-" + Tools.generateRandomString(10, "chars&digits")));
        }
        // "№ дела в 1й инст"
        if (!this.getInfo("№ дела в 1-й инстанции").equals("")) {
            // For joint, repeated and additional complaints this suffix is wiped straight away by
            // the constructor's blanking step.
            this.setInfo("№ дела в 1-й инстанции", (this.getInfo("№ дела в 1-й инстанции") + "-" + Tools.generateRandomString(10, "chars&digits")));
        }
        // "Примечание"
        if (!this.getInfo("Примечание").equals("")) {
            this.setInfo("Примечание", (this.getInfo("Примечание") + "-" + Tools.generateRandomString(10, "chars&digits")));
        }
        // "№ апелляц. пр-ва"
        if (!this.getInfo("№ апелляц. пр-ва").equals("")) {
            this.setInfo("№ апелляц. пр-ва", (this.getInfo("№ апелляц. пр-ва") + "-" + Tools.generateRandomString(10, "chars&digits")));
        }

        // "№ апелляц. пр-ва 2"
        if (!this.getInfo("№ апелляц. пр-ва 2").equals("")) {
            // Each field is handled on its own, so an empty one stays empty while the others still
            // get suffixes.
            this.setInfo("№ апелляц. пр-ва 2", (this.getInfo("№ апелляц. пр-ва 2") + "-" + Tools.generateRandomString(10, "chars&digits")));
        }
    }


    //// Геттеры и сеттеры

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getMainInfo() {
        // Returns the live map, not a copy; changes made by callers show up in this complaint.
        return mainInfo;
    }

    public void setMainInfo(Map<String, String> mainInfo) {
        this.mainInfo = mainInfo;
    }

    /**
     * Same live map as getMainInfo, under a second name.
     */
    public Map<String, String> getInfo() {
        return mainInfo;
    }

    public String getInfo(String key) {
        // Returns null for an absent key, which the equals("") checks elsewhere do not allow.
        return mainInfo.get(key);
    }

    public void setInfo(String key, String value) {
        // Overwrites any earlier value for the key; setting "" keeps the key, so later
        // empty-checks treat the field as empty rather than absent.
        mainInfo.put(key, value);
    }

    public UPDDoc getDoc() {
        return doc;
    }

    public void setDoc(UPDDoc doc) {
        this.doc = doc;
    }

    public ArrayList<CoreFace> getCoreFaces() {
        return coreFaces;
    }

    public void setCoreFaces(ArrayList<CoreFace> coreFaces) {
        // Replaces the whole list; faces added earlier through addFace stay only in the old list.
        this.coreFaces = coreFaces;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getActionTypeCode() {
        return actionTypeCode;
    }

    public void setActionTypeCode(int actionTypeCode) {
        this.actionTypeCode = actionTypeCode;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public Map<String, String> getBackendInfo() {
        return backendInfo;
    }

    public String getBackendInfo(String key) {
        return backendInfo.get(key);
    }

    public void setBackendInfo(Map<String, String> backendInfo) {
        // Replaces the map lookUpValues writes into; lookUpValues then adds to whichever map is
        // set here.
        this.backendInfo = backendInfo;
    }

    public void setBackendInfo(String key, String value) {
        backendInfo.put(key, value);
    }

    public Map<String, String> getParentInfo() {
        return parentInfo;
    }

    public String getParentInfo(String key) {
        return parentInfo.get(key);
    }

    public void setParentInfo(Map<String, String> parentInfo) {
        this.parentInfo = parentInfo;
    }

    public void setParentInfo(String key, String value) {
        parentInfo.put(key, value);
    }

    public Map<String, String> getInheritedInfo() {
        return inheritedInfo;
    }

    public String getInheritedInfo(String key) {
        return inheritedInfo.get(key);
    }

    public void setInheritedInfo(Map<String, String> inheritedInfo) {
        this.inheritedInfo = inheritedInfo;
    }

    public void setInheritedInfo(String key, String value) {
        inheritedInfo.put(key, value);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Map<String, String> getCurrentReviewResult() {
        // This and the review/profile accessors below pass through to the current complaintStatus
        // object.
        return complaintStatus.getCurrentReviewResult();
    }

    public void setCurrentReviewResult(int infoVariant, boolean isCriminal) throws IOException, ParseException {
        // Builds the review result from config variant infoVariant, choosing the criminal or civil
        // set by isCriminal, inside the current status object.
        complaintStatus.setCurrentReviewResult(infoVariant, isCriminal);
    }

    public Map<String, String> getPreviousReviewResult() {
        return complaintStatus.getPreviousReviewResult();
    }

    public void setPreviousReviewResult(Map<String, String> map) {
        complaintStatus.setPreviousReviewResult(map);
    }

    public ArrayList<Map<String, String>> getReviewResultHistory() {
        return complaintStatus.getReviewResultHistory();
    }

    public void setReviewResultHistory(ArrayList<Map<String, String>> map) {
        complaintStatus.setReviewResultHistory(map);
    }

    public Profile getReviewer() {
        return complaintStatus.getReviewer();
    }

    public void setReviewer(Profile reviewer) {
        complaintStatus.setReviewer(reviewer);
    }

    public Profile getDistributor() {
        return complaintStatus.getDistributor();
    }

    public void setDistributor(Profile distributor) {
        complaintStatus.setDistributor(distributor);
    }

    public ComplaintStatus getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(int infoVariant) throws IOException, ParseException {
        // Replaces the status object completely, so review results, history, reviewer and
        // distributor set before this call are dropped.
        this.complaintStatus = new ComplaintStatus(infoVariant);
    }

    public ArrayList<OutgoingDocument> getOutgoingDocuments() {
        return outgoingDocuments;
    }

    public void setOutgoingDocuments(ArrayList<OutgoingDocument> outgoingDocuments) {
        // Stores the given list itself, so later changes to it by the caller show up here.
        this.outgoingDocuments = outgoingDocuments;
    }
}
