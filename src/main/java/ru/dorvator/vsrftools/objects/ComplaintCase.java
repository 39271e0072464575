/*
 * Groups complaints into one case. The constructor accepts only a complaint whose object type is
 * "primary" or "secondary", and copies its type, numbers, registration date and first-instance
 * details into the case. addComplaint appends later complaints; for any other object type it
 * copies seven info fields and the core faces from the complaint at index 0. regHTTP registers
 * that first complaint, refreshes the case fields from it, then gives its parent info to each
 * joint, additional or repeated complaint before registering that one.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.dorvator.vsrftools.Tools;

public class ComplaintCase
{
    /**
     * Set to true only at the end of regHTTP or through setRegistered.
     */
    private boolean registered = false;
    private String type;

    /**
     * Index 0 holds the first complaint, which both addComplaint and regHTTP read as the source of
     * shared data.
     */
    private ArrayList<Complaint> complaints = new ArrayList<>();
    private String kasNadzNumber;
    /**
     * Keyed by the Russian field labels filled in the constructor; getG1delo(String) returns null
     * for a key never put.
     */
    private Map<String,String> g1delo = new HashMap<>();
    private String regDate;

    private ArrayList<OutgoingDocument> outgoingDocuments;

    // > > > Constructors


    /**
     * Создаёт производство по жалобе, принимая первую в цепочке существующую жалобу первичное или надзор
     * @param firstComplaint первая/существующая жалоба
     */
    public ComplaintCase(Complaint firstComplaint)
    {
        // Any other object type takes the else branch, which only logs, leaving complaints empty
        // and type, kasNadzNumber and regDate null.
        if(firstComplaint.getObjectType().equals("primary")||firstComplaint.getObjectType().equals("secondary"))
        {
            this.type = firstComplaint.getType();
            // The complaint is primary or secondary here, so addComplaint only appends it and
            // copies nothing.
            this.addComplaint(firstComplaint);
            this.kasNadzNumber = firstComplaint.getInfo("№ надз. пр-ва");
            this.regDate = firstComplaint.getDoc().getDate();

            this.g1delo.put("Номер дела в 1-й инстанции",firstComplaint.getInfo("№ дела в 1-й инстанции"));
            this.g1delo.put("Судебный участок мирового судьи",firstComplaint.getInfo("Суд участок / Военный трибунал"));

            // Civil cases store the claim subject, other types the list of criminal code articles,
            // both under the key "Предмет иска"; a type without the substring "civil" stores the
            // articles list.
            String matterKey = (this.type.contains("civil")) ? "Предмет иска" : "Перечень статей УК";

            g1delo.put("Предмет иска",firstComplaint.getInfo(matterKey));

            // An empty first-instance date stays empty instead of being passed to Tools.trimYear.
            String delivYear = (firstComplaint.getInfo("Дата решения в первой инстанции").equals("")) ? "" : Tools.trimYear(firstComplaint.getInfo("Дата решения в первой инстанции"));

            g1delo.put("Дата решения в первой инстанции",delivYear);
            g1delo.put("Решение в первой инстанции",firstComplaint.getInfo("Решение в 1-ой инстанции"));
            g1delo.put("Суд первой инстанции",firstComplaint.getInfo("Суд"));
        }
        else
        {
            Tools.customLogger("");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("Первая жалоба в производстве не может быть JoAddRep!");
            Tools.customLogger("!!![EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]-[EXCEPTION]!!!");
            Tools.customLogger("");
        }
    }

    // > > > Methods


    /**
     * Присоединяет жалобу к производству; присоединённой (не первичной/надзорной) жалобе передаются общие параметры и ядра производства первой жалобы
     * @param complaintToAdd присоединяемая жалоба
     */
    public void addComplaint(Complaint complaintToAdd)
    {
        // Appending before get(0) means that, in an empty case, the added complaint becomes its
        // own source of inherited fields.
        complaints.add(complaintToAdd);

        if(!(complaintToAdd.getObjectType().equals("primary")||complaintToAdd.getObjectType().equals("secondary")))
        {
            // The source is always the first complaint in the list, not the most recently added
            // one.
            Complaint mainComplaint = this.getComplaints().get(0);

            final String[] paramsToInherit = {
                    "Тип пр-ва (complreg)",
                    "Тип пр-ва (forNumber)",
                    "Тип пр-ва",
                    "Код региона",
                    "Имя региона",
                    "Суд",
                    "№ дела в 1-й инстанции"
            };

            // Each listed key overwrites the added complaint's own value with whatever the source
            // returns, empty values included.
            for (String s : paramsToInherit) {
                complaintToAdd.setInfo(s,mainComplaint.getInfo(s));
            }

            // Проверка и добавление ядер производства
            for(CoreFace x : mainComplaint.getCoreFaces())
            {
                // CoreFace does not override equals, so this check skips only the very same
                // instances, not separate faces with equal fields.
                if(!complaintToAdd.getCoreFaces().contains(x))
                {
                    complaintToAdd.getCoreFaces().add(x);
                }
            }
        }
    }

    public void dumpInfo()
    {
        Tools.customLogger("");
        Tools.customLogger("# # # Заданная инфа о производстве # # #");
        Tools.customLogger("");

        Tools.customLogger("+ Поля класса ComplaintCase: +");
        Tools.customLogger("# registered : " + registered);
        Tools.customLogger("# type : " + type);
        Tools.customLogger("# kasNadzNumber : " + kasNadzNumber);
        Tools.customLogger("# g1delo (только номер) : " + g1delo.get("Номер дела в 1-й инстанции"));
        Tools.customLogger("# regDate : " + regDate);
        Tools.customLogger("");

        Tools.customLogger("+ Содержащиеся в производстве жалобы: +");

        if(!complaints.isEmpty())
        {
            int i = 0;

            for (Complaint x : complaints)
            {
                // Complaints are numbered from 0 in list order.
                Tools.customLogger("# Жалоба <"+ i +"> (только уникальный номер): " + x.getInfo("Уникальный номер жалобы"));
                i++;
            }

            Tools.customLogger("");
        }
        else
        {
            Tools.customLogger("# В производстве жалоб нет???");
        }

        Tools.customLogger("");
    }

    public void regHTTP() throws URISyntaxException, ParseException, org.json.simple.parser.ParseException, IOException
    {
        // On a case with no complaints, for example after the constructor rejected its complaint,
        // ArrayList.get(0) throws IndexOutOfBoundsException.
        Complaint firstComplaint = this.complaints.get(0);

        firstComplaint.regHTTP();
        // Re-read after firstComplaint.regHTTP() so the case holds the complaint's values as they
        // stand after registration.
        this.kasNadzNumber = firstComplaint.getInfo("№ надз. пр-ва");
        this.regDate = firstComplaint.getDoc().getDate();

        this.g1delo.put("Номер дела в 1-й инстанции",firstComplaint.getInfo("№ дела в 1-й инстанции"));

        for (Complaint complaint : this.getComplaints())
        {
            // The first complaint is primary or secondary, so it is not registered twice; primary
            // or secondary complaints added later are skipped here as well.
            if (complaint.getObjectType().equals("joint") || complaint.getObjectType().equals("additional") || complaint.getObjectType().equals("repeated"))
            {
                // Inherited info must be set before the complaint's own registration call.
                complaint.setInheritedInfo(firstComplaint.getParentInfo());
                complaint.regHTTP();
            }
        }

        // Reached only when every registration call returned without throwing; an exception leaves
        // the flag false even if some complaints were already registered.
        this.registered = true;
    }

    // > > > Getters & setters

    public ArrayList<Complaint> getComplaints() {
        // Returns the live list, not a copy, so changes made through it affect the case directly.
        return complaints;
    }

    /**
     * Replacing the list also changes which complaint regHTTP and addComplaint treat as the first.
     */
    public void setComplaints(ArrayList<Complaint> complaints) {
        this.complaints = complaints;
    }

    public String getKasNadzNumber() {
        return kasNadzNumber;
    }

    public void setKasNadzNumber(String kasNadzNumber) {
        this.kasNadzNumber = kasNadzNumber;
    }

    public Map<String, String> getG1delo() {
        return g1delo;
    }

    public void setG1delo(Map<String, String> g1delo) {
        this.g1delo = g1delo;
    }

    public String getG1delo(String key)
    {
        return g1delo.get(key);
    }

    public void setG1delo(String key, String value)
    {
        this.g1delo.put(key,value);
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
