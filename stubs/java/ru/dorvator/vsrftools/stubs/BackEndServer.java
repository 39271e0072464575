/*
 * Stand-in for the application's HTTP back end, which can't be had here. It answers only the calls
 * that vsrftools makes (log-in, dictionaries, persons, addresses, sending groups, document cards,
 * complaints), keeps what it is sent in memory and computes each answer from the request and what it
 * holds. The dictionaries come from stubs/dictionaries.json, relative to the working directory.
 * Start it with: java -cp <json-simple jar> stubs/java/ru/dorvator/vsrftools/stubs/BackEndServer.java PORT LOGIN PASSWORD
 */
package ru.dorvator.vsrftools.stubs;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class BackEndServer {
    private final HttpServer server;
    private final String login;
    private final String password;
    private final JSONObject dictionaries;
    private final Set<String> sessions = new HashSet<>();
    private int lastId = 0;

    /** What the server holds, by kind: persons, addresses, groups, links, cards, proceedings, complaints. */
    public final Map<String, List<JSONObject>> stored = new HashMap<>();

    public BackEndServer(int port, String login, String password) throws Exception {
        this.login = login;
        this.password = password;
        try (FileReader reader = new FileReader("stubs/dictionaries.json", StandardCharsets.UTF_8)) {
            dictionaries = (JSONObject) new JSONParser().parse(reader);
        }
        for (String kind : new String[]{"persons", "addresses", "groups", "links", "cards", "proceedings", "complaints"}) {
            stored.put(kind, new ArrayList<>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackEndServer backEnd = new BackEndServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Back end stand-in on http://127.0.0.1:" + backEnd.getPort() + "/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] target = exchange.getRequestURI().toString().split("\\?", 2);
        String path = target[0].replaceAll("/+", "/").replaceFirst("^/", "");
        Map<String, String> query = parseQuery(target.length > 1 ? target[1] : "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        Object answer;
        try {
            if (path.equals("j_spring_security_check")) {
                answer = logIn(exchange, parseQuery(body));
            } else if (!hasSession(exchange)) {
                throw new Refusal(401, "Unauthorized: log in first");
            } else {
                answer = route(exchange.getRequestMethod(), path, query, body.isEmpty() ? null : new JSONParser().parse(body));
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.getMessage();
        } catch (Exception ex) {
            status = 400;
            answer = "Bad request: " + ex;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (answer instanceof String ? "text/plain" : "application/json") + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object logIn(HttpExchange exchange, Map<String, String> form) throws Refusal {
        if (!login.equals(form.get("username")) || !password.equals(form.get("password"))) {
            throw new Refusal(401, "Bad credentials");
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return "";
    }

    private boolean hasSession(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";\\s*")) {
                if (cookie.startsWith("JSESSIONID=") && sessions.contains(cookie.substring(11))) return true;
            }
        }
        return false;
    }

    private Object route(String method, String path, Map<String, String> query, Object body) throws Refusal {
        if (method.equals("GET") && dictionaries.containsKey(path)) return dictionary(path, query);
        String call = method + " " + path;
        switch (call) {
            case "GET departments": {
                JSONObject answer = new JSONObject();
                answer.put("children", records((JSONArray) dictionaries.get("departments/all/list"), "id", "text"));
                return answer;
            }
            case "POST user/person/fl":
            case "POST user/person/ul":
                return wrap(List.of(addPerson(path.endsWith("fl"), (JSONObject) body)));
            case "GET user/person/search/common": {
                JSONArray found = new JSONArray();
                for (JSONObject person : stored.get("persons")) {
                    if (person.get("fullName").toString().contains(query.get("name"))) {
                        found.add(pick(person, "id", "guid", "fullName"));
                    }
                }
                return wrap(found);
            }
            case "GET user/person/address": {
                JSONArray found = new JSONArray();
                for (JSONObject address : stored.get("addresses")) {
                    if (address.get("personGuid").equals(query.get("guid"))) found.add(pick(address, "id", "fullAddress"));
                }
                return wrap(found);
            }
            case "POST sendinggroups":
                return wrap(List.of(store("groups", (JSONObject) body)));
            case "GET sendinggroups":
                return wrap(stored.get("groups"));
            case "POST sendinggrouplinks":
                return wrap(List.of(addLink(query.get("groupId"), (JSONObject) body)));
            case "POST user/docflow/docreccard":
                return addCard(query.get("deptId"), (JSONObject) body);
            case "POST user/complaint":
            case "POST user/criminal-complaint":
                return wrap(List.of(addComplaint(path.contains("criminal"), (JSONObject) body)));
        }
        if (method.equals("PUT") && path.startsWith("user/docflow/docreccard/")) {
            JSONObject card = find("cards", "docRecCardId", Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            card.putAll((JSONObject) body);
            card.put("type", query.get("type"));
            return card;
        }
        throw new Refusal(404, "Not found: " + call);
    }

    // Dictionaries: {"records":[{"text","value"}]}, the value being the text's place in the list, from 1.
    // trialcourts and addresstypes hold a list for each region or person type.
    private JSONObject dictionary(String path, Map<String, String> query) {
        Object texts = dictionaries.get(path);
        if (texts instanceof JSONObject) {
            texts = ((JSONObject) texts).getOrDefault(query.containsKey("region") ? query.get("region") : query.get("personTypeId"), new JSONArray());
        }
        JSONObject answer = new JSONObject();
        answer.put("records", records((JSONArray) texts, "value", "text"));
        return answer;
    }

    private JSONArray records(JSONArray texts, String valueKey, String textKey) {
        JSONArray records = new JSONArray();
        for (int i = 0; i < texts.size(); i++) {
            JSONObject record = new JSONObject();
            record.put(valueKey, (long) i + 1);
            record.put(textKey, texts.get(i));
            records.add(record);
        }
        return records;
    }

    private String text(String path, Object value) throws Refusal {
        JSONArray texts = (JSONArray) dictionaries.get(path);
        int index = Integer.parseInt(value.toString()) - 1;
        if (index < 0 || index >= texts.size()) throw new Refusal(400, "No value " + value + " in " + path);
        return texts.get(index).toString();
    }

    private JSONObject addPerson(boolean individual, JSONObject body) throws Refusal {
        JSONObject person = new JSONObject((JSONObject) body.get("person"));
        String fullName = individual
                ? (person.get("lastName") + " " + person.get("firstName") + " " + person.getOrDefault("middleName", "")).trim()
                : person.get("fullName").toString();
        for (Object rep : (JSONArray) body.get("agency")) {
            JSONObject data = (JSONObject) ((JSONObject) rep).get("data");
            find("persons", "id", data.get("personFirst"));
            find("persons", "id", data.get("signedPerson"));
        }
        person.put("fullName", fullName);
        person.put("guid", UUID.randomUUID().toString());
        store("persons", person);
        for (Object address : (JSONArray) body.get("address")) {
            JSONObject data = (JSONObject) ((JSONObject) address).get("data");
            JSONObject record = new JSONObject();
            record.put("personGuid", person.get("guid"));
            record.put("fullAddress", Boolean.TRUE.equals(data.get("rf")) && Boolean.FALSE.equals(data.get("allowCustomFormat"))
                    ? String.join(", ", strings(data, "index", "country", "region", "district", "city", "locality", "street", "building", "flat"))
                    : data.get("fullAddress").toString());
            store("addresses", record);
        }
        return person;
    }

    private JSONObject addLink(String groupId, JSONObject link) throws Refusal {
        find("groups", "id", Long.parseLong(groupId));
        JSONObject address = find("addresses", "id", link.get("personAddressId"));
        if (!address.get("personGuid").equals(link.get("personGuid"))) {
            throw new Refusal(400, "Address " + link.get("personAddressId") + " is not the person's " + link.get("personGuid"));
        }
        return store("links", link);
    }

    private JSONObject addCard(String deptId, JSONObject card) throws Refusal {
        text("departments/all/list", deptId);
        text("user/docflow/docreccard/typesnewdoc", card.get("type"));
        card.put("deptId", Long.parseLong(deptId));
        store("cards", card);
        card.put("docRecCardId", card.get("id"));
        card.put("cardUID", "УПД-" + card.get("id") + "/" + year().substring(2));
        card.put("transferDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        return card;
    }

    // A complaint without kasNadzNumber opens a new proceeding; one with kasNadzNumber and regCardId joins it.
    private JSONObject addComplaint(boolean criminal, JSONObject complaint) throws Refusal {
        for (Object face : (JSONArray) complaint.getOrDefault("persons", new JSONArray())) {
            find("persons", "id", ((JSONObject) ((JSONObject) face).get("data")).get("personId"));
        }
        JSONObject proceeding;
        if (complaint.get("kasNadzNumber") == null) {
            String type = text(criminal ? "user/complaint/dictionary/criminal-all-proceedingtypes" : "user/complaint/dictionary/all-proceedingtypes", complaint.get("nadzType"));
            String shortType = ((JSONObject) dictionaries.get("proceedingShortTypes")).get(type).toString();
            proceeding = store("proceedings", new JSONObject());
            long number = stored.get("proceedings").size();
            proceeding.put("nadzYear", Long.parseLong(year()));
            proceeding.put("nadzOrdNumber", number);
            proceeding.put("kasNadzNumber", complaint.get("regionCode") + "-" + shortType + year().substring(2) + "-" + number);
            proceeding.put("polYear", Long.parseLong(year()));
            proceeding.put("polOrdNumber", number);
            proceeding.put("polFullNumber", number + "/" + year());
            proceeding.put("ermProcId", proceeding.get("id"));
            proceeding.put("regCardId", nextId());
            proceeding.put("g1FullCaseNumber", complaint.getOrDefault("g1FullCaseNumber", "Д-" + number + "/" + year()));
            proceeding.put("g1RegCardId", nextId());
            proceeding.put("g1CaseId", nextId());
            proceeding.put("secretaryProfileId", nextId());
            JSONObject secretary = new JSONObject();
            secretary.put("value", proceeding.get("secretaryProfileId"));
            secretary.put("text", "Секретарь " + proceeding.get("secretaryProfileId"));
            proceeding.put("secretary", secretary);
            proceeding.put("recInstId", nextId());
            proceeding.put("outboxDocCount", 0L);
            proceeding.put("outboxAddrCount", 0L);
            proceeding.put("criminal", criminal);
        } else {
            proceeding = find("proceedings", "kasNadzNumber", complaint.get("kasNadzNumber"));
            if (!proceeding.get("regCardId").equals(complaint.get("regCardId"))) {
                throw new Refusal(400, "regCardId " + complaint.get("regCardId") + " is not the card of " + complaint.get("kasNadzNumber"));
            }
        }
        JSONObject answer = new JSONObject(proceeding);
        answer.remove("id");
        answer.put("complYear", Long.parseLong(year()));
        answer.put("complOrdNumber", (long) stored.get("complaints").size() + 1);
        answer.put("complaintFullNumber", answer.get("complOrdNumber") + "-" + answer.get("kasNadzNumber"));
        return store("complaints", answer);
    }

    private JSONObject store(String kind, JSONObject record) {
        record.put("id", nextId());
        stored.get(kind).add(record);
        return record;
    }

    private JSONObject find(String kind, String key, Object value) throws Refusal {
        for (JSONObject record : stored.get(kind)) {
            if (record.get(key).equals(value)) return record;
        }
        throw new Refusal(400, "No " + kind + " with " + key + " = " + value);
    }

    private long nextId() {
        return ++lastId;
    }

    private static String year() {
        return new SimpleDateFormat("yyyy").format(new Date());
    }

    private static JSONObject wrap(List<?> records) {
        JSONObject answer = new JSONObject();
        answer.put("records", records);
        return answer;
    }

    private static JSONObject pick(JSONObject record, String... keys) {
        JSONObject picked = new JSONObject();
        for (String key : keys) picked.put(key, record.get(key));
        return picked;
    }

    private static List<String> strings(JSONObject record, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) values.add(record.getOrDefault(key, "").toString());
        return values;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> parameters = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            String[] parts = pair.split("=", 2);
            parameters.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return parameters;
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
