/*
 * Static helpers for Selenide/TestNG UI tests against an ExtJS web app: logging to the console and
 * to TestNG Reporter, reading test data from JSON files under src/tests/data, highlighting
 * elements, and driving ExtJS widgets (bound lists, checkboxes, date pickers, file upload).
 * Element state is read from ExtJS CSS classes such as x-item-disabled and x-form-cb-checked, not
 * from DOM attributes. Methods that use the browser directly take the static WebDriver and timeout
 * from VSRFToolsConfig, so a VSRFToolsConfig must be constructed before highlight, flash,
 * findElementIndex, uploadFile or calendarDate are called. Fixed Selenide.sleep pauses give
 * widgets time to render between steps.
 */
package ru.dorvator.vsrftools;

import com.codeborne.selenide.ElementsCollection;
import com.codeborne.selenide.Selenide;
import com.codeborne.selenide.SelenideElement;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.testng.Reporter;

import ru.dorvator.vsrftools.internal.Backend;

import static com.codeborne.selenide.Condition.attribute;
import static com.codeborne.selenide.Condition.cssClass;
import static com.codeborne.selenide.Condition.exactText;
import static com.codeborne.selenide.Condition.text;
import static com.codeborne.selenide.Condition.visible;
import static com.codeborne.selenide.Selectors.byClassName;
import static com.codeborne.selenide.Selectors.byText;
import static com.codeborne.selenide.Selectors.byXpath;
import static com.codeborne.selenide.Selenide.$;
import static com.codeborne.selenide.Selenide.$$;

/**
 * Класс Tools содержит набор инструментов для упрощения работы внутри ВСРФ.
 * Для удобства использования это статичный класс, что позволяет обращаться к любым его методам напрямую, как, например,
 * <code>import static ru.dorvator.vsrftools.Tools.*;</code>
 * <p>
 * <pre>
 * {@code
 * highlight($(According_vsrf_form.button_monitoring));
 * Map testmap = getInfoAsMap("project", 0);
 * dumpMapContents(testmap);
 * }
 * </pre>
 * <p>
 * <p>
 * <h2>Содержит следующие группы методов:</h2>
 * <ul>
 * <li>Методы вывода данных</li>
 * <ul>
 * <li>{@link #customLogger(String text) customLogger} пишет текст в консоль и в лог TestNG Reporter.</li>
 * <li>{@link #dumpMapContents(Map map) dumpMapContents} вывод содержимого Map-объекта в лог.</li>
 * <li>{@link #highlight(SelenideElement element) highlight} выделяет искомый элемент в браузере на несколько секунд.</li>
 * <li>{@link #flash(SelenideElement element) flash} тот же highlight но на доли секунды.</li>
 * <li>{@link #findElementIndex(java.lang.String className) findElementIndex} найти индекс элемента по className среди видимых элементов.</li>
 * <li>{@link #findElementIndex(java.lang.String className, com.codeborne.selenide.SelenideElement parent) findElementIndex} найти индекс элемента по className внутри его родителя.</li>
 * </ul>
 * <li>Извлечение данных из JSON-файлов</li>
 * <ul>
 * <li>{@link #getInfoAsMap(java.lang.String, int) getInfoAsMap} извлечь из json-файла с именем <code>"JSONfilename"</code> из <code>src/tests/data/</code> набор данных с индексом <code>"variant"</code> в виде Map.</li>
 * <li>{@link #getInfoAsJSONArray(java.lang.String) getInfoAsJSONArray} извлечь из json-файла с именем <code>"JSONfilename"</code> из <code>src/tests/data/</code> весь массив наборов данных.</li>
 * <li>{@link #getInfoAsJSONObject(java.lang.String, int) getInfoAsJSONObject} извлечь набор данных с индексом <code>"variant"</code> в виде JSONObject.</li>
 * </ul>
 * <li>Другие методы (работа над элементами, текстом, ExtJS-стафф, состояниями и тд)</li>
 * <ul>
 * <li>{@link #elementState(com.codeborne.selenide.SelenideElement element) elementState} состояние регулируемого элемента (активный/disabled) в булеан.</li>
 * <li>{@link #checkEnabled(com.codeborne.selenide.SelenideElement element, boolean enabled) checkEnabled} Проверяет на то enabled или нет элемент.</li>
 * <li>{@link #uploadFile(com.codeborne.selenide.SelenideElement uploadButton, java.lang.String relativePath) uploadFile} Заливает файл.</li>
 * <li>{@link #convertToXpathLocator(com.codeborne.selenide.SelenideElement input) convertToXpathLocator} конвертировать локатор в xpath.</li>
 * <li>{@link #calendarDate(com.codeborne.selenide.SelenideElement parentElement, java.lang.String label, java.lang.String date) calendarDate} выставить дату через calendar widget.</li>
 * <li>{@link #setCheckbox(com.codeborne.selenide.SelenideElement parentElement, java.lang.String label, boolean value) setCheckbox} выставляет галку на checkbox'е.</li>
 * <li>{@link #readCheckbox(com.codeborne.selenide.SelenideElement parentElement, java.lang.String label) readCheckbox} читает состояние checkbox'a.</li>
 * <li>{@link #trimYear(java.lang.String longYear) trimYear} преобразует длинный год в короткий, например из 1947 в 47.</li>
 * <li>{@link #pressESC() pressESC} нажимает Escape (ну или системную ESC).</li>
 * <li>{@link #generateRandomString(int length, java.lang.String mode) generateRandomString} генерирует строку из рандомных символов в нужном алфавите.</li>
 * </ul>
 * <li>Драйверные классы и структуры</li>
 * <ul>
 * <li>{@link ru.dorvator.vsrftools.VSRFToolsConfig класс VSRFToolsConfig}</li>
 * <li>{@link ru.dorvator.vsrftools.internal.Backend класс Backend}</li>
 * </ul>
 * </ul>
 *
 * @see org.json.simple.JSONObject
 * @see org.json.simple.JSONArray
 * @see java.util.Map
 */

