package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.HTTP.Destination_HTTP;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;

/**
 * <h1>Класс - образец адресата, отправляемого в рамках отправляемой группы</h1>
 */
public class Destination
{
    private ERPEntity linkedEntity;
    private Map<String,String> destinationAddress;
    private boolean registered = false;

    // > > > Constructors

    /**
     * Адресат по номеру адреса сущности
     * @param passedEntity сущность адресата
     * @param addressNumber номер адреса в списке адресов сущности
     */
    public Destination(ERPEntity passedEntity, int addressNumber)
    {
        try
        {this.destinationAddress = passedEntity.getAddreses().get(addressNumber);}
        catch (NullPointerException | IndexOutOfBoundsException ex)
        {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Ошибка при создании объекта! Не могу поднять адрес!");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
        }

        this.linkedEntity = passedEntity;
    }

    /**
     * Адресат по найденному адресу сущности
     * @param passedEntity сущность адресата
     * @param searchQuerry строка поиска адреса
     */
    public Destination(ERPEntity passedEntity, String searchQuerry)
    {
        Map<String,String> foundMap = passedEntity.findMap(searchQuerry,"address");

        if(foundMap == null)
        {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Ошибка при создании объекта! Не могу найти такой адрес!");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
        }
        else
        {
            this.destinationAddress = foundMap;
        }

        this.linkedEntity = passedEntity;
    }

    /**
     * Генерация адресата и регистрация сущности адресата (если нужно)
     * @param regEntity регистрировать ли сущность - true \ false
     * @throws IOException Исключение ввода-вывода
     * @throws org.json.simple.parser.ParseException Исключение парсинга json кода
     * @throws URISyntaxException Неправильно написанный URL
     * @throws java.text.ParseException Ошибка парсинга строки
     */
    public Destination(boolean regEntity) throws IOException, org.json.simple.parser.ParseException, URISyntaxException, java.text.ParseException
    {
        ERPEntity freshEntity = new ERPEntity("individual",0,1,0,0,0, true);

        if(regEntity)
        {
            freshEntity.regHTTP();
        }

        this.linkedEntity = freshEntity;
        this.destinationAddress = freshEntity.getAddreses().get(0);
    }

    // > > > Methods


    public void dumpInfo()
    {
        Tools.customLogger("");
        Tools.customLogger("> > Заданная информация об адресате");
        Tools.customLogger("> ФИО/Название организации: <"+ this.getLinkedEntity().getMainInfo("fullName") +">");
        Tools.customLogger("> Адрес: <" + this.getDestinationAddress("fullAddress") + ">");
        Tools.customLogger("");
    }

    /**
     * Получение ИД адреса адресата
     * @return Значение ИД адреса адресата
     * @throws IOException Исключение ввод-вывода
     * @throws URISyntaxException Исключение неправильно написанного URL
     * @throws ParseException Исключение парсинга json кода
     */
    public int getAddressId() throws IOException, URISyntaxException, ParseException {
        return ERPEntity.getAddressId(linkedEntity, destinationAddress);
    }

    /**
     * Регистрация адресата в отправляемой группе (группа регистрируется, если ещё не зарегистрирована)
     * @param group отправляемая группа
     * @throws IOException Исключение ввод-вывода
     * @throws URISyntaxException Исключение неправильно написанного URL
     * @throws ParseException Исключение парсинга json кода
     */
    public void regHTTP(SendingGroup group) throws IOException, URISyntaxException, ParseException
    {
        if(registered)
        {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Данный адресат уже зарегистрирован в системе!");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
            return;
        }

        if(!group.isRegistered())
        {
            Tools.customLogger("Группа не зарегистрирована в системе! Регистрирую...");
            group.regHTTP();
        }

        BasicCookieStore cookieStore = new BasicCookieStore();
        try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build())
        {
            HTTPTools.HTTPLogin(httpClient);

            Destination_HTTP httpDestination = new Destination_HTTP(this,group);

            Tools.customLogger("Регаю адресата...");
            HTTPTools.executePostRequest(httpClient, VSRFToolsConfig.baseURL + "sendinggrouplinks?&groupId=" + group.getMainInfo("id"), httpDestination);
        }

        this.registered =true;
    }

    // > > > Getters & setters


    public ERPEntity getLinkedEntity() {
        return linkedEntity;
    }

    public void setLinkedEntity(ERPEntity linkedEntity) {
        this.linkedEntity = linkedEntity;
    }

    public Map<String, String> getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(Map<String, String> destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getDestinationAddress(String key)
    {
        return destinationAddress.get(key);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
