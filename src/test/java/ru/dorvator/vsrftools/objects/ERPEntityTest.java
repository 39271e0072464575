/*
 * Builds ERPEntity objects from the data files offline. The constructor takes a type, a main
 * variant, counts of addresses, contacts, documents and representatives in that order, and a
 * randomize flag. The tests check that counts are capped at what the files hold, that full names
 * and full addresses are composed, and that findMap looks entries up by text. They also check that
 * addInfo appends one entity's lists to another's, and how mergeEntities combines two entities
 * into a chosen type.
 */
package ru.dorvator.vsrftools.objects;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertSame;
import static org.testng.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.testng.Reporter;
import org.testng.annotations.Test;

/**
 * ERPEntity built from the data files, without the network.
 */
public class ERPEntityTest {

    private static List<String> logged() {
        return Reporter.getOutput(Reporter.getCurrentTestResult());
    }

    @Test
    public void buildsAnIndividualWithItsFullNameAndAddresses() throws Exception {
        // Counts 2, 2, 1 and 1 map to addresses, contacts, documents and representatives. The
        // first full address is assembled from its parts, while the second is a free-text one
        // returned as written.
        ERPEntity person = new ERPEntity("individual", 0, 2, 2, 1, 1, false);
        assertEquals(person.getMainInfo("fullName"), "Иванов Иван Иванович");
        assertEquals(person.getAddreses().get(0).get("fullAddress"),
                "101000, Российская Федерация, г. Москва, Тверской район, Москва, Москва, ул. Тверская, 5, 12");
        assertEquals(person.getAddreses().get(1).get("fullAddress"), "г. Санкт-Петербург, Невский пр., д. 1");
        assertEquals(person.getContacts().size(), 2);
        assertEquals(person.getDocs().size(), 1);
        assertEquals(person.getReps().size(), 1);

        person.dumpERPObjectInfo();
        assertTrue(logged().contains("# fullName : Иванов Иван Иванович"));
        assertTrue(logged().contains(">> Полный адрес : г. Санкт-Петербург, Невский пр., д. 1"));
        // The two-flag overload prints a summary, including the document count.
        person.dumpERPObjectInfo(true, true);
        assertTrue(logged().contains("Полное имя / Наименование: < Иванов Иван Иванович >"));
        assertTrue(logged().contains("Количество документов: <1>"));
    }

    @Test
    public void countsPastTheFileStopAtItsEndAndAnUnknownVariantTakesTheFirst() throws Exception {
        // Variant 9 does not exist, so the first variant is used with a warning. Five addresses
        // and four documents are asked for, but only three and two exist, and the counts are cut
        // without an error.
        ERPEntity person = new ERPEntity("individual", 9, 5, 0, 4, 0, false);
        assertEquals(person.getMainInfo("Фамилия"), "Иванов");
        assertTrue(logged().contains("* Такого варианта инфы нет!! Достаю первый..."));
        assertEquals(person.getAddreses().size(), 3);
        assertEquals(person.getDocs().size(), 2);
        assertTrue(person.getContacts().isEmpty());
    }

    @Test
    public void randomizeInfoChangesTheFieldsItNames() throws Exception {
        // Randomizing appends a hyphen and ten Cyrillic capitals to the first name, empties the
        // patronymic, and replaces the number with 11 digits from 1 to 9. fullName and fullAddress
        // are then rebuilt from the changed parts.
        ERPEntity person = new ERPEntity("individual", 1, 1, 1, 1, 1, true);
        assertTrue(person.getMainInfo("Имя").matches("Анна-[А-ЯЁ]{10}"));
        assertEquals(person.getMainInfo("Отчество"), "");
        assertTrue(person.getMainInfo("Номер СНИЛС").matches("[1-9]{11}"));
        assertTrue(person.getMainInfo("fullName").startsWith(person.getMainInfo("Фамилия") + " " + person.getMainInfo("Имя")));
        Map<String, String> address = person.getAddreses().get(0);
        assertTrue(address.get("Улица").startsWith("ул. Тверская-"));
        assertTrue(address.get("fullAddress").endsWith(address.get("Улица") + ", " + address.get("Дом") + ", " + address.get("Квартира")));
        assertTrue(person.getContacts().get(0).get("Контакт").toString().matches("\\+7 495 123-45-67-[1-9]{5}"));
        assertTrue(person.getDocs().get(0).get("Номер").toString().matches("[1-9]{6}"));
        assertTrue(person.getReps().get(0).get("Должность").toString().startsWith("Юрист-"));
    }

    @Test
    public void buildsALegalEntityWithoutDocuments() throws Exception {
        // For a legal entity fullName equals the name field and getDocs is null, not an empty
        // list, so callers must check for null.
        ERPEntity company = new ERPEntity("legal", 1, 1, 1, 1, 1, true);
        assertTrue(company.getMainInfo("fullName").startsWith("АО Василёк-"));
        assertEquals(company.getMainInfo("fullName"), company.getMainInfo("Наименование"));
        assertEquals(company.getMainInfo("Номер ИНН"), "");
        assertNull(company.getDocs());
        assertEquals(company.getAddreses().size(), 1);
    }

