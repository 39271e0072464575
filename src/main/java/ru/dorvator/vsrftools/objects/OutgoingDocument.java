/*
 * Holds an outgoing document card. The constructor fills mainInfo from the "createOutgoingDoc"
 * info source for the chosen variant. The remaining state is plain fields read and written through
 * accessors, and the destination list stays null until setDestinationsList is called.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;

public class OutgoingDocument {
	
	String number;	
	Map<String, String> mainInfo;
	ArrayList<Destination> destinationsList;
	boolean isRegistred = false;
	boolean isRevoked = false;
	
	
	/**
	 * The variant selects which entry of "createOutgoingDoc" to load. There is no fallback to
	 * variant 0 here, so whatever the lookup returns, including null, becomes mainInfo.
	 */
	public OutgoingDocument(int infoVariant) throws IOException, ParseException {

		mainInfo = Tools.getInfoAsMap("createOutgoingDoc", infoVariant);
		Tools.customLogger("* Создан объект краточки исходящего документа");
	}
	
	public Map<String, String> getMainInfo() {
		return mainInfo;
	}
	public void setMainInfo(Map<String, String> mainInfo) {
		this.mainInfo = mainInfo;
	}
	public ArrayList<Destination> getDestinationsList() {
		
		return destinationsList;
	}
	public void setDestinationsList(ArrayList<Destination> destinationsList) {
		this.destinationsList = destinationsList;
	}
	public boolean getIsRegistred() {
		return isRegistred;
	}
	public void setIsRegistred(boolean registred) {
		this.isRegistred = registred;
	}
	public boolean getIsRevoked() {
		return isRevoked;
	}
	public void setIsRevoked(boolean revoked) {
		this.isRevoked = revoked;
	}	
}
