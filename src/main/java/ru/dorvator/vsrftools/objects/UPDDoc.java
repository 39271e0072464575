/*
 * Represents a document card created in the web application's docflow over HTTP. A UPDDoc is built
 * from a department and type, from defaults, or from a JSON info variant. regHTTP then resolves
 * the type code and department id, posts the card, and copies the server's number, dates and card
 * id back into the fields. editHTTP depends on that state, because its URL uses docRecCardId and
 * typeCode, so it must follow a successful regHTTP.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.VSRFToolsConfig;
import ru.dorvator.vsrftools.internal.Department;
import ru.dorvator.vsrftools.internal.HTTP.HTTPTools;
import ru.dorvator.vsrftools.internal.HTTP.UPDDoc_Edit_HTTP;
import ru.dorvator.vsrftools.internal.HTTP.UPDDoc_HTTP;

public class UPDDoc {

	private boolean registered = false;
	private String number = ""; //По-хорошему это поле надо делать readonly
	private String date = "";
	private String transferDate = "";
	private Department department;
	private String type = "";
	private String typeCode = "";
	private String comment = "Это дело было добавлено через HTTP запрос автотестом";
	/**
	 * Filled only by regHTTP from the response, and used as the path segment of the edit URL.
	 */
	private String docRecCardId;
		
	//информация для создания из json
	private JSONArray authors;
	/**
	 * Like authors and whereFrom, this is set only by the JSON-variant constructor; the other
	 * constructors leave all three null.
	 */
	private JSONArray coreFaces;
	private String whereFrom;
	
	/**
	 * Calls department.getName(), so a null department makes this throw NullPointerException.
	 */
	public void dumpInfo() {
		Tools.customLogger("");
		Tools.customLogger("## Инфо в объекте УПД-документа ##");
		Tools.customLogger("# number: " + this.number);
		Tools.customLogger("# date: " + this.date);
		Tools.customLogger("# transferDate: " + this.transferDate);
		Tools.customLogger("# department (имя): " + this.department.getName());
		Tools.customLogger("# type: " + this.type);
		Tools.customLogger("# typeCode: " + this.typeCode);
		Tools.customLogger("# comment: " + this.comment);
	}

	public void regHTTP() throws IOException, URISyntaxException, ParseException, java.text.ParseException {
		
		// A repeat call only logs and returns, so the card is posted at most once per object.
		if(registered) {
			Tools.customLogger("");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("Данный документ уже был зарегистрирован!");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("");
			return;
		}
		
		//Перед созданием самого документа узнаем код его типа
		typeCode = HTTPTools.findRecordValue(type, "user/docflow/docreccard/typesnewdoc");
		
		//и получаем id департамента
		this.department.findID();
		
		// Relies on the two lookups above. typeCode must be resolved before it goes into the
		// request body, and department.findID must run before department.getId is read for the
		// deptId query parameter.
		UPDDoc_HTTP jsonUPDDoc = new UPDDoc_HTTP(this.typeCode, this.comment);

		BasicCookieStore cookieStore = new BasicCookieStore();

		Map<String, String> responseRecords;

		//Создаем HTTP-клиента и устаналиваем в него куки
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {

			//Логинимся на сайт через HTTP
			HTTPTools.HTTPLogin(httpClient);

			//Посылаем через POST-запрос само тело документа на регистрацию
			responseRecords = HTTPTools.createMap(
							HTTPTools.executePostRequest(httpClient, 
									VSRFToolsConfig.baseURL + "user/docflow/docreccard?deptId=" + department.getId() + "&nextWorkDay=false", 
									jsonUPDDoc)
			);
		}
		
		// Copies the server-assigned card number, stored under cardUID, and transferDate; a key
		// missing from the response leaves that field null.
		this.number = responseRecords.get("cardUID");
		this.transferDate = responseRecords.get("transferDate");
		
		SimpleDateFormat origFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat newFormat = new SimpleDateFormat("dd.MM.yyyy");
		// Derives the date from the first 10 characters of transferDate. A value starting
		// "YYYY-MM-DD" is parsed with the first format and re-emitted as "DD.MM.YYYY". A value
		// shorter than 10 characters throws StringIndexOutOfBoundsException, and an unparsable one
		// throws java.text.ParseException.
		this.date = newFormat.format(origFormat.parse(responseRecords.get("transferDate").substring(0, 10)));
		
		this.docRecCardId = responseRecords.get("docRecCardId");

		// Set last, after every field is copied, so a failure partway leaves the object
		// unregistered and regHTTP can be called again.
		registered = true;
		
	}
	
	public void editHTTP() throws IOException, URISyntaxException, ParseException {
		
		// Before registration, docRecCardId and typeCode are not yet known, so the call only logs
		// and returns.
		if(!registered) {
			Tools.customLogger("");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("Данный документ еще не был зарегистрирован!");
			Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
			Tools.customLogger("");
			return;
		}
		
		UPDDoc_Edit_HTTP jsonEditDoc = new UPDDoc_Edit_HTTP(this);

		String editURI  = VSRFToolsConfig.baseURL + "user/docflow/docreccard/" + docRecCardId + "?type=" + typeCode;
		
		BasicCookieStore cookieStore = new BasicCookieStore();

		//Создаем HTTP-клиента и устаналиваем в него куки
		try (CloseableHttpClient httpClient = HttpClients.custom().setDefaultCookieStore(cookieStore).build()) {

			//Логинимся на сайт через HTTP
			HTTPTools.HTTPLogin(httpClient);

			//Посылаем через PUT-запрос само тело документа на редактирование
			HTTPTools.createMap(
					HTTPTools.executePutRequest(httpClient, 
							editURI,
							jsonEditDoc)
					);
		}
		
	}
	
	
	//передаем при конструкции только отдел и тип документа и продолжаем заполнять поля
	public UPDDoc(Department department, String type) {
		// Leaves number, date and transferDate empty and typeCode unresolved until regHTTP fills
		// them.
		this.department = department;
		this.type = type;
	}
	
	//если поля не переданы то берем значения по умолчанию
	public UPDDoc() {
		// Defaults to a new Department() and the type "Докладная записка".
		this(new Department(), 
				"Докладная записка");
	}
	
	//Заполняем основную информацию при создании HTTP-типа из Json-файла
	public UPDDoc(int infoVariant) throws IOException, ParseException {
		
		// Reads department, type, authors, coreFaces and whereFrom from the "UPDDoc" info variant.
		// A missing key gives null, and a value of another JSON type throws ClassCastException at
		// its cast.
		JSONObject pulledJSON = Tools.getInfoAsJSONObject("UPDDoc", infoVariant);

		//Читаем из JSON инфу
		this.department = new Department((String)pulledJSON.get("department"));
		this.type = (String)pulledJSON.get("type");
		this.authors = (JSONArray)pulledJSON.get("authors");
		this.coreFaces = (JSONArray)pulledJSON.get("coreFaces");
		this.whereFrom = (String)pulledJSON.get("whereFrom");
		
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public boolean isRegistered() {
		return registered;
	}
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}
	public String getTransferDate() {
		return transferDate;
	}
	public JSONArray getAuthors() {
		return authors;
	}
	public JSONArray getCoreFaces() {
		return coreFaces;
	}
	public String getWhereFrom() {
		return whereFrom;
	}
	
}
