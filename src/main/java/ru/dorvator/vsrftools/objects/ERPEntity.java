/*
 * Builds a person record, either individual or legal, from numbered variants of stored info, can
 * randomize its values, and registers it on a remote service over HTTP. The constructor fills
 * mainInfo and up to four lists of string maps, then derives fullAddress for each address and
 * fullName in mainInfo. regHTTP later swaps text labels in those maps for dictionary codes, posts
 * the record and saves the returned guid. mergeEntities builds a third record from two others, and
 * getAddressId and findMap locate a stored address or item map. The registered flag gates both
 * registration and address-id lookups.
 */
package ru.dorvator.vsrftools.objects;

import static ru.dorvator.vsrftools.internal.HTTP.HTTPTools.createJSONArray;
import static ru.dorvator.vsrftools.internal.HTTP.HTTPTools.createMap;
import static ru.dorvator.vsrftools.internal.HTTP.HTTPTools.executeGetRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.HTTP.ERPEntity_HTTP_JSONEntity;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;

public class ERPEntity {
    /**
     * Set by regHTTP after a post whose response yields a record, or by setRegistered. While it is
     * true regHTTP only logs and returns; while it is false getAddressId returns 0.
     */
    private boolean registered = false;
    /**
     * Most branches test it with contains("individual") or contains("legal"), so any string
     * holding one of those words selects that branch; addInfo instead compares with
     * equals("individual").
     */
    private String type;
    /**
     * Keyed by the Russian field labels plus derived entries such as fullName, guid and the
     * dictionary code keys. Several methods call get(label).equals(...), so those labels must be
     * present.
     */
    private Map<String, String> mainInfo;
    /**
     * One map per item. The full constructor leaves these lists non-null, except docs, which stays
     * null for non-individual types; the one-argument constructor leaves all of them null.
     */
    private ArrayList<Map> addreses;
    private ArrayList<Map> contacts;
    private ArrayList<Map> docs;
    private ArrayList<Map> reps;

