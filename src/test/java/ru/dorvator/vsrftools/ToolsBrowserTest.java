/*
 * Drives the browser helpers of Tools in one Chromium window that is shared by the whole class and
 * handed to Selenide, so every $() lookup runs in that window. Before each test the configuration
 * is rebuilt and the local HTML page is reloaded, so no test sees what an earlier one changed on
 * the page. Highlight and flash give the original style back before they return, so a
 * MutationObserver in the page records each style value along the way. Those records are the only
 * way to see the border that was shown.
 */
package ru.dorvator.vsrftools;

import static com.codeborne.selenide.Condition.exactText;
import static com.codeborne.selenide.Condition.hidden;
import static com.codeborne.selenide.Condition.value;
import static com.codeborne.selenide.Condition.visible;
import static com.codeborne.selenide.Selenide.$;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.testng.Reporter;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import com.codeborne.selenide.Configuration;
import com.codeborne.selenide.SelenideElement;
import com.codeborne.selenide.WebDriverRunner;

/**
 * The browser helpers of Tools, driven in a real Chromium window (under Xvfb) against the stand-in
 * page stubs/extjs-page.html.
 */
public class ToolsBrowserTest {
    /**
     * Created in startBrowser and quit in stopBrowser; every test in the class reuses it.
     */
    private WebDriver driver;

    @BeforeClass
    public void startBrowser() {
        // The driver and browser binaries are taken from fixed system paths, so the tests run only
        // where both are installed there.
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        // Turns off the sandbox, GPU and background services so the browser does nothing but show
        // the page.
        options.addArguments("--no-sandbox", "--disable-gpu", "--disable-background-networking",
                "--disable-component-update", "--disable-sync", "--no-first-run");
        driver = new ChromeDriver(options);
        // Without this, Selenide would start its own browser instead of using the one configured
        // here.
        WebDriverRunner.setWebDriver(driver);
        // Selenide condition checks such as shouldBe(hidden) give up after 2000 ms, so a failing
        // wait ends quickly.
        Configuration.timeout = 2000;
    }

    /**
     * alwaysRun makes the browser quit even when setup or a test has failed.
     */
    @AfterClass(alwaysRun = true)
    public void stopBrowser() {
        if (driver != null) driver.quit();
    }

    @BeforeMethod
    public void openPage() {
        // The instance is not kept, so it is built only for what its constructor sets up for Tools
        // with this driver.
        new VSRFToolsConfig("http://127.0.0.1:1/", driver, 4000, "login", "password");
        driver.get(new File("stubs/extjs-page.html").toURI().toString());
    }

    /**
     * Runs page JavaScript; the extra arguments become arguments[0], arguments[1] and so on inside
     * the script.
     */
    private Object script(String script, Object... args) {
        return ((JavascriptExecutor) driver).executeScript(script, args);
    }

    /**
     * Resets window.styles and then appends the new style attribute each time it changes on the
     * element; tests read the array back with script("return window.styles;").
     */
    private void recordStyles(SelenideElement element) {
        script("window.styles = []; new MutationObserver(function (records) { records.forEach(function (r) {"
                + " window.styles.push(r.target.getAttribute('style')); }); })"
                + ".observe(arguments[0], {attributes: true, attributeFilter: ['style']});", element);
    }

    @Test
    public void highlightAndFlashMarkTheElementAndGiveItsStyleBack() throws Exception {
        // The first recorded change must contain a border, and the final style must equal the one
        // read before the call.
        SelenideElement save = $("#btn-save");
        String saveStyle = save.getAttribute("style");
        recordStyles(save);
        Tools.highlight(save);
        List<?> styles = (List<?>) script("return window.styles;");
        assertTrue(styles.get(0).toString().contains("border"));
        assertEquals(save.getAttribute("style"), saveStyle);

        SelenideElement input = $("#upload-input");
        String ownStyle = input.getAttribute("style");
        recordStyles(input);
        // Flash must cause exactly two style changes, marked and then restored, and must end on
        // the input's own style.
        Tools.flash(input);
        styles = (List<?>) script("return window.styles;");
        assertEquals(styles.size(), 2);
        assertTrue(styles.get(0).toString().contains("border"));
        assertEquals(input.getAttribute("style"), ownStyle);
    }

    @Test
    public void findElementIndexLogsEachVisibleElement() throws Exception {
        // Only triggers 0 and 1 are visible in the form, so each of them is logged and index 2
        // must not be; afterwards the first trigger carries no border.
        Tools.findElementIndex("x-form-arrow-trigger", $("#form"));
        List<String> log = Reporter.getOutput(Reporter.getCurrentTestResult());
        assertTrue(log.contains("СЕЙЧАС ВЫДЕЛЕН ЭЛЕМЕНТ: <0>!"));
        assertTrue(log.contains("СЕЙЧАС ВЫДЕЛЕН ЭЛЕМЕНТ: <1>!"));
        assertFalse(log.contains("СЕЙЧАС ВЫДЕЛЕН ЭЛЕМЕНТ: <2>!"));
        assertFalse($("#form .x-form-arrow-trigger").getAttribute("style").contains("border"));
    }