public class Tools {

    //
    // Вывод в консоль / лог TestNG
    //
    /**
     * Функция пишет текст в консоль и в лог TestNG Reporter.
     *
     * @param text Текст который вывести.
     */

    static public void customLogger(String text) {
        // Each message goes to both sinks, so it shows in console output and in the TestNG report.
        // Every other logging call in this class goes through here.
        System.out.println(text);
        Reporter.log(text);
    }

    //
    // Выделение элемента в браузере на 3 секунды с сообщениями в лог
    //
    public static void highlight(SelenideElement element) throws IOException {
        customLogger("");
        customLogger("...........ZzZ........ ИЩУ ЭЛЕМЕНТ! ...........ZzZ........");

        // The 1 s pause before highlighting and the 3 s hold afterwards give someone watching the
        // browser time to spot the element, so each call takes about 4 s. Keep the Backend
        // highlight and unhighlightLast calls paired, with no other highlight between them.
        Selenide.sleep(1000);
        Backend.highlightElement(element, VSRFToolsConfig.driver);
        customLogger("ЭЛЕМЕНТ СЕЙЧАС ВЫДЕЛЕН!!");

        Selenide.sleep(3000);
        Backend.unhighlightLast(VSRFToolsConfig.driver);
        customLogger("...........!!!........ ПРОДОЛЖАЮ РАБОТУ! ...........!!!........");
        customLogger("");
    }

    /**
     * Выделяет в браузере элемент на доли секунды, после чего убирает выделение.
     *
     * @param element Элемент, который выделить.
     * @throws IOException
     */
    public static void flash(SelenideElement element) throws IOException {
        // Uses the same highlight and unhighlight pair as highlight, but holds it for only 200 ms
        // and writes nothing to the log.
        Backend.highlightElement(element, VSRFToolsConfig.driver);
        Selenide.sleep(200);
        Backend.unhighlightLast(VSRFToolsConfig.driver);
    }

