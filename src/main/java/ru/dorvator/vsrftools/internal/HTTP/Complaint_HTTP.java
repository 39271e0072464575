/*
 * Turns a Complaint into the registration payload for a complaint card. The constructor copies
 * values from the complaint's visible info and backend info, converting numbers with parseInt and
 * dates with HTTPTools.convertDate. Optional fields are set only when their source text is
 * non-empty, so otherwise they stay null. Core faces with a registered entity become nested person
 * entries, each built with its own lookup. Joint, additional and repeated complaints also inherit
 * numbering and ids from a parent and get a creation timestamp and a state fetched from the
 * server.
 */
package ru.dorvator.vsrftools.internal.HTTP;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ru.dorvator.vsrftools.constants.ObjectTypes;
import ru.dorvator.vsrftools.objects.Complaint;
import ru.dorvator.vsrftools.objects.CoreFace;

/**
 * Класс Complaint_HTTP
 * <p>Класс для формирования интегрируемой части НТТР Request для регистрации жалобы</p>
 */

public class Complaint_HTTP {
    Integer region;
    boolean selectCase;
    String note;
    Integer nadzType;
    boolean telegram;
    Integer recipient;
    String regDate;
    Integer regionCode;
    private String createDate;
    private Integer regCardId;
    private Integer outboxDocCount;
    private Integer outboxAddrCount;
    private Integer actionType;
    private String docFullNumber;
    private Integer documentType;
    private Integer state;
    private Integer polOrdNumber;
    private Integer polYear;
    private String g1CaseCore;
    private String g1JusticePeace;
    private String recInstId;
    private Integer secretaryProfileId;
    private String g1TrialCourt;
    private String complOrdNumber;
    private Integer ermProcId;
    /**
     * Declared as Object; it holds null until the inherited branch stores an Integer.
     */
    private Object nadzOrdNumber = null;
    private String complYear;
    private String g1FullCaseNumber;
    private String polFullNumber;
    private Boolean deleted = false;
    private String g1FirstJudgementDate;
    private Integer g1RegCardId;
    private Integer g1CaseId;
    private Integer secretary;
    private Integer nadzYear;
    private String courtInstance;
    private String g1FirstJudgement;
    private String kasNadzNumber;
    private String kasNumber;
    private String kasNumberRemark;
    private boolean vk;
    private String courtInstanceDate;
    private Integer parentRegCardId;

    @SuppressWarnings("unused")
    private ArrayList<CoreFace_HTTP> persons = new ArrayList<>();

