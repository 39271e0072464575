/*
 * Runs the HTTP registration and lookup jobs of entities, documents, sending groups and complaint
 * cases against a BackEndServer started in-process. The server lives for the whole class and keeps
 * every record it receives in lists by kind, so checks read the latest record to see what was
 * sent. The configuration is rebuilt before every test with no browser driver, so the wrong
 * password set by one test does not reach the others.
 */
package ru.dorvator.vsrftools.objects;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;
import org.testng.Reporter;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.constants.ComplaintTypes;
import ru.dorvator.vsrftools.constants.ObjectTypes;
import ru.dorvator.vsrftools.internal.Department;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;
import ru.dorvator.vsrftools.stubs.BackEndServer;

/**
 * The HTTP jobs of the objects, against the back end stand-in started in-process on a free port.
 */
public class HTTPJobsTest {
    /**
     * Shared by all tests, so its stored lists keep growing across the class.
     */
    private BackEndServer backEnd;

    private static List<String> logged() {
        return Reporter.getOutput(Reporter.getCurrentTestResult());
    }

    /**
     * Requires at least one record of that kind to be stored already; records are appended, so the
     * last one belongs to the latest request.
     */
    private JSONObject lastStored(String kind) {
        List<JSONObject> records = backEnd.stored.get(kind);
        return records.get(records.size() - 1);
    }