    //
    // Выемка данных из JSON-массива (как хэш)
    //
    /**
     * Позволяет закинуть в Map данные из json-файла так, что ключом хэша будет являться название поля в файле, а
     * значением хэша -- собственно значение этого поля.
     * <br>
     * Рассмотрим типичный файл:
     * <pre>
     * {@code
     * {
     * "project": [
     *         {
     *                 "root_organization": "Веселый оптовик",
     *                 "project_name": "Новый проект ратайяхи",
     *                 "star_year": "1844",
     *                 "end_year_virgin": "48",
     *                 "priyaritet": "Менее приоритетный proj (mega_peta)",
     *                 "subordinate_organization": "ПромРеактив",
     *                 "director": "КонтрГента",
     *                 "nibr_category": "ПрикоПный"
     *         },
     *         {
     *                 "root_organization": "Наша элитная организация",
     *                 "project_name": "Новый проект дельфина",
     *                 "star_year": "1170",
     *                 "end_year_virgin": "47",
     *                 "priyaritet": "Суперприоритетный proj (I)",
     *                 "subordinate_organization": "Г.к. Нефтегазмаркет",
     *                 "price": "КотиКофе"
     *         }
     * ]
     * }
     * }
     *
     * </pre>
     * <p>
     * <p>
     * Вызов getInfoAsMap("project", 0) вернёт Map в виде:
     * <pre>
     * {@code
     * {
     * "root_organization": "Веселый оптовик",
     * "project_name": "Новый проект ратайяхи",
     * "star_year": "1844",
     * "end_year_virgin": "48",
     * "priyaritet": "Менее приоритетный proj (mega_peta)",
     * "subordinate_organization": "ПромРеактив",
     * "director": "КонтрГента",
     * "nibr_category": "ПрикоПный"
     * }
     * }
     * </pre>
     * <p>
     * Сами понимаете, getInfoAsMap("project", 1) вернёт:
     * <pre>
     * {@code
     * {
     * "root_organization": "Наша элитная организация",
     * "project_name": "Новый проект дельфина",
     * "star_year": "1170",
     * "end_year_virgin": "47",
     * "priyaritet": "Суперприоритетный proj (I)",
     * "subordinate_organization": "Г.к. Нефтегазмаркет",
     * "price": "КотиКофе"
     * }
     * }
     * </pre>
     *
     * @param JSONfilename Название JSON-файла для выемки (без .json).
     *                     Для получения данных из project.json необходимо скормить функции <code>"project"</code>.
     * @param variant      Индекс набора данных в массиве; если такого нет, возвращается null.
     * @return Функция возвращает готовый Map.
     */
    public static Map<String, String> getInfoAsMap(String JSONfilename, int variant) throws IOException, ParseException, IndexOutOfBoundsException {
        // The path is relative to the process working directory. The file name is also used as the
        // top-level key: "project" reads src/tests/data/project.json and expects an array under
        // "project".
        String filePath =  "src/tests/data/"+JSONfilename+".json";
        // Fields from the selected JSON object are copied into this new map one by one below.
        Map fieldValues = new HashMap<>();
        JSONParser jsonParser = new JSONParser();
        // The cast requires the file's root to be a JSON object. A root array throws
        // ClassCastException.
        JSONObject jsonObject;
        try (FileReader fr = new FileReader(filePath)) {
            jsonObject = (JSONObject) jsonParser.parse(fr);
        }

        // If the file has no key equal to JSONfilename, this is null. The get below then throws a
        // NullPointerException, which is not caught.
        JSONArray infoSetList = (JSONArray) jsonObject.get(JSONfilename);

        JSONObject infoSet;
        // JSONArray is a list, so an out-of-range variant (negative, or >= size) raises
        // IndexOutOfBoundsException. Only that case is logged and turned into a null return.
        // Example: with two entries, variant 2 returns null.
        try {
            infoSet = (JSONObject) infoSetList.get(variant);
        }catch(IndexOutOfBoundsException ex) {
            customLogger("");
            customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            customLogger("В JSON'е нет столько вариантов! Держи null, делай с ним че хочешь.");
            customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            customLogger("");
            return null;
        }

        // Copies every field of the chosen object into the new HashMap, so later changes to the
        // map do not touch infoSet.
        for (Object key : infoSet.keySet()) {
            fieldValues.put(key, infoSet.get(key));
        }

        return fieldValues;
    }

