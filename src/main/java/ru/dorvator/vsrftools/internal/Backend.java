package ru.dorvator.vsrftools.internal;

import java.io.IOException;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Класс Backend
 * <p>Драйверные функции для Tools: выделение элемента в браузере и построение его XPath.</p>
 */

public class Backend {
    private static WebElement lastElement;
    private static String lastStyle;

    /**
     * Выделяет элемент в браузере и запоминает его вместе с исходным стилем.
     *
     * @param element Элемент, который выделить.
     * @param driver  Драйвер браузера.
     */
    public static void highlightElement(WebElement element, WebDriver driver) throws IOException {
        JavascriptExecutor js = (JavascriptExecutor) driver;
        lastStyle = (String) js.executeScript("var style = arguments[0].getAttribute('style'); arguments[0].setAttribute('style', (style ? style + '; ' : '') + 'border: 3px solid red; background: yellow;'); return style;", element);
        lastElement = element;
    }

    /**
     * Возвращает последнему выделенному элементу его исходный стиль.
     *
     * @param driver Драйвер браузера.
     */
    public static void unhighlightLast(WebDriver driver) {
        ((JavascriptExecutor) driver).executeScript("if (arguments[1] == null) arguments[0].removeAttribute('style'); else arguments[0].setAttribute('style', arguments[1]);", lastElement, lastStyle);
    }

    /**
     * Строит абсолютный XPath элемента, поднимаясь по его родителям.
     *
     * @param element Элемент, для которого строим XPath.
     * @param current Уже построенная часть XPath (при вызове извне -- пустая строка).
     * @return XPath вида <code>/html[1]/body[1]/div[2]</code>.
     */
    public static String generateXPath(WebElement element, String current) {
        String tag = element.getTagName();
        if (tag.equals("html")) return "/html[1]" + current;

        WebElement parent = element.findElement(By.xpath(".."));
        List<WebElement> siblings = parent.findElements(By.xpath("*"));
        int count = 0;
        for (WebElement sibling : siblings) {
            if (sibling.getTagName().equals(tag)) count++;
            if (sibling.equals(element)) return generateXPath(parent, "/" + tag + "[" + count + "]" + current);
        }
        return current;
    }
}
