/*
 * Models a mailing group that is built locally from a stored info variant and then created in the
 * web application over HTTP. The constructor loads mainInfo, and addMember and regHTTP keep the
 * members list and the registered flag in step. regHTTP turns display values into server keys,
 * posts the group, stores the returned id and then registers each member through
 * Destination.regHTTP. Each HTTP operation logs in with its own client and cookie store.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;
import ru.dorvator.vsrftools.internal.HTTP.SendingGroup_HTTP;

public class SendingGroup {

	/**
	 * Becomes true only when regHTTP gets a non-null response record, or through setRegistered; it
	 * gates regHTTP, addMember and findGroupId.
	 */
	private boolean registered = false;
	private Map<String, String> mainInfo;
	/**
	 * Starts empty rather than null, so addMember and the loops over members work without a prior
	 * setMembers call.
	 */
	private ArrayList<Destination> members = new ArrayList<Destination>();

	//Создаем объект группы
	public SendingGroup(int infoVariant, boolean randomizeInfo) throws IOException, ParseException {

		Tools.customLogger("");
		Tools.customLogger("** СОЗДАНИЕ ОБЪЕКТА ГРУППЫ РАССЫЛКИ **");

		//Проверяем если выбранный нами вариант данных, все таки существует то используем его
		Tools.customLogger("* Для основной инфы достаю вариант <" + infoVariant + "> из файла <sendingGroups_mainInfo>...");
		Map<String, String> pulledMap = Tools.getInfoAsMap("sendingGroups_mainInfo", infoVariant);
		
		//если такого варианта нет то юзаем первый
		if(pulledMap==null) {
			Tools.customLogger("* Такого варианта инфы нет!! Достаю первый...");
			pulledMap = Tools.getInfoAsMap("sendingGroups_mainInfo", 0);
		}
	
		//добавляем к названию группы случайный суффикс
		if(randomizeInfo) {
			// Appends a dash and a 10-character random suffix, so "Group" becomes "Group-" plus
			// ten letters or digits. Map.replace only acts if the "Название группы" key is already
			// present.
			pulledMap.replace("Название группы", pulledMap.get("Название группы") + "-" + Tools.generateRandomString(10, "chars&digits"));
		}
		
		mainInfo = pulledMap;
	}

	public void addMember(Destination destinationToAdd, boolean addToSite) throws ParseException, IOException, URISyntaxException {
		
		members.add(destinationToAdd);
		//если передана инфа что нужно добавить на сайт то заодно добавляем и его
		if(addToSite) {
			// The group must exist on the server before a member can be registered against it. An
			// unregistered group is therefore registered first, and the member is then registered
			// with this group passed in.
			if(!registered) {
				regHTTP();
			}
			destinationToAdd.regHTTP(this);			
		}

	}

	public void removeMember(int index) {
		
		// Removes the member from the local list only, with no HTTP call; an index outside the
		// list throws IndexOutOfBoundsException.
		members.remove(index);
	}

	public void dumpInfo() {

		Tools.customLogger("");
		Tools.customLogger(":::::Заданная информация о группе:::::");
		Tools.customLogger("");
		Tools.customLogger("> Основная информация:");
		Tools.dumpMapContents(getMainInfo());
		
		int i = 0;
		if(members!=null) {
			for(Destination x : members) {
				Tools.customLogger("Адресат <" + i + ">:");
				x.dumpInfo();
				i++;
			}			
		}
		
		Tools.customLogger("::::::::::::::::::::::::::::::::::::::");

	}
	
	public void regHTTP() throws IOException, ParseException, URISyntaxException {

		// A repeat call only logs a warning and returns, so the same object never posts its group
		// twice.
		if(registered) {
			Tools.customLogger("");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("Группа рассылки уже зарегистрирована в системе!");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("");
			return;
		}

		BasicCookieStore cookieStore = new BasicCookieStore();
		Tools.customLogger("");
		Tools.customLogger("-----РЕГИСТРАЦИЯ ГРУППЫ ЧЕРЕЗ HTTP-----");
		Tools.customLogger("> Логинюсь и достаю куки...");
				
		//Создаем HTTP-клиента и устаналиваем в него куки
		CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();
		
		//Логинимся на сайт через HTTP
		HTTPTools.HTTPLogin(httpClient);
				
		//Посылаем получающие инфу запросы которые возвращаем нам нужные атрибуты
		Tools.customLogger("* * Посылаю ряд запросов чтобы узнать ключи для некоторых параметров...");
		
		
		// Map.replace writes only when the key already exists, so the loaded info must already
		// contain defaultSendTypeNsiId and ownerDeptId. The "Вид отправления по-умолчанию" and
		// "Владелец" values are looked up and swapped for server keys before SendingGroup_HTTP is
		// built from this object.
		mainInfo.replace("defaultSendTypeNsiId", 
				HTTPTools.findRecordValue(this.getMainInfo("Вид отправления по-умолчанию").toString(), "sendinggroups/types"));
		Tools.customLogger("* defaultSendTypeNsiId (\"Вид отправления по умолчанию\") у группы = <" + this.getMainInfo("defaultSendTypeNsiId") + ">");
		
		mainInfo.replace("ownerDeptId", 
				HTTPTools.findRecordValue(this.getMainInfo("Владелец").toString(), "departments/all/list"));
		Tools.customLogger("* ownerDeptId (\"Владелец\") у группы = <" + this.getMainInfo("ownerDeptId") + ">...");
		
		//Создаем объект регистрации группы через HTTP на основе текущего объекта группы
		Tools.customLogger("> Создаю новый экземпляр класса SendingGroup_HTTP на основе текущего объекта...");
		SendingGroup_HTTP group_http = new SendingGroup_HTTP(this);

		//Посылаем POST-запрос с регистрируемой группой
		Tools.customLogger("> Посылаю POST-запрос...");
		String postResult = HTTPTools.executePostRequest(httpClient, VSRFToolsConfig.baseURL + "sendinggroups?_dc=1502879545921&groupName=&sortProperty=groupName&sortDirection=DESC", group_http);
		httpClient.close();
		
		// Expects the response to hold a "records" array and parses its first element into the map
		// that carries the new group's id.
		Map recordsMap = HTTPTools.createMap(HTTPTools.createJSONArray(HTTPTools.createMap(postResult).get("records").toString()).get(0).toString());
		
		// registered flips only when a record map came back, so a null result leaves the group
		// eligible for another regHTTP call.
		if(recordsMap!=null) {
			this.mainInfo.replace("id", recordsMap.get("id").toString());
			Tools.customLogger("> Запоминаю из ответа id только что зарегистрированной группы: <" + this.getMainInfo("id") + ">...");
			Tools.dumpMapContents(recordsMap);
	
			registered = true;
		}

		//Посылаем HTTP-запросы на регистрацию всех адресатов которые за группой числятся
		
		if(members.size()>0) {
			for(Destination x : members) {
				x.regHTTP(this);
			}			
		}
	}
	
	/**
	 * Searches for the name given as the argument, not this group's own name, but still requires
	 * this object to be registered. It returns 0 both when the group is unregistered and when no
	 * group matches.
	 */
	public int findGroupId(String groupName) throws IOException, URISyntaxException, ParseException {
		if(!this.registered) {
			Tools.customLogger("");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("Группа рассылки еще не зарегистрирована в системе! Держи ноль.");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("");
			return 0;
		}
		
		String responseString;
		
		//Проходимся по всем существующим группам и ищем нужную по имени
		BasicCookieStore cookieStore = new BasicCookieStore();
		
		//Создаем HTTP-клиента и устанавливаем в него куки
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {
			
			//Логинимся на сайт через HTTP
			HTTPTools.HTTPLogin(httpClient);

			responseString = HTTPTools.executeGetRequest(httpClient, VSRFToolsConfig.baseURL + "sendinggroups");
		}

		//парсим http-ответ чтобы найти среди них искомую группу
		Map responseMap = HTTPTools.createMap(responseString);
		JSONArray array = HTTPTools.createJSONArray(responseMap.get("records").toString());	
		
		Map parsed;
		// Scans every group returned by the list request in order. The first exact, case-sensitive
		// name match wins, and its id is parsed as an int, so a non-numeric id throws
		// NumberFormatException.
		for (int i=0; i<=array.size()-1; i++) {
			parsed= HTTPTools.createMap(array.get(i).toString());
			if(parsed.get("groupName").toString().equals(groupName)) {
				return Integer.parseInt(parsed.get("id").toString());
			}
		}
		
		Tools.customLogger("");
		Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
		Tools.customLogger("Не смог найти id для такой группы!! Держи ноль.");
		Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
		Tools.customLogger("");
		return 0;
	}
	
	
	public Map getMainInfo() {
		return this.mainInfo;
	}	
	public void setMainInfo(Map mainInfo) {
		this.mainInfo = mainInfo;
	}
	
	/**
	 * Returns null for a missing key, and regHTTP calls toString on these values, so the keys it
	 * reads must be present.
	 */
	public String getMainInfo(String key) {
		return this.mainInfo.get(key);
	}
	public void setMainInfo(String key, String value) {		
		this.mainInfo.put(key, value);
	}

	public ArrayList<Destination> getMembers() {
		return members;
	}
	public void setMembers(ArrayList<Destination> members) {
		this.members = members;
	}
	public boolean isRegistered() {
		return registered;
	}
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
}