    /**
     * Возвращает указанный набор данных из JSON-массива в виде объекта.
     *
     * @param JSONFilename название JSON-файла.
     * @param variant      вариант из файла (индекс массива).
     * @return готовый JSON‑объект.
     */
    public static JSONObject getInfoAsJSONObject(String JSONFilename, int variant) throws IOException, ParseException {
        // Finds and parses the file the same way as getInfoAsMap, but with no null fallback: an
        // out-of-range variant sends IndexOutOfBoundsException to the caller.
        String filePath =  "src/tests/data/"+JSONFilename+".json";
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject;
        try (FileReader fr = new FileReader(filePath)) {
            jsonObject = (JSONObject) jsonParser.parse(fr);
        }
        JSONArray infoSetList = (JSONArray) jsonObject.get(JSONFilename);

        // Returns the parsed element itself rather than a copy. An array element that is not a
        // JSON object fails the cast with ClassCastException.
        return (JSONObject) infoSetList.get(variant);
    }

    /**
     * Возвращает JSON-массив из JSON файла.
     *
     * @param JSONFilename название JSON-файла.
     * @return массив JSONArray с содержимым массива JSON.
     */
    public static JSONArray getInfoAsJSONArray(String JSONFilename) throws IOException, ParseException {
        // Returns the whole array stored under the key equal to the file name, or null when that
        // key is absent. Elements keep the types json-simple gave them.
        String filePath =  "src/tests/data/"+JSONFilename+".json";
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonObject;
        try (FileReader fr = new FileReader(filePath)) {
            jsonObject = (JSONObject) jsonParser.parse(fr);
        }

        return (JSONArray) jsonObject.get(JSONFilename);
    }

    //
    // Дамп содержимого хэша (Map) в логи и консоль
    //
    /**
     * Данная функция выводит в лог содержимое Map-объекта (ключ: значение).
     *
     * @param map Собственно Map для разбора.
     */
    public static void dumpMapContents(Map map) {
        customLogger("");
        customLogger("## Содержимое массива: ##");

        // Entries print in the map's own iteration order, so a HashMap from getInfoAsMap prints in
        // hash order, not file order. toString is called on each value, so a null value throws
        // NullPointerException.
        for (Object name : map.keySet()) {
            String key = name.toString();
            String value = map.get(name).toString();
            customLogger("# " + key + " : " + value);
        }
        customLogger("");
    }

    //
    // Генерация XPath для найденного элемента (иногда нужно)
    //
    /**
     * Преобразует локатор в XPath-локатор.
     *
     * @param input Исходный локатор функций Селениум (aka locator).
     * @return Трансформированный SelenideElement.
     */
    public static SelenideElement convertToXpathLocator(SelenideElement input) {
        // Backend.generateXPath receives the element with an empty string as its second argument.
        String xpath = Backend.generateXPath(input, "");
        // The result is a new lazy Selenide lookup by the XPath string, resolved again on each
        // use, not the input element itself.
        return $(byXpath(xpath));
    }

    //
    // Работа с ExtJS enabled/disabled
    //

    /**
     * Проверяет на то enabled или нет элемент.
     *
     * @param element Элемент, который состояние проверяем.
     * @param enabled true -- активный, false -- disabled.
     */
    public static void checkEnabled(SelenideElement element, boolean enabled) {
        // ExtJS marks disabled components with the x-item-disabled class, so "enabled" means that
        // class is absent. shouldHave and shouldNotHave wait up to Selenide's configured timeout
        // and fail the test if the state never matches.
        if (enabled) {
            element.shouldNotHave(cssClass("x-item-disabled"));

        } else {
            element.shouldHave(cssClass("x-item-disabled"));
        }
    }

    /**
     * Возвращает состояние элемента (его активность поведения).
     *
     * @param element Элемент, состояние которого выясняем.
     * @return <em>true</em> -- активный, <em>false</em> -- disabled.
     */
    public static boolean elementState(SelenideElement element) {
        // has checks the current state once, without waiting. A component that is still switching
        // may read as its old state; use checkEnabled when a wait is needed.
        return !element.has(cssClass("x-item-disabled"));
    }

    //
    // Работа с датами
    //