    public Complaint_HTTP(Complaint complaint) throws ParseException, org.json.simple.parser.ParseException, IOException, URISyntaxException {
        this.actionType = complaint.getActionTypeCode();
        this.docFullNumber = complaint.getDoc().getNumber();
        // Backend codes must be decimal strings; a missing or non-numeric value makes parseInt
        // throw and aborts construction.
        this.documentType = Integer.parseInt(complaint.getBackendInfo("documentType"));
        this.nadzType = Integer.parseInt(complaint.getBackendInfo("nadzType"));
        this.regionCode = Integer.parseInt(complaint.getInfo("Код региона"));
        this.region = Integer.parseInt(complaint.getBackendInfo("region"));
        this.note = complaint.getInfo("Примечание");
        this.recipient = Integer.parseInt(complaint.getBackendInfo("recipient"));
        this.regDate = complaint.getDoc().getTransferDate();
        // Flags are true only for the exact text "Да"; any other value, including an empty one,
        // gives false.
        this.selectCase = complaint.getInfo("Подбирать производство").equals("Да");
        this.telegram = complaint.getInfo("Телегр.").equals("Да");
        this.g1TrialCourt = complaint.getBackendInfo("g1TrialCourt");
        this.g1FirstJudgement = complaint.getBackendInfo("g1FirstJudgement");
        // An empty date leaves g1FirstJudgementDate null instead of passing an empty string to
        // convertDate.
        if (!complaint.getInfo("Дата решения в первой инстанции").equals(""))
            this.g1FirstJudgementDate = HTTPTools.convertDate(complaint.getInfo("Дата решения в первой инстанции"));
        // Criminal complaints take the case core from the list of criminal code articles and
        // others from the claim subject. For example, type "criminal" reads "Перечень статей УК"
        // and "civil" reads "Предмет иска".
        String caseCoreKey = complaint.getType().contains("criminal") ? "Перечень статей УК" : "Предмет иска";

        if (!complaint.getInfo(caseCoreKey).equals(""))
            this.g1CaseCore = complaint.getInfo(caseCoreKey);

        // vk is set only for a non-empty value: true when it contains "Да", and otherwise it keeps
        // its default false.
        if (!complaint.getInfo("Кол. по делам военнослужащих").equals(""))
            this.vk = complaint.getInfo("Кол. по делам военнослужащих").contains("Да");

        this.courtInstance = complaint.getBackendInfo("courtInstance");

        if (!complaint.getInfo("Дата обжалуемого суд. решения").equals(""))
            this.courtInstanceDate = HTTPTools.convertDate(complaint.getInfo("Дата обжалуемого суд. решения"));

        if (!complaint.getInfo("Суд участок / Военный трибунал").equals(""))
            this.g1JusticePeace = complaint.getInfo("Суд участок / Военный трибунал");

        if (!complaint.getInfo("№ апелляц. пр-ва").equals(""))
            this.kasNumber = complaint.getInfo("№ апелляц. пр-ва");

        if (!complaint.getInfo("№ апелляц. пр-ва 2").equals(""))
            this.kasNumberRemark = complaint.getInfo("№ апелляц. пр-ва 2");

        // For inherited types this value is overwritten below with the parent's case number.
        if (!complaint.getInfo("№ дела в 1-й инстанции").equals(""))
            this.g1FullCaseNumber = complaint.getInfo("№ дела в 1-й инстанции");

        // Entities that are not registered are skipped. Each kept core face triggers a person
        // lookup by full name in CoreFace_HTTP_Data.
        for (CoreFace x : complaint.getCoreFaces()) {
            if (x.getLinkedEntity().isRegistered())
                this.persons.add(new CoreFace_HTTP(x));
        }

        // Primary and secondary complaints skip this block and leave the inherited fields null.
        // Every inherited value parsed here must be present and numeric, except g1RegCardId and
        // g1CaseId, which are null-checked.
        if (complaint.getObjectType().equals(ObjectTypes.JOINT) || complaint.getObjectType().equals(ObjectTypes.ADDITIONAL) || complaint.getObjectType().equals(ObjectTypes.REPEATED)) {
            this.complYear = complaint.getInheritedInfo("complYear");
            this.complOrdNumber = complaint.getInheritedInfo("complOrdNumber");
            this.polFullNumber = complaint.getInheritedInfo("polFullNumber");
            this.kasNadzNumber = complaint.getInheritedInfo("kasNadzNumber");
            this.nadzYear = Integer.parseInt(complaint.getInheritedInfo("nadzYear"));
            this.nadzOrdNumber = Integer.parseInt(complaint.getInheritedInfo("nadzOrdNumber"));
            this.ermProcId = Integer.parseInt(complaint.getInheritedInfo("ermProcId"));
            this.regCardId = Integer.parseInt(complaint.getInheritedInfo("regCardId"));
            this.polYear = Integer.parseInt(complaint.getInheritedInfo("polYear"));
            this.polOrdNumber = Integer.parseInt(complaint.getInheritedInfo("polOrdNumber"));
            // The offset is quoted, so "+03:00" is written as literal text while the date and time
            // come from the JVM's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+03:00");
            this.createDate = format.format(new Date());
            // The state id is fetched by matching the unassigned state name in the search-states
            // dictionary, and the result is parsed as an integer.
            this.state = Integer.parseInt(HTTPTools.findRecordValue("Нераспределенные", "user/complaint/dictionary/searchstates"));
            this.g1FullCaseNumber = complaint.getInheritedInfo("g1FullCaseNumber");
            if (complaint.getInheritedInfo("g1RegCardId") != null)
                this.g1RegCardId = Integer.parseInt(complaint.getInheritedInfo("g1RegCardId"));
            if (complaint.getInheritedInfo("g1CaseId") != null)
                this.g1CaseId = Integer.parseInt(complaint.getInheritedInfo("g1CaseId"));
            this.secretaryProfileId = Integer.parseInt(complaint.getInheritedInfo("secretaryProfileId"));
            this.secretary = Integer.parseInt(complaint.getInheritedInfo("secretary"));
            this.recInstId = complaint.getInheritedInfo("recInstId");
            this.outboxDocCount = Integer.parseInt(complaint.getInheritedInfo("outboxDocCount"));
            this.outboxAddrCount = Integer.parseInt(complaint.getInheritedInfo("outboxAddrCount"));
            // Set after regCardId so the parent link holds the inherited card id; both fields then
            // carry the same value.
            this.parentRegCardId = this.regCardId;
        }
    }

}