    /**
     * Logs in on a fresh client with its own cookie store, searches persons by name and returns a
     * map holding the Integer "id" and String "guid" of the first hit. The name is URL-encoded as
     * UTF-8 so spaces and Cyrillic survive in the query. The request asks for one page of up to 25
     * records and only element 0 is used; an empty records array makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static Map findPersonHTTPInfo(String name) throws IOException, ParseException, URISyntaxException {
        BasicCookieStore cookieStore = new BasicCookieStore();
        Map responseMap;
        // try-with-resources closes the client after this single request; session cookies from
        // HTTPLogin are held in cookieStore for the search call.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
            HTTPTools.HTTPLogin(httpClient);

            Tools.customLogger("Ищу ID и GUID для персоналии <" + name + ">...");

            responseMap = createMap(executeGetRequest(httpClient, VSRFToolsConfig.baseURL + "user/person/search/common?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&page=1&start=0&limit=25"));
        }
        // "records" is turned back into text with toString and parsed again into a JSONArray, and
        // each element is likewise parsed into a map.
        JSONArray array = createJSONArray(responseMap.get("records").toString());
        Map recordMap = createMap(array.get(0).toString());
        // Parsing via toString accepts the id whether the JSON holds a number or a numeric string.
        int id = Integer.parseInt(recordMap.get("id").toString());
        String guid = recordMap.get("guid").toString();
        Tools.customLogger("Нашел ID: " + id);
        Tools.customLogger("Нашел GUID: " + guid);

        // Raw HashMap: "id" holds an Integer and "guid" a String, so callers must cast
        // accordingly.
        Map returnMap = new HashMap();
        returnMap.put("id", id);
        returnMap.put("guid", guid);

        return returnMap;
    }

    /**
     * Fills mainInfo from variant infoVariant of the individual or legal info source. It then
     * takes up to addressCount, contactCount, docCount and repCount items, in order from index 0,
     * from their own sources. Docs are loaded only for individual types. After optional
     * randomization it adds fullAddress to every address and fullName to mainInfo. A count of 0 or
     * less gives an empty list.
     */
    public ERPEntity(String entityType, int infoVariant, int addressCount, int contactCount, int docCount, int repCount, boolean randomizeInfo) throws IOException, ParseException {

        Tools.customLogger("");
        Tools.customLogger("** СОЗДАНИЕ ОБЪЕКТА ПЕРСОНАЛИИ **");
        Tools.customLogger("* Задаю его тип <" + entityType + ">...");
        setType(entityType);

        // A missing variant (null result) falls back to variant 0, so mainInfo is set as long as
        // variant 0 exists.
        if (entityType.contains("individual")) {
            Tools.customLogger("* Для основной инфы достаю вариант <" + infoVariant + "> из файла <entity_info_individual>...");
            Map pulledMap = Tools.getInfoAsMap("entity_info_individual", infoVariant);
            if (pulledMap == null) {
                Tools.customLogger("* Такого варианта инфы нет!! Достаю первый...");
                pulledMap = Tools.getInfoAsMap("entity_info_individual", 0);
            }
            setMainInfo(pulledMap);
        }
        else {
            Tools.customLogger("* Для основной инфы достаю вариант <" + infoVariant + "> из файла <entity_info_legal>...");
            Map pulledMap = Tools.getInfoAsMap("entity_info_legal", infoVariant);
            if (pulledMap == null) {
                Tools.customLogger("* Такого варианта инфы нет!! Достаю первый...");
                pulledMap = Tools.getInfoAsMap("entity_info_legal", 0);
            }
            setMainInfo(pulledMap);
        }

        Tools.customLogger("* Создаю ArrayList, содержащий <" + addressCount + "> адрес(ов) в форматах Map и присваиваю его объекту...");
        ArrayList<Map> addresses = new ArrayList<Map>();
        int addressIndex = 0;

        // Loads items 0 to addressCount-1 and stops at the first null, so asking for 5 when only 3
        // exist yields 3 maps. addressIndex always equals the list size, so add(index, map)
        // appends.
        for (int count = 1; count <= addressCount; count++) {
            Tools.customLogger("** Подтягиваю <" + addressIndex + ">-ый(ой), адрес из файла entity_addresses.json");
            Map<String, String> pulledMap = Tools.getInfoAsMap("entity_addresses", addressIndex);
            if (pulledMap == null) break;
            addresses.add(addressIndex, pulledMap);
            addressIndex++;
        }
        setAddreses(addresses);
        
        Tools.customLogger("* Создаю ArrayList, содержащий <" + contactCount + "> контакт(ов) в форматах Map и присваиваю его объекту");
        ArrayList<Map> contacts = new ArrayList<Map>();
        int contactIndex = 0;

        // Same pattern as addresses: loading stops at the first missing index.
        for (int count = 1; count <= contactCount; count++) {
            Tools.customLogger("** Подтягиваю <" + contactIndex + ">-ый(ой), контакт из файла entity_contacts.json");
            Map<String, String> pulledMap = Tools.getInfoAsMap("entity_contacts", contactIndex);
            if (pulledMap == null) break;
            contacts.add(contactIndex, pulledMap);
            contactIndex++;
        }
        setContacts(contacts);

        // Legal records skip this block and leave docs null, which is why later code checks
        // getDocs() for null.
        if (entityType.contains("individual")) {
        
            Tools.customLogger("* Создаю ArrayList, содержащий <" + docCount + "> документ(ов), подтверждающих личность в форматах Map и присваиваю его объекту");
            ArrayList<Map> docs = new ArrayList<Map>();
            int docIndex = 0;
    
            for (int count = 1; count <= docCount; count++) {
                Tools.customLogger("** Подтягиваю <" + docIndex + ">-ый(ой), документа из файла entity_docs.json");
                Map<String, String> pulledMap = Tools.getInfoAsMap("entity_docs", docIndex);
                if (pulledMap == null) break;
                docs.add(docIndex, pulledMap);
                docIndex++;
            }
            setDocs(docs);
        }

        Tools.customLogger("* Создаю ArrayList, содержащий <" + repCount + "> представитель(ей) в форматах Map и присваиваю его объекту");
        ArrayList<Map> reps = new ArrayList<Map>();
        int repIndex = 0;

        // Same pattern for representatives.
        for (int count = 1; count <= repCount; count++) {
            Tools.customLogger("** Подтягиваю <" + repIndex + ">-ого, представителя из файла entity_reps.json");
            Map<String, String> pulledMap = Tools.getInfoAsMap("entity_reps", repIndex);
            if (pulledMap == null) break;
            reps.add(repIndex, pulledMap);
            repIndex++;
        }
        setReps(reps);
        // Randomizing before fullAddress and fullName are built makes those derived strings
        // include the randomized street, house, flat and names.
        if (randomizeInfo) randomizeInfo();

        if (getAddreses() != null) {
            Tools.customLogger("* Собираю и добавляю к каждому адресу параметр fullAddress...");
            int i = 0;
            String fullAddress = "";
            for (Map<String, String> x : getAddreses()) {
                // For FIAS-format input, nine fields are joined with ", ": parts P, C, R, D, T, S,
                // St, H, F give "P, C, R, D, T, S, St, H, F", and an empty part still leaves its
                // separator, as in ", , ". Every other input type takes the ready "Полный адрес"
                // string.
                if (x.get("Тип ввода адреса").contains("Адреса РФ (формат ФИАС)")) {
                    fullAddress = x.get("Почтовый индекс") + ", " +
                                    x.get("Страна") + ", " +
                                    x.get("Регион/Область") + ", " +
                                    x.get("Район") + ", " +
                                    x.get("Город") + ", " +
                                    x.get("Населённый пункт") + ", " +
                                    x.get("Улица") + ", " +
                                    x.get("Дом") + ", " +
                                    x.get("Квартира");
                }
                else {
                    fullAddress = x.get("Полный адрес");
                }
                Tools.customLogger("* Для адреса <" + i + "> добавляю <" + fullAddress + ">...");
                // put adds the key, so every address ends up with fullAddress; getAddressId later
                // compares this exact string with the server's fullAddress.
                x.put("fullAddress", fullAddress);
                i++;
            }
        }

        Tools.customLogger("* Собираю и добавляю к объекту параметр fullName в массив mainInfo...");
        if (getType().contains("individual")) {
            // An empty patronymic adds nothing: surname A, name B and empty "Отчество" give "A B"
            // with no trailing space, while patronymic C gives "A B C".
            String middleName = getMainInfo("Отчество").equals("") ? "" : " " + getMainInfo("Отчество");
            mainInfo.put("fullName", getMainInfo("Фамилия") + " " + getMainInfo("Имя") + middleName);
        }
        else {
            // Legal records use "Наименование" as their fullName.
            mainInfo.put("fullName", getMainInfo("Наименование").toString());
        }
    }