    @BeforeClass
    public void startBackEnd() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reports; the credentials must
        // match those given to VSRFToolsConfig.
        backEnd = new BackEndServer(0, "tester", "secret");
    }

    @AfterClass(alwaysRun = true)
    public void stopBackEnd() {
        backEnd.stop();
    }

    @BeforeMethod
    public void pointAtTheBackEnd() {
        new VSRFToolsConfig("http://127.0.0.1:" + backEnd.getPort() + "/", null, 4000, "tester", "secret");
    }

    @Test
    public void registersPersonsAndFindsThemAndTheirAddresses() throws Exception {
        ERPEntity ivan = new ERPEntity("individual", 0, 3, 2, 2, 0, false);
        // An unregistered entity gives address id 0 and a log line instead of failing.
        assertEquals(new Destination(ivan, 0).getAddressId(), 0);
        assertTrue(logged().contains("Эта персоналия не зарегистрирована в системе!! Держи ноль."));

        // After registration, a lookup by name returns the same guid, and the birth date is sent
        // in ISO form with an offset. Address ids grow in registration order.
        ivan.regHTTP();
        Map found = ERPEntity.findPersonHTTPInfo("Иванов Иван Иванович");
        assertEquals(found.get("guid"), ivan.getMainInfo("guid"));
        assertEquals(lastStored("persons").get("birthDate"), "1947-05-12T00:00:00+03:00");
        int fias = new Destination(ivan, 0).getAddressId();
        int custom = new Destination(ivan, 1).getAddressId();
        int foreign = new Destination(ivan, 2).getAddressId();
        assertTrue(fias > 0 && custom > fias && foreign > custom);

        // A second regHTTP on the same entity only logs, and the stored count must not change.
        int persons = backEnd.stored.get("persons").size();
        ivan.regHTTP();
        assertTrue(logged().contains("Данная персоналия уже зарегистрирована в системе!"));
        assertEquals(backEnd.stored.get("persons").size(), persons);

        ERPEntity anna = new ERPEntity("individual", 1, 1, 1, 1, 1, true);
        anna.regHTTP();
        assertTrue(anna.isRegistered());
        assertEquals(lastStored("persons").get("fullName"), anna.getMainInfo("fullName"));

        // The legal type code is filled in during registration.
        ERPEntity company = new ERPEntity("legal", 0, 1, 1, 0, 0, true);
        company.regHTTP();
        assertEquals(ERPEntity.findPersonHTTPInfo(company.getMainInfo("fullName")).get("guid"), company.getMainInfo("guid"));
        assertEquals(company.getMainInfo("ulType"), "1");
    }

    @Test
    public void findsTheDepartmentAndRegistersAndEditsADocumentCard() throws Exception {
        Department department = new Department();
        department.findID();
        assertEquals(department.getId(), "1");

        UPDDoc doc = new UPDDoc(0);
        // Editing before registration only logs; registration then sets a number with its prefix
        // and today's date in dd.MM.yyyy.
        doc.editHTTP();
        assertTrue(logged().contains("Данный документ еще не был зарегистрирован!"));

        doc.regHTTP();
        assertTrue(doc.getNumber().startsWith("УПД-"));
        assertEquals(doc.getDate(), new SimpleDateFormat("dd.MM.yyyy").format(new Date()));

        doc.editHTTP();
        JSONObject card = lastStored("cards");
        assertEquals(card.get("whereFrom"), "Тверской районный суд г. Москвы");
        // Authors are sent under an insert key as a JSON array.
        assertEquals(((JSONObject) card.get("authors")).get("insert").toString(), "[\"Иванов И.И.\"]");
        assertEquals(card.get("type"), doc.getTypeCode());
    }

    @Test
    public void registersASendingGroupWithAMember() throws Exception {
        // An unknown group name gives id 0. addMember with true registers the group, the
        // destination and the link between them; ids compare as long because the JSON parser
        // yields Long numbers.
        SendingGroup group = new SendingGroup(1, true);
        String name = group.getMainInfo("Название группы");
        assertEquals(group.findGroupId(name), 0);

        Destination destination = new Destination(true);
        assertTrue(destination.getLinkedEntity().isRegistered());
        group.addMember(destination, true);
        assertTrue(group.isRegistered());
        assertTrue(destination.isRegistered());
        assertEquals(lastStored("links").get("personAddressId"), (long) destination.getAddressId());
        assertEquals(lastStored("groups").get("ownerDeptId"), 2L);
        assertEquals(group.findGroupId(name), Integer.parseInt(group.getMainInfo("id")));
    }

    @Test
    public void registersComplaintCasesWithTheirJoinedComplaints() throws Exception {
        // The supervisory number is generated locally, with four digits from 1 to 9.
        Complaint draft = new Complaint(ComplaintTypes.CIVIL, 0, new UPDDoc(), ObjectTypes.PRIMARY, false);
        draft.generateNadzNumber();
        assertTrue(draft.getInfo("№ надз. пр-ва").matches("77-КГ17-[1-9]{4}"));

        ERPEntity face = new ERPEntity("individual", 1, 0, 0, 0, 0, true);
        face.regHTTP();
        UPDDoc doc = new UPDDoc();
        doc.regHTTP();
        Complaint primary = new Complaint(ComplaintTypes.CIVIL, 0, doc, ObjectTypes.PRIMARY, true);
        primary.addFace(face, true, true);
        ComplaintCase civilCase = new ComplaintCase(primary);
        Complaint joint = new Complaint(ComplaintTypes.CIVIL, 0, doc, ObjectTypes.JOINT, false);
        Complaint additional = new Complaint(ComplaintTypes.CIVIL, 0, doc, ObjectTypes.ADDITIONAL, false);
        civilCase.addComplaint(joint);
        civilCase.addComplaint(additional);
        // After registration, each joined complaint carries the case's supervisory number, its own
        // unique number, the primary's first-instance number, and the primary's regCardId as
        // inherited info.
        civilCase.regHTTP();

        String kasNadzNumber = civilCase.getKasNadzNumber();
        assertTrue(kasNadzNumber.matches("77-КГ\\d\\d-\\d+"));
        assertEquals(joint.getInfo("№ надз. пр-ва"), kasNadzNumber);
        assertEquals(additional.getInfo("№ надз. пр-ва"), kasNadzNumber);
        assertNotEquals(joint.getInfo("Уникальный номер жалобы"), primary.getInfo("Уникальный номер жалобы"));
        assertEquals(joint.getInfo("№ дела в 1-й инстанции"), primary.getInfo("№ дела в 1-й инстанции"));
        assertEquals(joint.getInheritedInfo("regCardId"), primary.getParentInfo("regCardId"));

        // A criminal case gets a supervisory number with the criminal letter code.
        ComplaintCase criminalCase = new ComplaintCase(new Complaint(ComplaintTypes.CRIMINAL, 0, doc, ObjectTypes.PRIMARY, false));
        criminalCase.regHTTP();
        assertTrue(criminalCase.isRegistered());
        assertTrue(criminalCase.getKasNadzNumber().matches("50-УД\\d\\d-\\d+"));
    }

    // Also run by the pom's second surefire execution, on a JVM whose default charset is windows-1251.
    @Test
    public void readsAnswersAsUTF8WhateverTheDefaultCharsetAndKeepsNullFields() throws Exception {
        // The record is placed straight into the store, so a partial-name lookup must decode the
        // Cyrillic reply as UTF-8 whatever the default charset is. createMap turns a JSON null
        // into the string "null".
        JSONObject person = new JSONObject();
        person.put("id", 901L);
        person.put("guid", "guid-901");
        person.put("fullName", "Сидоров Пётр Ильич");
        backEnd.stored.get("persons").add(person);
        assertEquals(ERPEntity.findPersonHTTPInfo("Сидоров Пётр").get("guid"), "guid-901");
        assertEquals(HTTPTools.findRecordValue("Акционерное общество", "user/person/dictionary/ultypes"), "2");

        Map<String, String> record = HTTPTools.createMap("{\"guid\":\"guid-901\",\"middleName\":null}");
        assertEquals(record.get("guid"), "guid-901");
        assertEquals(record.get("middleName"), "null");
    }

    @Test
    public void aWrongPasswordIsLoggedAndFails() {
        // With a wrong password the GET fails, the reply is logged, and the failure reaches the
        // caller as a ParseException.
        new VSRFToolsConfig("http://127.0.0.1:" + backEnd.getPort() + "/", null, 4000, "tester", "wrong");
        expectThrows(ParseException.class, () -> new Department().findID());
        assertTrue(logged().contains("GET запрос не удался! Вот что прилетело в ответ"));
    }
}
