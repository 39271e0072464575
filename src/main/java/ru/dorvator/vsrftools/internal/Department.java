/*
 * Represents a department that printed documents are passed to, holding its name, its server id
 * and a transfer status. The constructors fill the name and status. findID then resolves the id by
 * logging in, downloading the department tree and matching a child by name, so getId returns a
 * server id only after findID has found a match. dumpInfo writes the three fields to the custom
 * logger.
 */
package ru.dorvator.vsrftools.internal;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;

/**
 * Класс Department
 * <p>Класс для представления подразделения, в которое рассылаются распечатанные документы. что то вроде дистрибуции</p>
 */

public class Department {
    private String name = "";
    private String id = "";
    private String status = "";

    /**
     * Every department starts with status "Передано"; id stays empty until findID or setId fills
     * it.
     */
    public Department(String departmentName) {
        this.name = departmentName;
        this.status = "Передано";
    }

    public Department() {
        this("Секретариат Пленума");
    }

    public void dumpInfo() {
        Tools.customLogger("");
        Tools.customLogger("## Инфо в объекте подразделения ##");
        Tools.customLogger("# name: " + this.name);
        Tools.customLogger("# id: " + this.id);
        Tools.customLogger("# status: " + this.status);
    }

    public void findID() throws IOException, URISyntaxException, ParseException {

        // A fresh cookie store holds any cookies from HTTPLogin for the GET that follows on the
        // same client. The client is closed before parsing because the response is already held as
        // a string.
        BasicCookieStore cookieStore = new BasicCookieStore();
        String departmentList_string;
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
            HTTPTools.HTTPLogin(httpClient);
            departmentList_string = HTTPTools.executeGetRequest(httpClient, VSRFToolsConfig.baseURL + "departments");
        }
        Map tempMap = HTTPTools.createMap(departmentList_string);
        String tempJSONString = tempMap.get("children").toString();
        // Only the top-level children array is searched. The bound i <= length - 1 visits indices
        // 0 to length - 1, so an empty array leaves id unchanged. The first child whose text
        // equals name exactly wins.
        for (int i = 0; i <= HTTPTools.JSONArrayLenght(tempJSONString) - 1; i++) {
            Map recordMap = HTTPTools.createMap(HTTPTools.createJSONObject(tempJSONString, Integer.toString(i)).toString());
            if (recordMap.get("text").equals(this.name)) {
                this.id = recordMap.get("id").toString();
                break;
            }
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
