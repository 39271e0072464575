/*
 * Checks the data and text helpers of Tools offline: reading numbered variants from data files as
 * a Map, a JSONObject or a whole JSONArray, dumping a map to the TestNG Reporter log, random
 * strings over named alphabets, and trimming years. Logged lines are checked by reading the
 * Reporter output of the running test.
 */
package ru.dorvator.vsrftools;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.testng.Reporter;
import org.testng.annotations.Test;

/**
 * The data and text helpers of Tools, on the files shipped under src/tests/data.
 */
public class ToolsDataTest {

    /**
     * Only lines logged while the current test runs are returned, so one test's output never
     * satisfies another test's checks.
     */
    private static List<String> logged() {
        return Reporter.getOutput(Reporter.getCurrentTestResult());
    }

    @Test
    public void readsVariantsFromADataFileAndDumpsThem() throws Exception {
        // Index 1 picks the second variant; getInfoAsJSONArray returns every variant in the file.
        Map<String, String> contact = Tools.getInfoAsMap("entity_contacts", 1);
        assertEquals(contact.get("Тип контакта"), "Электронная почта");

        JSONObject doc = Tools.getInfoAsJSONObject("UPDDoc", 0);
        assertEquals(((JSONArray) doc.get("authors")).size(), 1);

        JSONArray addresses = Tools.getInfoAsJSONArray("entity_addresses");
        assertEquals(((JSONObject) addresses.get(2)).get("Тип ввода адреса"), "Другие страны");

        Tools.dumpMapContents(contact);
        assertTrue(logged().contains("# Контакт : ivanov@example.ru"));
    }

    @Test
    public void getInfoAsMapPastTheLastVariantGivesNull() throws Exception {
        // The file has variants 0 and 1 only, so index 2 yields null and a logged warning rather
        // than an exception.
        assertNull(Tools.getInfoAsMap("entity_contacts", 2));
        assertTrue(logged().contains("В JSON'е нет столько вариантов! Держи null, делай с ним че хочешь."));
    }

    @Test
    public void generateRandomStringDrawsFromTheChosenAlphabet() {
        // The length of 200 makes a stray character very likely to show. digitsOnly draws only 1
        // to 9, an unknown mode falls back to Cyrillic capitals, and length 0 gives an empty
        // string.
        assertTrue(Tools.generateRandomString(200, "charsOnly").matches("[А-ЯЁ]{200}"));
        assertTrue(Tools.generateRandomString(200, "digitsOnly").matches("[1-9]{200}"));
        assertTrue(Tools.generateRandomString(200, "chars&digits").matches("[А-ЯЁ0-9]{200}"));
        assertTrue(Tools.generateRandomString(200, "eng&digits").matches("[A-Z0-9]{200}"));
        assertTrue(Tools.generateRandomString(200, "anything").matches("[А-ЯЁ]{200}"));
        assertEquals(Tools.generateRandomString(0, "digitsOnly"), "");
    }

    @Test
    public void trimYearKeepsTheLastTwoDigitsOfTheYear() {
        // Works both on a bare year and on a year at the end of a date: 1947 becomes 47.
        assertEquals(Tools.trimYear("1947"), "47");
        assertEquals(Tools.trimYear("12.05.1947"), "12.05.47");
    }
}