    /**
     * Функция принимает длинную дату возвращает короткую.
     *
     * @param longYear Четырёхзначный год (эт тип строка фрэнд).
     * @return Короткое дву-символьное начертание года.
     */
    public static String trimYear(String longYear) {
        // Keeps everything before the four-digit year and replaces the year with its last two
        // digits. Example: "1947" gives "" + "47" = "47", and "12.05.1947" gives "12.05." + "47" =
        // "12.05.47". Input shorter than four characters throws StringIndexOutOfBoundsException.
        String lastDigits = longYear.substring(longYear.length() - 2);
        return longYear.substring(0, longYear.length() - 4) + lastDigits;
    }

    //
    // Работа с нажатиями клавиш по путь путю...
    //
    /**
     * Функция задана для нажатия клавиши Escape (ESC).
     * Нажатие идёт через системный Robot, а не через браузер.
     *
     * @throws AWTException Генерит exception, поэтому распространяем его вверх по иерархии вызовов.
     */

    public static void pressESC() throws AWTException {
        // Robot sends an OS-level key event to whichever window has focus, not to a browser
        // element, so the browser window must be focused. Creating the Robot throws AWTException
        // where the platform does not allow synthetic input.
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
    }

    //
    // Работа с X-boundlist элементами
    //
    /**
     * Выбирает из листинга случайный элемент.
     *
     * @param trigger Триггер для появления листинга.
     */
    public static void chooseFromBoundlist(SelenideElement trigger) {
        // The click opens the list. The 1 s sleep lets ExtJS render it before its items are
        // collected.
        trigger.click();
        Selenide.sleep(1000);

        // ExtJS can keep several x-boundlist containers in the page. findBy(visible) takes the
        // first visible one, so only the list just opened should be showing.
        ElementsCollection array = $$(byClassName("x-boundlist")).findBy(visible).$$(byClassName("x-boundlist-item"));
        // nextInt(0, size) picks an index from 0 to size-1; for example, 5 items give an index
        // from 0 to 4. An empty list makes size 0, and the call throws IllegalArgumentException.
        int randomNum = ThreadLocalRandom.current().nextInt(0, array.size());

        // get(randomNum) is looked up again here and again for the click, so the logged text
        // matches the clicked item only while the list stays unchanged.
        customLogger("Выбрал рандомный элемент с текстом <" + array.get(randomNum).getText() + ">!");
        array.get(randomNum).click();
        // The sleep lets the list close and the field update before the next test step.
        Selenide.sleep(1000);
    }

    /**
     * Выбор определённого элемента листинга по его тексту.
     *
     * @param trigger  Триггер листинга.
     * @param itemText Текст нужного пункта листинга.
     */
    public static void chooseFromBoundlist(SelenideElement trigger, String itemText) {
        trigger.click();
        Selenide.sleep(1000);

        // exactText requires the whole item text to match, while text() matches a substring. The
        // click fails after Selenide's timeout if no such item exists.
        $$(byClassName("x-boundlist")).findBy(visible).$$(byClassName("x-boundlist-item")).findBy(exactText(itemText)).click();
        Selenide.sleep(1000);
    }

    /**
     * Хэлпер-функция для поиска триггера листбокса (x-boundlist) по x-field label.
     *
     * @param parentElement Родительский элемент поиска.
     * @param labelText Текст ищейки.
     * @param itemText Текст выбираемого элемента.
     */
    public static void chooseFromBoundlist(SelenideElement parentElement, String labelText, String itemText) {
        // Finds the first x-field whose text contains labelText (a substring match, so overlapping
        // labels resolve to the first match) and then its dropdown arrow. Opening and selecting
        // are left to the trigger-based overload.
        SelenideElement trigger = parentElement.$$(byClassName("x-field")).findBy(text(labelText)).$(byClassName("x-form-arrow-trigger"));
        chooseFromBoundlist(trigger, itemText);
    }

    /**
     * Хэлпер-функция для выбора листбокса по порядковому номеру.
     *
     * @param parentElement Условно видимое на странице.
     * @param triggerIndex Собственно порядковый номер.
     * @param itemText Собственно выбор по названию типа <code>Все</code>.
     */
    public static void chooseFromBoundlist(SelenideElement parentElement, int triggerIndex, String itemText) {
        // triggerIndex is zero-based and counts only the visible arrow triggers inside
        // parentElement. findElementIndex("x-form-arrow-trigger", parentElement) shows which index
        // each trigger has.
        SelenideElement trigger = parentElement.$$(byClassName("x-form-arrow-trigger")).filter(visible).get(triggerIndex);
        chooseFromBoundlist(trigger, itemText);
    }

