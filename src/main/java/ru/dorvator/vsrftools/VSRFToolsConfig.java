/*
 * Holds project-wide settings in static fields that Tools reads. Constructing an instance sets all
 * of them, and each new instance overwrites the earlier values.
 */
package ru.dorvator.vsrftools;

import org.openqa.selenium.WebDriver;

/**
 * Класс для хранения общих настроек, доступных по всему проекту.
 */
public class VSRFToolsConfig {

    static public String baseURL;
    static public WebDriver driver;
    static public int timeout;
    static public String login;
    static public  String password;

    /**
     * The instance itself keeps no state; only the static fields change.
     */
    public VSRFToolsConfig(String baseURL, WebDriver driver, int timeout, String login, String password) {
        VSRFToolsConfig.baseURL = baseURL;
        VSRFToolsConfig.driver = driver;
        VSRFToolsConfig.timeout = timeout;
        VSRFToolsConfig.login = login;
        VSRFToolsConfig.password = password;
    }
}
