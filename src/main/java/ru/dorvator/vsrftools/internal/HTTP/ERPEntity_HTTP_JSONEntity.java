/*
 * Builds the request body for one entity from an ERPEntity. It starts with a Person built from the
 * entity's type and main info, then adds one wrapper per address, contact, document and
 * representative, each collected into its own JSONArray. Lists with no entries leave their array
 * empty rather than null.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Map;

import org.json.simple.JSONArray;

import ru.dorvator.vsrftools.Tools;
import ru.dorvator.vsrftools.objects.ERPEntity;

public class ERPEntity_HTTP_JSONEntity {
    Person person;
    JSONArray address = new JSONArray();
    JSONArray contact = new JSONArray();
    JSONArray document = new JSONArray();
    JSONArray agency = new JSONArray();


    public ERPEntity_HTTP_JSONEntity(ERPEntity entity) throws ParseException, org.json.simple.parser.ParseException, IOException, URISyntaxException {
        this.person = new Person(entity.getType(), entity.getMainInfo());


        for (Map currentAddress:entity.getAddreses()) {
            this.address.add(new Address (currentAddress));
        }

        for (Map currentContact : entity.getContacts()) {
            this.contact.add(new Contact(currentContact));
        }

        // Documents are taken only for individuals, and for any other type the document array
        // stays empty.
        if(entity.getType().contains("individual")) {
            for (Map currentDocument : entity.getDocs()) {
                this.document.add(new Document(currentDocument));
            }
        }

        int i = 0;
        for (Map currentRep:entity.getReps()) {
            // Logs the zero-based representative index before building each Rep, whose RepData
            // calls ERPEntity.findPersonHTTPInfo and can throw.
            Tools.customLogger(" - Ищу инфу по представителю " +i);
            this.agency.add(new Rep(currentRep));
            i++;
        }
    }
}