    /**
     * Sets only the type. mainInfo and every list stay null, so callers must set them before using
     * getMainInfo, randomizeInfo or the add methods.
     */
    public ERPEntity(String type) {
        this.type = type;
    }
    
    /**
     * Requires a registered person whose mainInfo holds "guid". Fetches that person's addresses
     * and returns the id of the first one whose fullAddress equals the given map's fullAddress
     * exactly. After logging, it returns 0 when the person is unregistered or nothing matches, so
     * callers must read 0 as not found.
     */
    static int getAddressId(ERPEntity person, Map<String, String> address) throws IOException, URISyntaxException, ParseException {

        if (!person.registered) {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Эта персоналия не зарегистрирована в системе!! Держи ноль.");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            return 0;
        }

        BasicCookieStore cookieStore = new BasicCookieStore();
        String response;
        // Each call logs in separately; the client and its cookies are dropped when this block
        // ends.
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
            HTTPTools.HTTPLogin(httpClient);
            response = executeGetRequest(httpClient, VSRFToolsConfig.baseURL + "user/person/address?guid=" + person.getMainInfo("guid"));
        }
        Map responseMap = createMap(response);
        JSONArray array = createJSONArray(responseMap.get("records").toString());
        for (Object x : array) {

            Map pulledMap = createMap(x.toString());
            // The match is exact string equality, so a single differing separator or space in the
            // locally built fullAddress gives no match and a 0 result.
            if (pulledMap.get("fullAddress").equals(address.get("fullAddress"))) return Integer.parseInt(pulledMap.get("id").toString());
        
        }
        Tools.customLogger("");
        Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
        Tools.customLogger("Не смог найти id для такого адреса!! Держи ноль.");
        Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
        Tools.customLogger("");
        return 0;
    }

    /**
     * The result starts as variant 0 of resultType, randomized, with empty lists. Its mainInfo is
     * then rebuilt or patched according to the case, and finally the addresses, contacts, reps and
     * (where allowed) docs of both inputs are appended. priority 1 makes firstEntity win
     * conflicts; any other value makes secondEntity win.
     */
    public static ERPEntity mergeEntities(ERPEntity firstEntity, ERPEntity secondEntity, String resultType, int priority) throws IOException, ParseException {
        ERPEntity resultEntity = new ERPEntity(resultType, 0, 0, 0, 0, 0, true);
        // An individual result from two individuals is case 1, a legal result from two legals is
        // 6, and a legal result from two individuals is 2. Any other pairing gives 3 for a
        // non-legal result or 4 for a legal one, so result "legal" with inputs "individual" and
        // "legal" gives 4.
        int mergeCase;
        if (resultEntity.getType().contains("individual")) {
            if (firstEntity.getType().contains("individual") && secondEntity.getType().contains("individual")) {
                mergeCase = 1;
            }
            else if (firstEntity.getType().contains("legal") && secondEntity.getType().contains("legal")) {
                mergeCase = 5;
            }
            else {
                mergeCase = 3;
            }
        }
        else {
            if (firstEntity.getType().contains("individual") && secondEntity.getType().contains("individual")) {
                mergeCase = 2;
            }
            else if (firstEntity.getType().contains("legal") && secondEntity.getType().contains("legal")) {
                mergeCase = 6;
            }
            else {
                mergeCase = 4;
            }
        }

        switch (mergeCase) {

            case 1:
            case 6: {
                // The priority map supplies the values, and the backup map only fills gaps.
                Map<String, String> priorityMap =(priority == 1) ? firstEntity.getMainInfo() : secondEntity.getMainInfo();
                Map<String, String> backupMap = (priority == 1) ? secondEntity.getMainInfo() : firstEntity.getMainInfo();
                // Works on a copy, so neither input's mainInfo changes. Each empty value is filled
                // from the backup map: an empty priority "Номер ИНН" with backup "123" gives
                // "123", while a non-empty priority value is kept even if the backup differs.
                Map<String, String> resultMap = new HashMap<String, String>(priorityMap);

                for (String x : resultMap.keySet()) {
                    // Only the priority map's keys are visited, so fields found only in the backup
                    // are not carried over. replace changes values without changing structure, so
                    // calling it during keySet iteration does not disturb the iterator.
                    if (resultMap.get(x).equals("") && !backupMap.get(x).equals("")) resultMap.replace(x, backupMap.get(x));
                }
                if (resultEntity.getType().contains("individual")) {
                    // fullName was built before the patronymic could be filled from the backup. So
                    // fullName "A B" with backup patronymic C becomes "A B C", while a fullName
                    // already ending in C is left alone.
                    if (!resultMap.get("Отчество").equals("") && !resultMap.get("fullName").endsWith(resultMap.get("Отчество"))) resultMap.replace("fullName", resultMap.get("fullName") + " " + resultMap.get("Отчество"));
                    // The individual-entrepreneur flag is an OR of both inputs: "true" in either
                    // map sets "true" in the result.
                    if (priorityMap.get("Индивидуальный предприниматель").equals("true") || backupMap.get("Индивидуальный предприниматель").equals("true")) resultMap.put("Индивидуальный предприниматель", "true");
                }

                resultEntity.setMainInfo(resultMap);
                break;
            }

            case 2: {
                // This is the result's own randomized legal map, edited in place; only
                // "Наименование" and "Страна-регистратор" are overwritten, and replace does
                // nothing for a key the map lacks.
                Map resultMap = resultEntity.getMainInfo();
                Map<String, String> priorityMap =(priority == 1) ? firstEntity.getMainInfo() : secondEntity.getMainInfo();
                Map<String, String> backupMap = (priority == 1) ? secondEntity.getMainInfo() : firstEntity.getMainInfo();
                Map<String, String> keys = new HashMap<String, String>();

                // The legal name becomes the priority individual's fullName; the registrar country
                // comes from the priority map unless it is empty there, in which case the backup's
                // value is used.
                keys.put("Наименование", priorityMap.get("fullName"));
                if (!priorityMap.get("Страна-регистратор").equals("")) keys.put("Страна-регистратор", priorityMap.get("Страна-регистратор"));
                else keys.put("Страна-регистратор", backupMap.get("Страна-регистратор"));

                for (String x : keys.keySet()) {
                    resultMap.replace(x, keys.get(x));
                }

                resultEntity.setMainInfo(resultMap);

                break;
            }

            case 3:
            case 4: {
                // Copies of both mainInfo maps: the legal one is taken from whichever input's type
                // contains "legal", the individual one from whichever contains "individual". The
                // result keeps the copy matching its own type, and an empty "Страна-регистратор"
                // is filled from the other copy.
                Map legalMap = new HashMap((firstEntity.getType().contains("legal")) ? firstEntity.getMainInfo() : secondEntity.getMainInfo());
                Map individualMap = new HashMap((firstEntity.getType().contains("individual")) ? firstEntity.getMainInfo() : secondEntity.getMainInfo());

                if (resultEntity.getType().contains("legal")) {
                    // For a legal result, the individual's fullName becomes the legal
                    // "Наименование".
                    legalMap.replace("Наименование", individualMap.get("fullName"));
                    if (legalMap.get("Страна-регистратор").equals("")) legalMap.replace("Страна-регистратор", individualMap.get("Страна-регистратор"));
                    resultEntity.setMainInfo(legalMap);
                }
                else {
                    if (individualMap.get("Страна-регистратор").equals("")) individualMap.replace("Страна-регистратор", legalMap.get("Страна-регистратор"));
                    resultEntity.setMainInfo(individualMap);
                }
                break;
            }

        }

        // The same map objects are appended, not copies, so later in-place edits to the result's
        // items, such as regHTTP writing codes, also show in the inputs.
        resultEntity.addInfo(firstEntity);
        resultEntity.addInfo(secondEntity);
        return resultEntity;
    }

    /**
     * Registers this record once. Label-to-code lookups run first and write their codes into the
     * maps before the JSON entity is created from this object. The record is posted to
     * "user/person/fl" for individual types and to "user/person/ul" otherwise; then the returned
     * guid is stored and registered is set. A repeat call only logs and returns.
     */
    public void regHTTP() throws IOException, URISyntaxException, ParseException, java.text.ParseException {

        if (registered) {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Данная персоналия уже зарегистрирована в системе!");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            return;
        }

        BasicCookieStore cookieStore = new BasicCookieStore();

        Tools.customLogger("");
        Tools.customLogger("-----РЕГИСТРАЦИЯ НОВОЙ ПЕРСОНАЛИИ ЧЕРЕЗ HTTP-----");
        // This client stays open across the login and the post and is closed right after the post.
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();

        Tools.customLogger("> Логинюсь и достаю куки...");
        HTTPTools.HTTPLogin(httpClient);

        Tools.customLogger("* * Прежде чем создавать JSON-объект, подсматриваю некоторые данные через запросы:");

        if (getType().contains("legal")) {
            // Map.replace only overwrites an existing key, so the source data must already carry
            // "ulType", "registrationType", "addressType", "contactType", "docType" and "reprType"
            // for these lookups to take effect.
            mainInfo.replace("ulType", HTTPTools.findRecordValue(getMainInfo("Тип юридического лица"), "user/person/dictionary/ultypes"));
            Tools.customLogger("* Нашел для типа юридического лица код ulType = <" + getMainInfo("ulType") + ">");
        }

        // For both kinds, the registrar-country label is turned into its dictionary code.
        mainInfo.replace("registrationType", HTTPTools.findRecordValue(mainInfo.get("Страна-регистратор"), "user/person/dictionary/registrationtypes"));
        Tools.customLogger("* Нашел код \"Страны-регистратора\" - <" + getMainInfo("registrationType") + ">...");
        
        if (getAddreses() != null) {

            int i = 0;

            for (Map currentAddress : getAddreses()) {
                if (getType().contains("individual")) {
                    // Individuals read "Тип адреса" and query with personTypeId=1; legal records
                    // read "Тип адреса (для юридических лиц)" and query with personTypeId=2.
                    currentAddress.replace("addressType", HTTPTools.findRecordValue(currentAddress.get("Тип адреса").toString(), "user/person/dictionary/addresstypes?personTypeId=1"));
                }
                else {
                    currentAddress.replace("addressType", HTTPTools.findRecordValue(currentAddress.get("Тип адреса (для юридических лиц)").toString(), "user/person/dictionary/addresstypes?personTypeId=2"));
                }
                Tools.customLogger("* Для адреса " + i + " нашел тип адреса: " + currentAddress.get("addressType"));
                i++;
            }
        }

        if (getContacts() != null) {

            int i = 0;
            for (Map currentContact : getContacts()) {
                // Contacts, docs and reps are handled the same way, each with its own label key
                // and dictionary path, and each is skipped when its list is null.
                currentContact.replace("contactType", HTTPTools.findRecordValue(currentContact.get("Тип контакта").toString(), "user/person/dictionary/contacttypes"));
                Tools.customLogger("* Для контакта " + i + " нашел код типа contactType=<" + currentContact.get("contactType") + ">");
                i++;
            }
        }

        if (getDocs() != null) {

            int i = 0;
            for (Map currentDoc : getDocs()) {
                currentDoc.replace("docType", HTTPTools.findRecordValue(currentDoc.get("Тип документа").toString(), "user/person/dictionary/doctypes"));
                Tools.customLogger("* Для документа " + i + " нашел код типа docType=<" + currentDoc.get("docType") + ">");
                i++;
            }
        }

        if (getReps() != null) {

            int i = 0;
            for (Map currentRep : getReps()) {
                currentRep.replace("reprType", HTTPTools.findRecordValue(currentRep.get("Тип представительства").toString(), "user/person/dictionary/reprtypes"));
                Tools.customLogger("* Для представителя " + i + " нашел код придставительства reprType=<" + currentRep.get("reprType") + ">");
                i++;
            }
        }

        Tools.customLogger("> Объявляю экземпляр класса ERPEntity_HTTP_JSONEntity, который буду отсылать...");
        ERPEntity_HTTP_JSONEntity jsonEntity = new ERPEntity_HTTP_JSONEntity(this);
        Tools.customLogger("> Посылаю POST-запрос...");
        String postResult;
        // The same contains("individual") test as elsewhere picks the fl endpoint; every other
        // type goes to ul.
        if (getType().contains("individual")) {
            postResult = HTTPTools.executePostRequest(httpClient, VSRFToolsConfig.baseURL + "user/person/fl", jsonEntity);
        }
        else {
            postResult = HTTPTools.executePostRequest(httpClient, VSRFToolsConfig.baseURL + "user/person/ul", jsonEntity);
        }
        httpClient.close();
        // Takes element 0 of the response's "records" array; the guid it carries is what
        // getAddressId later sends.
        Map recordsMap = createMap(createJSONArray(createMap(postResult).get("records").toString()).get(0).toString());
        if (recordsMap != null) {
            Tools.dumpMapContents(recordsMap);
            Tools.customLogger("* * Дополняю информацию в объекте после регистрации:");
            // replace stores the guid only if mainInfo already has a "guid" key.
            mainInfo.replace("guid", recordsMap.get("guid").toString());
            Tools.customLogger("* В ответе на запрос нашел GUID для персоналиии = <" + getMainInfo("guid") + ">...");
            registered = true;
        }
    }

    /**
     * Makes values distinct by appending a dash and random characters to text fields and
     * regenerating number fields as random digits of the same length. For example, a 12-digit
     * "Номер ИНН" becomes 12 new random digits, and "Имя" X becomes "X-" plus 10 random
     * characters. mainInfo must be set; null lists are skipped.
     */
    void randomizeInfo() {
        if (type.contains("individual")) {
            mainInfo.replace("Имя", getMainInfo("Имя") + "-" + Tools.generateRandomString(10, "charsOnly"));
            mainInfo.replace("Фамилия", getMainInfo("Фамилия") + "-" + Tools.generateRandomString(10, "charsOnly"));
            // Empty individual fields stay empty, so an absent patronymic does not become "-" plus
            // random text and fullName stays at two words.
            if (!mainInfo.get("Отчество").equals("")) mainInfo.replace("Отчество", getMainInfo("Отчество") + "-" + Tools.generateRandomString(10, "charsOnly"));
            if (!mainInfo.get("Номер ИНН").equals("")) mainInfo.replace("Номер ИНН", Tools.generateRandomString(mainInfo.get("Номер ИНН").length(), "digitsOnly"));
            if (!mainInfo.get("Номер СНИЛС").equals("")) mainInfo.replace("Номер СНИЛС", Tools.generateRandomString(mainInfo.get("Номер СНИЛС").length(), "digitsOnly"));
            if (!mainInfo.get("Номер ОГРН").equals("")) mainInfo.replace("Номер ОГРН", Tools.generateRandomString(mainInfo.get("Номер ОГРН").length(), "digitsOnly"));
        }
        else {
            mainInfo.replace("Наименование", getMainInfo("Наименование") + "-" + Tools.generateRandomString(10, "chars&digits"));
            mainInfo.replace("Наименование сокращенное", getMainInfo("Наименование сокращенное") + "-" + Tools.generateRandomString(10, "chars&digits"));
            if (!mainInfo.get("Номер ИНН").equals("")) mainInfo.replace("Номер ИНН", Tools.generateRandomString(mainInfo.get("Номер ИНН").length(), "digitsOnly"));
            // Legal КПП and ОГРН are regenerated without an emptiness check, keeping their current
            // length.
            mainInfo.replace("Номер КПП", Tools.generateRandomString(mainInfo.get("Номер КПП").length(), "digitsOnly"));
            mainInfo.replace("Номер ОГРН", Tools.generateRandomString(mainInfo.get("Номер ОГРН").length(), "digitsOnly"));
        }

        if (addreses != null) {
            for (Map<String, String> currentAddress : addreses) {
                currentAddress.replace("Улица", currentAddress.get("Улица") + "-" + Tools.generateRandomString(5, "chars&digits"));
                currentAddress.replace("Полный адрес", currentAddress.get("Полный адрес") + "-" + Tools.generateRandomString(5, "chars&digits"));
                currentAddress.replace("Примечание", currentAddress.get("Примечание") + "-" + Tools.generateRandomString(10, "chars&digits"));
                // House and flat are replaced outright by two random digits and the street gets a
                // suffix, so a fullAddress built afterwards differs on each run.
                currentAddress.replace("Дом", Tools.generateRandomString(2, "digitsOnly"));
                currentAddress.replace("Квартира", Tools.generateRandomString(2, "digitsOnly"));
            }
        }

        if (contacts != null) {
            for (Map<String, String> currentContact : contacts) {
                currentContact.replace("Контакт", currentContact.get("Контакт") + "-" + Tools.generateRandomString(5, "digitsOnly"));
            }
        }

        if (docs != null) {
            for (Map<String, String> currentDoc : docs) {
                currentDoc.replace("Выдавшая документ организация", currentDoc.get("Выдавшая документ организация") + "-" + Tools.generateRandomString(5, "chars&digits"));
                // Document series, number and subdivision code get fixed lengths of 4, 6 and 3
                // random digits.
                currentDoc.replace("Серия", Tools.generateRandomString(4, "digitsOnly"));
                currentDoc.replace("Номер", Tools.generateRandomString(6, "digitsOnly"));
                currentDoc.replace("Код подразделения", Tools.generateRandomString(3, "digitsOnly"));
            }
        }

        if (reps != null) {
            for (Map<String, String> currentRep : reps) {
                currentRep.replace("Должность", currentRep.get("Должность") + "-" + Tools.generateRandomString(5, "chars&digits"));
                // The position gets a suffix, and the power-of-attorney number is replaced by 5
                // random digits.
                currentRep.replace("Номер доверенности", Tools.generateRandomString(5, "digitsOnly"));
            }
        }
    }

    /**
     * Dumps every mainInfo entry and every list item.
     */
    public void dumpERPObjectInfo() {
        dumpERPObjectInfo(false, false);
    }

    /**
     * shortMain prints only fullName for individual types, or "Наименование" otherwise, instead of
     * every mainInfo entry. shortAdditional prints only each list's size instead of its items.
     * Null values and null lists are skipped.
     */
    public void dumpERPObjectInfo(boolean shortAdditional, boolean shortMain) {
        Tools.customLogger("");
        Tools.customLogger("## Заданная инфа о персоналии ##");
        Tools.customLogger("# type" + " : " + type);

        if (!shortMain) {
            for (Object objKey : mainInfo.keySet()) {
                String strKey = objKey.toString();
                Object value = mainInfo.get(objKey);
                if (value != null) {
                    Tools.customLogger("# " + strKey + " : " + value);
                }
            }
        }
        else {
            String out = getType().contains("individual") ? getMainInfo("fullName") : getMainInfo("Наименование");
            Tools.customLogger("Полное имя / Наименование: < " + out + " >");      
        }

        if (getAddreses() != null) {
            Tools.customLogger("");
            Tools.customLogger(">> Адреса <<");
            if (!shortAdditional) {
                int i = 0;
                for (Map currentMap : getAddreses()) {
                    Tools.customLogger("");
                    Tools.customLogger("> Адрес " + i);
                    for (Object objKey : currentMap.keySet()) {
                        String strKey = objKey.toString();
                        Object value = currentMap.get(objKey);
                        if (value != null) {
                            Tools.customLogger(">> " + strKey + " : " + value);
                        }
                    }
                    i++;
                }
            }
            else {
                Tools.customLogger("Количество адресов: <" + getAddreses().size() + ">");
            }
        }

        if (getContacts() != null) {
            Tools.customLogger("");
            Tools.customLogger("[[ Контакты ]]");
            if (!shortAdditional) {
                int i = 0;
                for (Map currentMap : getContacts()) {
                    Tools.customLogger("");
                    Tools.customLogger("[ Контакт " + i);
                    for (Object objKey : currentMap.keySet()) {
                        String strKey = objKey.toString();
                        Object value = currentMap.get(objKey);
                        if (value != null) {
                            Tools.customLogger("[[ " + strKey + " : " + value);
                        }
                    }
                    i++;
                }
            }
            else {
                Tools.customLogger("Количество контактов: <" + getContacts().size() + ">");
            }
        }

        if (getDocs() != null) {
            Tools.customLogger("");
            Tools.customLogger("-- Документы --");
            if (!shortAdditional) {
                int i = 0;
                for (Map currentMap : getDocs()) {
                    Tools.customLogger("");
                    Tools.customLogger("- Документ " + i);
                    for (Object objKey : currentMap.keySet()) {
                        String strKey = objKey.toString();
                        Object value = currentMap.get(objKey);
                        if (value != null) {
                            Tools.customLogger("-- " + strKey + " : " + value);
                        }
                    }
                    i++;
                }
            }
            else {
                Tools.customLogger("Количество документов: <" + getDocs().size() + ">");
            }
        }

        if (getReps() != null) {
            Tools.customLogger("");
            Tools.customLogger("++ Представители ++");
            if (!shortAdditional) {
                int i = 0;
                for (Map currentMap : getReps()) {
                    Tools.customLogger("");
                    Tools.customLogger("+ Представитель " + i);
                    for (Object objKey : currentMap.keySet()) {
                        String strKey = objKey.toString();
                        Object value = currentMap.get(objKey);
                        if (value != null) {
                            Tools.customLogger("++ " + strKey + " : " + value);
                        }
                    }
                    i++;
                }
            }
            else {
            Tools.customLogger("Количество представителей: <" + getReps().size() + ">");  
            }
        }
    }

    /**
     * mapType accepts either a Russian edit label or a short English alias and picks one list plus
     * the keys searched in it. Items are scanned in list order, and the first one with any of
     * those keys containing query as a substring is returned. So query "1" for "address" can match
     * an earlier address by its house number before a later one by fullAddress. An unknown
     * mapType, a null list or no hit logs and returns null.
     */
    public Map findMap(String query, String mapType) {
        ArrayList<Map> heap = null;
        ArrayList<String> keys = new ArrayList<String>();
        switch (mapType) {
            case "Редактирование адреса":
            case "address": {
                heap = getAddreses();
                keys.add("fullAddress");
                keys.add("Улица");
                keys.add("Примечание");
                keys.add("Дом");
                keys.add("Квартира");
                break;
            }
            case "Редактирование контакта":
            case "contact": {
                heap = getContacts();
                keys.add("Контакт");
                break;
            }
            case "Редактирование документа":
            case "doc": {
                heap = getDocs();
                keys.add("Выдавшая документ организация");
                keys.add("Серия");
                keys.add("Номер");
                keys.add("Код подразделения");
                break;
            }
            case "Редактирование представительства":
            case "rep": {
                heap = getReps();
                keys.add("Должность");
                keys.add("Номер доверенности");
                break;
            }
            default: {
                Tools.customLogger("");
                Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
                Tools.customLogger("По заданным параметрам невозможно найти мапу...");
                Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
                Tools.customLogger("");
                return null;
            }
        }

        if (heap != null) {
            for (Map x : heap) {
                for (String key : keys) {
                    // Null values are skipped, and toString lets non-string values be searched
                    // too.
                    if (x.get(key) != null && x.get(key).toString().contains(query)) {
                        return x;
                    }
                }
            }
        }

        Tools.customLogger("");
        Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
        Tools.customLogger("Не смог найти мапу типа <" + mapType + "> по параметру <" + keys + ">=<" + query + ">!");
        Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
        Tools.customLogger("");
        return null;
    }

    /**
     * Appends references to the other entity's item maps to this entity's lists, which must be
     * non-null. Docs are copied only when both types equal "individual" exactly, since this test
     * uses equals rather than contains.
     */
    public void addInfo(ERPEntity entityToAdd) {
        if (entityToAdd.getAddreses() != null) {
            for (Map x : entityToAdd.getAddreses()) {
                addAddress(x);
            }
        }

        if (entityToAdd.getContacts() != null) {
            for (Map x : entityToAdd.getContacts()) {
                addContact(x);
            }
        }

        if (entityToAdd.getReps() != null) {
            for (Map x : entityToAdd.getReps()) {
                addRep(x);
            }
        }

        if (getType().equals("individual") && entityToAdd.getType().equals("individual")) {
            if (entityToAdd.getDocs() != null) {
                for (Map x : entityToAdd.getDocs()) {
                    addDoc(x);
                }
            }
        }
    }

    /**
     * No copy or duplicate check: adding the same map twice stores it twice.
     */
    public void addAddress(Map address) {
        addreses.add(address);
    }

    public void addContact(Map contact) {
        contacts.add(contact);
    }

    public void addDoc(Map doc) {
        docs.add(doc);
    }

    public void addRep(Map rep) {
        reps.add(rep);
    }

    public String getType() {return type;}

    public void setType (String type) { this.type = type;}

    public Map<String, String> getMainInfo() { return mainInfo;}

    public void setMainInfo (Map<String, String> mainInfo) { this.mainInfo = mainInfo;}

    /**
     * Returns null for an absent key; callers that chain equals(...) on the result need the key to
     * be present.
     */
    public String getMainInfo(String key) { return mainInfo.get(key);}

    /**
     * Unlike the replace calls elsewhere, put also adds a key that is not yet present.
     */
    public void setMainInfo(String key, String value) { mainInfo.put(key, value);}

    public ArrayList<Map> getAddreses() { return addreses;}

    public void setAddreses(ArrayList<Map> addreses) { this.addreses = addreses;}

    public ArrayList<Map> getContacts() { return contacts;}

    public void setContacts(ArrayList<Map> contacts) { this.contacts = contacts;}

    public ArrayList<Map> getDocs() { return docs;}

    public void setDocs(ArrayList<Map> docs) { this.docs = docs;}

    public ArrayList<Map> getReps() { return reps;}

    public void setReps(ArrayList<Map> reps) { this.reps = reps;}

    public boolean isRegistered() { return registered; }

    /**
     * Marks a record as registered without regHTTP, which also lets getAddressId run for it.
     */
    public void setRegistered(boolean registered) { this.registered = registered; }

}