    //
    // Поиск индекса заданного элемента
    //
    /**
     * Адаптер для поиска элемента находящегося внутри другого.
     *
     * @param className Класс искомого элемента.
     * @param parent    Родительский элемент, в котором ищем.
     * @throws IOException
     */
    public static void findElementIndex(String className, SelenideElement parent) throws IOException {
        // Only visible matches are passed on, so the indexes shown match those used by helpers
        // that also filter by visible.
        findElementIndex(parent.$$(byClassName(className)).filter(visible));
    }

    /**
     * Показывает весь массив элементов и их индексы поочерёдно.
     * Нужно как правило только для установления того, каким по счёту сейчас идти.
     *
     * @param className Класс искомого элемента.
     */
    public static void findElementIndex(String className) throws IOException {
        findElementIndex($$(byClassName(className)).filter(visible));
    }

    /**
     * Steps through the collection in order. Each element is highlighted for 3 s and its
     * zero-based index is logged, so a tester can read off the index to pass to get(i) or
     * triggerIndex. Takes about 3 s per element.
     */
    public static void findElementIndex(ElementsCollection inputArray) throws IOException {
        for (int i = 0; i <= inputArray.size() - 1; i++) {
            customLogger("");
            customLogger("...........ZzZ........ ИЩУ ЭЛЕМЕНТ! ...........ZzZ........");
            Backend.highlightElement(inputArray.get(i), VSRFToolsConfig.driver);
            customLogger("СЕЙЧАС ВЫДЕЛЕН ЭЛЕМЕНТ: <" + i + ">!");
            Selenide.sleep(3000);
            Backend.unhighlightLast(VSRFToolsConfig.driver);
            customLogger("...........!!!........ ПРОДОЛЖАЮ РАБОТУ! ...........!!!........");
            customLogger("");
        }
    }

    //
    // Работа с дропзоной - заливка файлика и проч
    //
    /**
     * Загружает файл в дропзону.
     *
     * @param uploadButton Кнопка загрузки.
     * @param relativePath Путь до загружаемого файла.
     */
    public static void uploadFile(SelenideElement uploadButton, String relativePath) {
        // A relative path resolves against the working directory. getAbsolutePath below turns it
        // into the absolute path the browser needs.
        File uploadFile = new File(relativePath);
        ((JavascriptExecutor) VSRFToolsConfig.driver).executeScript("HTMLInputElement.prototype.click = function() { if(this.type !== 'file') HTMLElement.prototype.click.call(this);}; ");
        // The script run just before this replaces HTMLInputElement.prototype.click so that file
        // inputs ignore click calls while other inputs still click normally. Clicking the upload
        // button therefore does not open the OS file dialog. The script must run before this click
        // to have any effect.
        uploadButton.click();
        // The path goes through the raw driver to the first input[type=file] in the whole page,
        // not only within uploadButton.
        VSRFToolsConfig.driver.findElement(By.cssSelector("input[type=file]")).sendKeys(uploadFile.getAbsolutePath());
    }

    //
    // Работа с чекбоксами
    //
    /**
     * Функция для выставления чекбокс'а в нужное состояние. Не обращайте внимания, что перегружена.
     *
     * @param checkboxElement Элемент чекбокса, который хотелось бы.
     * @param value           True -- выбрать, False -- обратное.
     */
    public static void setCheckbox(SelenideElement checkboxElement, boolean value) {
        // Clicks only when the current x-form-cb-checked state differs from value, so repeating a
        // call changes nothing. Example: a checked box with value true gives true != true, which
        // is false, so there is no click.
        if (checkboxElement.has(cssClass("x-form-cb-checked")) != value) checkboxElement.click();
    }

    /**
     * Функция для выставления чекбокс'а в нужное состояние. Не обращайте внимания, что перегружена.
     *
     * @param parentElement Родительный элемент совячего искомый.
     * @param label         Собственно label родительного iyem'а.
     * @param value         True -- выбрать, False -- обратное.
     */
    public static void setCheckbox(SelenideElement parentElement, String label, boolean value) {
        // Takes the first checkbox container under parentElement whose text contains label. Unlike
        // the label-only overload, this one does not filter by visibility.
        setCheckbox(parentElement.$$(byClassName("x-form-type-checkbox")).findBy(text(label)), value);
    }

