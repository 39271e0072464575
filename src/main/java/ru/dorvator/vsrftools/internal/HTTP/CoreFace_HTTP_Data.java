/*
 * Builds one person entry for a complaint from a core face, combining its declarant and submitter
 * flags with data from its linked entity.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.objects.CoreFace;
import ru.dorvator.vsrftools.objects.ERPEntity;

public class CoreFace_HTTP_Data {
    private int personId;
    private boolean declarant;
    private boolean submitter;
    private String name;
    @SuppressWarnings("unused")
    private String bornYear;
    public CoreFace_HTTP_Data(CoreFace coreFace) throws ParseException, IOException, URISyntaxException {
            // The person id comes from an ERP lookup by full name. The returned id is turned into
            // text and parsed, so a non-numeric id throws.
            this.personId = Integer.parseInt(ERPEntity.findPersonHTTPInfo(coreFace.getLinkedEntity().getMainInfo("fullName")).get("id").toString());
            this.declarant = coreFace.isDeclarant();
            this.name = coreFace.getLinkedEntity().getMainInfo("fullName");
            this.submitter = coreFace.isSubmitter();
    }
}
