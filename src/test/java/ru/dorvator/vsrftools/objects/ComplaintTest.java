/*
 * Builds Complaint and ComplaintCase from the data files without any HTTP call. It checks which
 * proceeding fields each object type keeps or clears, randomized fields, parsing of supervisory
 * numbers, and the Reporter dumps of faces and status. A case must be started with a primary
 * complaint; joint, additional or repeated complaints added afterwards take their cleared
 * proceeding data and their core faces from it.
 */
package ru.dorvator.vsrftools.objects;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.testng.Reporter;
import org.testng.annotations.Test;

import ru.dorvator.vsrftools.constants.ComplaintTypes;
import ru.dorvator.vsrftools.constants.ObjectTypes;

/**
 * Complaint and ComplaintCase built from the data files, without the network.
 */
public class ComplaintTest {

    private static List<String> logged() {
        return Reporter.getOutput(Reporter.getCurrentTestResult());
    }

    /**
     * Civil, variant 0, a fresh UPDDoc and randomization off, so every field read in these tests
     * is fixed.
     */
    private static Complaint civil(String objectType) throws Exception {
        return new Complaint(ComplaintTypes.CIVIL, 0, new UPDDoc(), objectType, false);
    }

    @Test
    public void primaryAndSecondaryKeepTheirProceedingData() throws Exception {
        // Primary and secondary read their proceeding data from different entries, as the
        // differently worded proceeding types show.
        Complaint primary = civil(ObjectTypes.PRIMARY);
        assertEquals(primary.getActionType(), "Первичная");
        assertEquals(primary.getInfo("Тип пр-ва"), "Гражданское");
        assertEquals(primary.getInfo("Код региона"), "77");

        Complaint secondary = civil(ObjectTypes.SECONDARY);
        assertEquals(secondary.getActionType(), "Повторная");
        assertEquals(secondary.getInfo("Тип пр-ва"), "Гражданские дела");
        assertEquals(secondary.getInfo("Суд"), "Тверской районный суд г. Москвы");
    }

    @Test
    public void jointAdditionalAndRepeatedClearTheProceedingData() throws Exception {
        // Each pair is an object type with its expected action type; the message names the type
        // and key so a failing pair is identifiable.
        String[][] expected = {{ObjectTypes.JOINT, "Первичная"}, {ObjectTypes.ADDITIONAL, "Дополнительная"}, {ObjectTypes.REPEATED, "Повторная"}};
        for (String[] pair : expected) {
            Complaint complaint = civil(pair[0]);
            assertEquals(complaint.getActionType(), pair[1]);
            // All of these proceeding fields must come back as empty strings, while the subject of
            // the claim survives.
            for (String key : new String[]{"Тип пр-ва (complreg)", "Тип пр-ва (forNumber)", "Тип пр-ва", "Код региона", "Имя региона", "Суд", "№ дела в 1-й инстанции"}) {
                assertEquals(complaint.getInfo(key), "", pair[0] + " " + key);
            }
            assertEquals(complaint.getInfo("Предмет иска"), "О взыскании долга");
        }
    }

    @Test
    public void criminalComplaintRandomizesItsOwnFields() throws Exception {
        // With randomization on, randomized fields keep their file value as a prefix followed by a
        // suffix, and the listed criminal-only fields stay empty.
        Complaint complaint = new Complaint(ComplaintTypes.CRIMINAL, 0, new UPDDoc(), ObjectTypes.PRIMARY, true);
        assertEquals(complaint.getInfo("Тип пр-ва"), "Уголовное");
        assertTrue(complaint.getInfo("Перечень статей УК").startsWith("ст. 158 ч. 2-"));
        assertTrue(complaint.getInfo("№ дела в 1-й инстанции").startsWith("1-89/2016-"));
        assertEquals(complaint.getInfo("Суд участок / Военный трибунал"), "");
        assertEquals(complaint.getInfo("№ апелляц. пр-ва 2"), "");
    }

