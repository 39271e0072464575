/*
 * Checks that sending groups, destinations, outgoing documents and UPD documents come out with the
 * expected fields when built straight from their data files, with no back end running. Each test
 * builds the objects, reads their getters and checks their dump and error paths. For those paths
 * it looks for exact lines in the TestNG Reporter output of the current test, through logged().
 */
package ru.dorvator.vsrftools.objects;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import java.util.List;

import org.testng.Reporter;
import org.testng.annotations.Test;

/**
 * SendingGroup, Destination, OutgoingDocument and UPDDoc built from the data files, without the network.
 */
public class OtherObjectsTest {

    /**
     * Returns the lines written to the TestNG Reporter for the running test result only, so a
     * contains check sees just the messages logged by calls made in that test method.
     */
    private static List<String> logged() {
        return Reporter.getOutput(Reporter.getCurrentTestResult());
    }

    @Test
    public void sendingGroupKeepsItsMembersOffline() throws Exception {
        SendingGroup group = new SendingGroup(0, true);
        // The group name is checked by shape, not by value: the fixed prefix followed by exactly
        // ten uppercase Cyrillic letters or digits.
        assertTrue(group.getMainInfo("Название группы").matches("Суды Москвы-[А-ЯЁ0-9]{10}"));

        ERPEntity person = new ERPEntity("individual", 0, 2, 0, 0, 0, false);
        group.addMember(new Destination(person, 1), false);
        group.dumpInfo();
        assertTrue(logged().contains("> Адрес: <г. Санкт-Петербург, Невский пр., д. 1>"));
        assertTrue(logged().contains("# Владелец : Секретариат Пленума"));
        assertFalse(group.isRegistered());

        group.removeMember(0);
        assertTrue(group.getMembers().isEmpty());
    }

    @Test
    public void destinationByIndexAndBySearchText() throws Exception {
        ERPEntity person = new ERPEntity("individual", 0, 3, 0, 0, 0, false);
        // Index 2 must return the very object held at position 2 of the person's address list, as
        // assertSame shows. The search text must return the one at position 1.
        assertSame(new Destination(person, 2).getDestinationAddress(), person.getAddreses().get(2));
        assertSame(new Destination(person, "Невский").getDestinationAddress(), person.getAddreses().get(1));

        // Neither a text with no matching address nor index 3 throws. Each gives a null address
        // and logs its own error line, which the test matches in full.
        assertNull(new Destination(person, "Казань").getDestinationAddress());
        assertTrue(logged().contains("Ошибка при создании объекта! Не могу найти такой адрес!"));
        assertNull(new Destination(person, 3).getDestinationAddress());
        assertTrue(logged().contains("Ошибка при создании объекта! Не могу поднять адрес!"));
    }

    @Test
    public void outgoingDocumentAndUPDDocReadTheirFiles() throws Exception {
        assertEquals(new OutgoingDocument(0).getMainInfo().get("Вид документа"), "Письмо");

        UPDDoc doc = new UPDDoc(0);
        assertEquals(doc.getDepartment().getName(), "Секретариат Пленума");
        assertEquals(doc.getType(), "Докладная записка");
        assertEquals(doc.getAuthors().get(0), "Иванов И.И.");
        assertEquals(doc.getCoreFaces().size(), 1);
        assertEquals(doc.getWhereFrom(), "Тверской районный суд г. Москвы");
        doc.dumpInfo();
        // Both the document's and its department's dumpInfo log labelled lines. The test matches
        // whole lines, so any change to spacing or to the label text breaks these checks.
        assertTrue(logged().contains("# department (имя): Секретариат Пленума"));
        doc.getDepartment().dumpInfo();
        assertTrue(logged().contains("# status: Передано"));
    }
}