    /**
     * Функция для выставления чекбокс'а в нужное состояние. Не обращайте внимания, что перегружена.
     *
     * @param label Собственно label родительного iyem'а.
     * @param value True -- выбрать, False -- обратное.
     */
    public static void setCheckbox(String label, boolean value) {
        // Searches the whole page but only among visible checkbox containers, so hidden forms with
        // the same label are skipped.
        setCheckbox($$(byClassName("x-form-type-checkbox")).filter(visible).findBy(text(label)), value);
    }

    /**
     * Читает состояние заданного чекбокса.
     *
     * @param parentElement Родительский элемент поиска.
     * @param label         Название искомого фанчика.
     * @return Собственно его состояние.
     */
    public static boolean readCheckbox(SelenideElement parentElement, String label) {
        SelenideElement fullCheckboxElement;
        // A null parentElement switches to a page-wide search among visible checkboxes, the same
        // search setCheckbox(String, boolean) uses.
        if (parentElement != null) {
            fullCheckboxElement = parentElement.$$(byClassName("x-form-type-checkbox")).findBy(text(label));
        } else {
            fullCheckboxElement = $$(byClassName("x-form-type-checkbox")).filter(visible).findBy(text(label));
        }

        // Reads the x-form-cb-checked class once, without waiting.
        return fullCheckboxElement.has(cssClass("x-form-cb-checked"));
    }

    //
    // Работа с датапикером
    //

    /**
     * Выставляет дату в виджет календаря.
     *
     * @param trigger Собственно кнопка календаря.
     * @param date    Дата в формате "16.07.2018".
     */

    public static void calendarDate(SelenideElement trigger, String date) {
        // Short names must match the exact text of the month buttons in the month picker.
        Map<String,String> shortMonths = new HashMap<>();
        shortMonths.put("01", "Янв");
        shortMonths.put("02", "Февр");
        shortMonths.put("03", "Март");
        shortMonths.put("04", "Апр");
        shortMonths.put("05", "Май");
        shortMonths.put("06", "Июнь");
        shortMonths.put("07", "Июль");
        shortMonths.put("08", "Авг");
        shortMonths.put("09", "Сент");
        shortMonths.put("10", "Окт");
        shortMonths.put("11", "Нояб");
        shortMonths.put("12", "Дек");

        // Full names are combined with the day part to build the aria-label of a day cell.
        Map<String,String> fullMonths = new HashMap<>();
        fullMonths.put("01", "Январь");
        fullMonths.put("02", "Февраль");
        fullMonths.put("03", "Март");
        fullMonths.put("04", "Апрель");
        fullMonths.put("05", "Май");
        fullMonths.put("06", "Июнь");
        fullMonths.put("07", "Июль");
        fullMonths.put("08", "Август");
        fullMonths.put("09", "Сентябрь");
        fullMonths.put("10", "Октябрь");
        fullMonths.put("11", "Ноябрь");
        fullMonths.put("12", "Декабрь");

        // Expects "dd.MM.yyyy": "16.07.2018" splits into ["16", "07", "2018"]. The month needs its
        // leading zero because both maps are keyed "01" to "12"; "7" finds no entry.
        String[] brokenDate = date.split("\\.");

        trigger.click();
        // Takes the first visible datepicker, which should be the one the trigger just opened.
        SelenideElement calendar = $$(byClassName("x-datepicker")).findBy(visible);
        // Clicking the header switches the datepicker to its month/year picker. The wait for the
        // "Янв" button confirms the picker is shown, up to VSRFToolsConfig.timeout.
        calendar.$(byClassName("x-datepicker-header")).click();
        calendar.$(byClassName("x-monthpicker-months")).$(byText("Янв")).waitUntil(visible, VSRFToolsConfig.timeout);
        Selenide.sleep(3000);
        calendar.$$(byClassName("x-btn")).findBy(text("OK")).hover();
        // For "07", shortMonths gives "Июль", and that month button is clicked.
        calendar.$(byClassName("x-monthpicker-months")).$(byText(shortMonths.get(brokenDate[1]))).click();
        SelenideElement yearsForm = calendar.$(byClassName("x-monthpicker-years"));
        // If the year is on the page of years currently shown, it is clicked directly.
        if(yearsForm.$(byText(brokenDate[2])).is(visible)) {
            yearsForm.$(byText(brokenDate[2])).click();
        } else {
            // Листаем годы назад или вперёд, пока нужный не станет видимым
            if (Integer.parseInt(brokenDate[2]) < Integer.parseInt(yearsForm.$(byClassName("x-monthpicker-item")).getText())) {
                // The paging direction comes from comparing the target year with the first year
                // item on the current page: a smaller target pages back, anything else pages
                // forward. Example: a page starting at 2014 with target 2008 goes to prev. The
                // loop has no limit and runs until the year text is visible.
                while (!yearsForm.$(byText(brokenDate[2])).is(visible)) {
                    yearsForm.$(byClassName("x-monthpicker-yearnav-prev")).click();
                }
            } else {
                while (!yearsForm.$(byText(brokenDate[2])).is(visible)) {
                    yearsForm.$(byClassName("x-monthpicker-yearnav-next")).click();
                }
            }
            // Clicks the year once paging has made it visible.
            yearsForm.$(byText(brokenDate[2])).click();
        }

        // OK applies the chosen month and year and returns to the day grid.
        calendar.$$(byClassName("x-btn")).findBy(text("OK")).click();
        // The day cell is found by an aria-label of "<full month> <day>", e.g. "Июль 16" for
        // "16.07.2018". The day string is used exactly as typed, so it must match the label text.
        calendar.$$(byClassName("x-datepicker-cell")).findBy(attribute("aria-label",fullMonths.get(brokenDate[1]) + " " + brokenDate[0])).click();
    }