    @Test
    public void convertToXpathLocatorFindsTheSameElement() {
        // The XPath locator is resolved again and must reach the same element: by id for the
        // button, and by text for the second list item.
        assertEquals(Tools.convertToXpathLocator($("#btn-delete")).getAttribute("id"), "btn-delete");
        SelenideElement item = $("#list-doctype").$$(".x-boundlist-item").get(1);
        assertEquals(Tools.convertToXpathLocator(item).getAttribute("textContent"), "Надзорная жалоба");
    }

    @Test
    public void checkEnabledAndElementStateReadXItemDisabled() {
        // checkEnabled passes when the expected state matches and throws AssertionError when it
        // does not, while elementState returns the state as a boolean.
        Tools.checkEnabled($("#btn-save"), true);
        Tools.checkEnabled($("#btn-delete"), false);
        assertTrue(Tools.elementState($("#btn-save")));
        assertFalse(Tools.elementState($("#btn-delete")));
        expectThrows(AssertionError.class, () -> Tools.checkEnabled($("#btn-delete"), true));
    }

    @Test
    public void chooseFromBoundlistInEachForm() {
        // Covers four call forms: trigger only, trigger with a value, form with a field label, and
        // form with a trigger index. With no value the choice is not fixed, so any of the three
        // entries is accepted and the list must close.
        Tools.chooseFromBoundlist($("#form .x-form-arrow-trigger"));
        assertTrue(List.of("Кассационная жалоба", "Надзорная жалоба", "Жалоба").contains($("#doctype").getValue()));
        $("#list-doctype").shouldBe(hidden);

        Tools.chooseFromBoundlist($("#form").$$(".x-form-arrow-trigger").get(1), "Нарочно");
        $("#recipient").shouldHave(value("Нарочно"));

        Tools.chooseFromBoundlist($("#form"), "Тип документа", "Жалоба");
        assertEquals($("#doctype").getValue(), "Жалоба");

        Tools.chooseFromBoundlist($("#form"), 1, "Почтой");
        assertEquals($("#recipient").getValue(), "Почтой");
    }

    @Test
    public void setCheckboxInEachFormAndReadCheckbox() {
        // setCheckbox is given an element, a form with a label, or a label alone, and readCheckbox
        // also accepts a null container. Setting false twice checks that a repeated state is kept
        // rather than toggled.
        Tools.setCheckbox($("#cb-telegram"), true);
        assertTrue(Tools.readCheckbox($("#form"), "Телеграмма"));

        Tools.setCheckbox($("#form"), "Подбирать производство", true);
        assertTrue(Tools.readCheckbox(null, "Подбирать производство"));

        Tools.setCheckbox("Телеграмма", false);
        assertFalse(Tools.readCheckbox(null, "Телеграмма"));
        Tools.setCheckbox("Телеграмма", false);
        assertFalse(Tools.readCheckbox($("#form"), "Телеграмма"));
    }

    @Test
    public void calendarDatePagesToTheYearInBothForms() {
        // The years are taken from the current year, so the picker must page 15 years back and 15
        // years forward; the last check expects the picker closed.
        int year = LocalDate.now().getYear();
        Tools.calendarDate($("#form .x-form-date-trigger"), "16.07." + year);
        assertEquals($("#regdate").getValue(), "16.07." + year);

        Tools.calendarDate($("#form"), "Дата поступления", "05.03." + (year - 15));
        assertEquals($("#regdate").getValue(), "05.03." + (year - 15));

        Tools.calendarDate($("#form .x-form-date-trigger"), "31.12." + (year + 15));
        assertEquals($("#regdate").getValue(), "31.12." + (year + 15));
        $("#datepicker").shouldBe(hidden);
    }

    @Test
    public void uploadFileHandsThePathToTheFileInput() throws Exception {
        // The file is written under target first because the upload hands over the path of an
        // existing file; the page then shows only its base name.
        File file = new File("target/upload-test.txt");
        Files.writeString(file.toPath(), "проверка");
        Tools.uploadFile($("#btn-upload"), "target/upload-test.txt");
        $("#upload-name").shouldHave(exactText("upload-test.txt"));
    }

    @Test
    public void pressESCClosesAnOpenBoundlist() throws Exception {
        // The list is opened by a plain click, so only pressESC can be what closes it.
        $("#form .x-form-arrow-trigger").click();
        $("#list-doctype").shouldBe(visible);
        Tools.pressESC();
        $("#list-doctype").shouldBe(hidden);
    }
}