    @Test
    public void proceedingTypesAndNadzNumbers() throws Exception {
        // An unknown long type yields an empty string. In the worked number 77-КГ17-1234, the
        // parts give region 77, the civil-cases type, year 2017 (widened from 17) and number 1234.
        assertEquals(Complaint.findShortProceedingType("Уголовные дела"), "УД");
        assertEquals(Complaint.findShortProceedingType("Нет такого"), "");
        Map<String, String> parts = Complaint.breakNadzNumber("77-КГ17-1234");
        assertEquals(parts.get("regionCode"), "77");
        assertEquals(parts.get("nadzType"), "Гражданские дела");
        assertEquals(parts.get("nadzYear"), "2017");
        assertEquals(parts.get("number"), "1234");
    }

    @Test
    public void dumpsFacesAndStatusBeforeAndAfterTheReviewResult() throws Exception {
        Complaint complaint = civil(ObjectTypes.PRIMARY);
        // The two flags given to addFace show up in the dump as the face's role flags at index 0.
        complaint.addFace(new ERPEntity("individual", 0, 0, 0, 0, 0, false), true, false);
        complaint.dumpInfo();
        assertTrue(logged().contains("# Персоналия <0> : Иванов Иван Иванович, В отношении кого: <true>, Кто подал жалобу: <false>"));

        // Before any status is set the dump reports that none is entered; status 1 and review
        // result 1 then print different texts.
        complaint.dumpStatusInfo();
        assertTrue(logged().contains("# Результат рассмотрения ещё не внесен..."));

        complaint.setComplaintStatus(1);
        complaint.dumpStatusInfo();
        assertTrue(logged().contains("# Результат рассмотрения : Передано в судебное заседание"));

        complaint.setCurrentReviewResult(1, true);
        // For a primary complaint the detailed dump also notes that it can have no inherited info.
        complaint.dumpInfo(true, false, true, true, true);
        assertTrue(logged().contains("# Результат рассмотрения : Возвращено без рассмотрения"));
        assertTrue(logged().contains("# Жалоба не joAddRep. У нее не может быть inheritedInfo..."));
    }

    @Test
    public void complaintCaseInheritsIntoAJoinedComplaint() throws Exception {
        Complaint primary = civil(ObjectTypes.PRIMARY);
        primary.addFace(new ERPEntity("individual", 0, 0, 0, 0, 0, false), true, true);
        // The case takes its type and first-instance data from the primary complaint.
        ComplaintCase complaintCase = new ComplaintCase(primary);
        assertEquals(complaintCase.getType(), ComplaintTypes.CIVIL);
        assertEquals(complaintCase.getG1delo("Предмет иска"), "О взыскании долга");
        assertEquals(complaintCase.getG1delo("Дата решения в первой инстанции"), "20.12.16");

        Complaint joint = civil(ObjectTypes.JOINT);
        // Adding the joint complaint fills its proceeding fields from the primary one and gives it
        // the same core faces.
        complaintCase.addComplaint(joint);
        assertEquals(complaintCase.getComplaints().size(), 2);
        assertEquals(joint.getInfo("Тип пр-ва"), "Гражданское");
        assertEquals(joint.getInfo("Код региона"), "77");
        assertEquals(joint.getInfo("№ дела в 1-й инстанции"), "2-1234/2016");
        assertEquals(joint.getCoreFaces(), primary.getCoreFaces());
        complaintCase.dumpInfo();
        assertTrue(logged().contains("# g1delo (только номер) : 2-1234/2016"));
    }

    @Test
    public void complaintCaseRefusesAJointFirstComplaint() throws Exception {
        // A joint first complaint is refused by logging, not by an exception: the case stays empty
        // and unregistered.
        ComplaintCase complaintCase = new ComplaintCase(civil(ObjectTypes.JOINT));
        assertTrue(logged().contains("Первая жалоба в производстве не может быть JoAddRep!"));
        assertTrue(complaintCase.getComplaints().isEmpty());
        assertFalse(complaintCase.isRegistered());
    }
}