    /**
     * Выставляет дату в виджет календаря. Хэлпер-функция для поиска.
     *
     * @param parentElement Условно видимое на странице.
     * @param label Собственно лейб для поиска триггера.
     * @param date    Дата в формате "16.07.2018".
     */
    public static void calendarDate(SelenideElement parentElement, String label, String date) {
        // Finds the first x-field whose text contains label, takes its date trigger button, and
        // passes it to the trigger-based overload.
        calendarDate(parentElement.$$(byClassName("x-field")).findBy(text(label)).$(byClassName("x-form-date-trigger")), date);
    }

    //
    // Генератор строки из рандомного алфавита
    //

    /**
     * Генерит любую строку из всяких символов в алфавите, что был задан на входе.
     *
     * @param length Собственно длина генерируемой строки.
     * @param mode      Вид алфавита, из которого брать символы:
     *                  <ul>
     *                      <li>charsOnly -- буквы ТОЛЬКО по-русски (ага (◣_◢));</li>
     *                      <li>digitsOnly -- цифры от 1 до 9;</li>
     *                      <li>chars&digits -- буквы (рус) и цифры;</li>
     *                      <li>eng&digits -- буквы (eng) и цифры;</li>
     *                      <li>anything else -- только русские буквы, как в charsOnly</li>
     *                  </ul>
     * @return Сгенерированная строка.
     */
    public static String generateRandomString(int length, String mode) {
        String CHARS;
        // A switch on a String throws NullPointerException for a null mode. Any unknown mode falls
        // through to default, the Russian alphabet.
        switch (mode) {
            case "charsOnly":
                CHARS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
                break;
            case "digitsOnly":
                // digitsOnly draws from 1 to 9 only, so it never produces 0. chars&digits and
                // eng&digits do include 0.
                CHARS = "123456789";
                break;
            case "chars&digits":
                CHARS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ0123456789";
                break;
            case "eng&digits":
                CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                break;
            default:
                CHARS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        }

        Random rng = new Random();
        // A length of 0 returns an empty string. A negative length throws
        // NegativeArraySizeException.
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // Each character is an independent uniform pick, since nextInt(n) gives 0 to n-1. For
            // "eng&digits", n is 36, so index 0 gives 'A' and index 35 gives '9'.
            text[i] = CHARS.charAt(rng.nextInt(CHARS.length()));
        }
        return new String(text);
    }

}
