package ru.dorvator.vsrftools.internal.HTTP;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;

public class HTTPTools {

    /**
     * Логинится на главной сайта-клиента
     * @param httpClient http-клиент, у которого уже установлен cookieStore
     */

    public static void HTTPLogin(CloseableHttpClient httpClient) throws URISyntaxException, IOException {
        HttpUriRequest login = RequestBuilder.post()
                .setUri(new URI(VSRFToolsConfig.baseURL + "j_spring_security_check"))
                .addParameter("username", VSRFToolsConfig.login)
                .addParameter("password", VSRFToolsConfig.password)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .build();
        CloseableHttpResponse response = httpClient.execute(login);
        HttpEntity entity = response.getEntity();
        EntityUtils.consume(entity);
        response.close();
    }

    /**
     * Выполняет GET запрос
     * @param httpclient http-клиент, у которого установлен cookieStore
     * @param uri адрес запроса
     * @return строка в формате JSON со значением ответа на GET-запрос
     */

    public static String executeGetRequest(CloseableHttpClient httpclient, String uri) throws IOException {
        StringBuffer result = new StringBuffer();
        HttpGet httpget = new HttpGet(uri);
        CloseableHttpResponse response = httpclient.execute(httpget);
        try {
            HttpEntity entity = response.getEntity();
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(entity.getContent(), StandardCharsets.UTF_8));
            String line = "";
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
            EntityUtils.consume(entity);
        } finally {
            response.close();
        }
        try {
            HTTPTools.createMap(result.toString());
        } catch (Exception ex) {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("GET запрос не удался! Вот что прилетело в ответ");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            Tools.customLogger(result.toString());
        }
        return result.toString();
    }


    /**
     * Выполняет POST запрос
     * @param httpClient http-клиент, у которого установлен cookieStore
     * @param uri адрес запроса
     * @param jsonObject Объект, который будет преобразован в JSON и передан в body запроса
     * @return строка в формате JSON со значением ответа на POST-запрос
     */

    public static String executePostRequest(CloseableHttpClient httpClient, String uri, Object jsonObject) throws IOException {
        StringBuffer result = new StringBuffer();
        Gson gson = new Gson();
        HttpPost post = new HttpPost(uri); //Имя хоста и имя страницы
        StringEntity postingString = new StringEntity(gson.toJson(jsonObject), "UTF-8");//gson.tojson() преобразует Object java в JSON
        post.setEntity(postingString);
        post.setHeader("Content-type", "application/json");
        CloseableHttpResponse response = httpClient.execute(post);
        try {
            HttpEntity entity = response.getEntity();
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(entity.getContent(), StandardCharsets.UTF_8));
            String line = "";
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
        } finally {
            response.close();
        }
        try {
            HTTPTools.createMap(result.toString());
        } catch (Exception ex) {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("POST запрос не удался! Вот что прилетело в ответ");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            Tools.customLogger(result.toString());
        }
        return result.toString();
    }

    /**
     * Выполняет PUT запрос
     * @param httpClient http-клиент, у которого установлен cookieStore
     * @param uri адрес запроса
     * @param jsonObject Объект, который будет преобразован в JSON и передан в body запроса
     * @return строка в формате JSON со значением ответа на PUT-запрос
     */
    public static String executePutRequest(CloseableHttpClient httpClient, String uri, Object jsonObject) throws IOException {
        StringBuffer result = new StringBuffer();
        Gson gson = new Gson();
        HttpPut put = new HttpPut(uri); //Имя хоста и имя страницы
        StringEntity postingString = new StringEntity(gson.toJson(jsonObject), "UTF-8");//gson.tojson() преобразует Object java в JSON
        put.setEntity(postingString);
        put.setHeader("Content-type", "application/json");
        CloseableHttpResponse response = httpClient.execute(put);

        try {
            HttpEntity entity = response.getEntity();
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(entity.getContent(), StandardCharsets.UTF_8));
            String line = "";
            while ((line = rd.readLine()) != null) {
                result.append(line);
            }
        } finally {
            response.close();
        }
        try {
            HTTPTools.createMap(result.toString());
        } catch (Exception ex) {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("PUT запрос не удался! Вот что прилетело в ответ");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            Tools.customLogger(result.toString());
        }
        return result.toString();
    }

    /**
     * Преобразует JSON в формате String в JSONObject
     *
     * @param JSONString json в string формате
     * @param arrayIndex если в json присутствует массив, то указываем порядковый номер элемента массива, если обычный JSON, то просто передаем "none"
     * @return возвращает JSON, который мы с такими трудами искали
     */

    public static JSONObject createJSONObject(String JSONString, String arrayIndex) throws ParseException {
        if (!arrayIndex.contains("none")) {
            int index = Integer.parseInt(arrayIndex);
            JSONParser parser = new JSONParser();
            JSONArray jsonArray = (JSONArray) parser.parse(JSONString);
            return (JSONObject) jsonArray.get(index);
        } else {
            JSONParser parser = new JSONParser();
            return (JSONObject) parser.parse(JSONString);
        }
    }

    /**
     * Создает Мапу, записывая в неё значения из JSONObject'a
     *
     * @param JSONString json в string формате
     * @return возвращает Мапу, которая заполнена записями
     */


    public static Map<String, String> createMap(String JSONString) throws ParseException {
        JSONObject json = HTTPTools.createJSONObject(JSONString, "none");
        Map<String, String> mapValues = new HashMap<>();
        for (Object key : json.keySet()) {
            mapValues.put(key.toString(), String.valueOf(json.get(key)));
        }
        return mapValues;
    }

    /**
     * Находит длину JSON-массива
     *
     * @param JSONString json-массив в string формате
     * @return возвращает длину JSON-массива обычным числом
     */


    public static int JSONArrayLenght(String JSONString) throws ParseException {
        JSONParser parser = new JSONParser();
        JSONArray jsonArray = (JSONArray) parser.parse(JSONString);
        return jsonArray.size();
    }

    /**
     * Преобразует JSON в формате String в JSONArray
     *
     * @param JSONString json в string формате
     * @return возвращает JSON-массив с записями
     */


    public static JSONArray createJSONArray(String JSONString) throws ParseException {
        JSONParser parser = new JSONParser();
        return (JSONArray) parser.parse(JSONString);
    }

    /**
     * Ищет ID по взданному значению и предопределенной ссылке на список значений справочника, который является выпадающим списком
     *
     * @param recordText текст, который должен быть в списке
     * @param shortURI   ссылка на справочник, который является списком
     * @return возвращает значение из тега "value" записей
     */

    public static String findRecordValue(String recordText, String shortURI) throws IOException, ParseException, URISyntaxException {
        BasicCookieStore cookieStore = new BasicCookieStore();
        String recordValue = "";
        String typeList = "";
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
            HTTPLogin(httpClient);
            typeList = executeGetRequest(httpClient, VSRFToolsConfig.baseURL + shortURI);
        }
        Map tempMap = createMap(typeList);
        String tempJSONString = tempMap.get("records").toString();
        for (int i = 0; i <= JSONArrayLenght(tempJSONString) - 1; i++) {
            Map recordMap = createMap(HTTPTools.createJSONObject(tempJSONString, Integer.toString(i)).toString());
            if (recordMap.get("text").equals(recordText)) {
                recordValue = recordMap.get("value").toString();
                break;
            }
        }
        return recordValue;
    }

    // Переводит дату из dd.MM.yyyy в вид yyyy-MM-dd'T'00:00:00+03:00
    public static String convertDate(String inputString) throws java.text.ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date inputDate = inputFormat.parse(inputString);
        SimpleDateFormat HTTPFormat = new SimpleDateFormat("yyyy-MM-dd");
        return HTTPFormat.format(inputDate) + "T00:00:00+03:00";
    }
}