    @Test
    public void findMapByEachTypeAndByAnUnknownOne() throws Exception {
        // findMap accepts both short kinds and edit-form titles, and returns the stored map
        // itself, as assertSame shows.
        ERPEntity person = new ERPEntity("individual", 0, 3, 2, 2, 1, false);
        assertSame(person.findMap("Тверская", "address"), person.getAddreses().get(0));
        assertSame(person.findMap("Минск", "Редактирование адреса"), person.getAddreses().get(2));
        assertSame(person.findMap("ivanov@", "contact"), person.getContacts().get(1));
        assertSame(person.findMap("ФМС", "doc"), person.getDocs().get(1));
        assertSame(person.findMap("Юрист", "Редактирование представительства"), person.getReps().get(0));

        // An unknown kind and a text that matches nothing both return null, each with its own
        // logged line; the second one lists the fields searched.
        assertNull(person.findMap("Тверская", "phone"));
        assertTrue(logged().contains("По заданным параметрам невозможно найти мапу..."));
        assertNull(person.findMap("Казань", "address"));
        assertTrue(logged().contains("Не смог найти мапу типа <address> по параметру <[fullAddress, Улица, Примечание, Дом, Квартира]>=<Казань>!"));
    }

    @Test
    public void addInfoAppendsTheOtherEntitysListsAndDocumentsOnlyBetweenIndividuals() throws Exception {
        ERPEntity person = new ERPEntity("individual", 0, 1, 1, 1, 0, false);
        // Lists are appended: addresses 1+2=3, contacts 1+1=2, documents 1+2=3 and representatives
        // 0+1=1. A legal target takes addresses 1+3=4 but keeps null documents.
        person.addInfo(new ERPEntity("individual", 1, 2, 1, 2, 1, false));
        assertEquals(person.getAddreses().size(), 3);
        assertEquals(person.getContacts().size(), 2);
        assertEquals(person.getDocs().size(), 3);
        assertEquals(person.getReps().size(), 1);

        ERPEntity company = new ERPEntity("legal", 0, 1, 0, 0, 0, false);
        company.addInfo(person);
        assertEquals(company.getAddreses().size(), 4);
        assertNull(company.getDocs());
    }

    @Test
    public void mergeEntitiesOfTwoIndividuals() throws Exception {
        ERPEntity anna = new ERPEntity("individual", 1, 1, 0, 1, 0, false);
        ERPEntity ivan = new ERPEntity("individual", 0, 1, 0, 1, 0, false);
        // In mode 2 the name comes from the second entity while the entrepreneur flag ends up
        // true; addresses and documents of both are joined (1+1=2). The second entity's own flag
        // stays false, so the inputs are not changed.
        ERPEntity merged = ERPEntity.mergeEntities(anna, ivan, "individual", 2);
        assertEquals(merged.getMainInfo("fullName"), "Иванов Иван Иванович");
        assertEquals(merged.getMainInfo("Индивидуальный предприниматель"), "true");
        assertEquals(merged.getAddreses().size(), 2);
        assertEquals(merged.getDocs().size(), 2);
        assertEquals(ivan.getMainInfo("Индивидуальный предприниматель"), "false");

        // In mode 1 the name mixes parts of both entities, and the tax number field is still
        // filled.
        merged = ERPEntity.mergeEntities(new ERPEntity("individual", 1, 0, 0, 0, 0, false),
                new ERPEntity("individual", 0, 0, 0, 0, 0, false), "individual", 1);
        assertEquals(merged.getMainInfo("fullName"), "Петрова Анна Иванович");
        assertEquals(merged.getMainInfo("Номер ИНН"), "771234567890");
    }

    @Test
    public void mergeEntitiesIntoALegalEntity() throws Exception {
        // Merged into a legal entity, the name field is formed from the individual's parts. In the
        // next case the company keeps its KPP and null documents while taking the individual's
        // full name.
        ERPEntity merged = ERPEntity.mergeEntities(new ERPEntity("individual", 0, 0, 0, 0, 0, false),
                new ERPEntity("individual", 1, 0, 0, 0, 0, false), "legal", 2);
        assertEquals(merged.getType(), "legal");
        assertEquals(merged.getMainInfo("Наименование"), "Петрова Анна");

        ERPEntity company = new ERPEntity("legal", 0, 1, 0, 0, 0, false);
        merged = ERPEntity.mergeEntities(new ERPEntity("individual", 0, 1, 0, 1, 0, false), company, "legal", 1);
        assertEquals(merged.getMainInfo("Наименование"), "Иванов Иван Иванович");
        assertEquals(merged.getMainInfo("Номер КПП"), "770101001");
        assertEquals(merged.getAddreses().size(), 2);
        assertNull(merged.getDocs());
    }

    @Test
    public void mergeEntitiesOfALegalEntityAndAnIndividualKeepTheResultsOwnRegistrarCountry() throws Exception {
        // The result keeps the registrar country that belongs to its own type: foreign when it is
        // legal, Russian when it is individual. The source entity keeps its own name.
        ERPEntity foreign = new ERPEntity("legal", 1, 0, 0, 0, 0, false);
        ERPEntity merged = ERPEntity.mergeEntities(foreign, new ERPEntity("individual", 0, 0, 0, 0, 0, false), "legal", 1);
        assertEquals(merged.getMainInfo("Наименование"), "Иванов Иван Иванович");
        assertEquals(merged.getMainInfo("Страна-регистратор"), "Иностранное государство");
        assertEquals(foreign.getMainInfo("Наименование"), "АО Василёк");

        merged = ERPEntity.mergeEntities(foreign, new ERPEntity("individual", 0, 0, 0, 0, 0, false), "individual", 1);
        assertEquals(merged.getMainInfo("Страна-регистратор"), "Российская Федерация");
    }
}
