/*
 * Holds the review state of a complaint: the current, previous and past review results as string
 * maps, the distributor and reviewer profiles, a history map, a comment and several flags. Review
 * results are loaded through Tools.getInfoAsMap, given a data set name and a numeric variant.
 * Loading happens in the constructors or in setCurrentReviewResult, which picks the criminal or
 * civil set.
 */
package ru.dorvator.vsrftools.objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.parser.ParseException;

import ru.dorvator.vsrftools.Tools;

public class ComplaintStatus
{
    /**
     * Replaced outright by setCurrentReviewResult; nothing in this class moves the old value into
     * previousReviewResult or reviewResultHistory.
     */
    private Map<String, String> currentReviewResult;
    private Map<String, String> previousReviewResult;
    private ArrayList<Map<String, String>> reviewResultHistory;
    private Profile reviewer;
    private Profile distributor;
    /**
     * Starts true, while the three flags below start false; the maps, profiles and comment stay
     * null until set.
     */
    private boolean isStat = true;
    private LinkedHashMap<String, String> history;
    private String comment;
    private boolean isWriteoffOnInquiry = false;
    private boolean isZeroing = false;
    private boolean isReturned = false;

    // > > > Constructors


    ComplaintStatus()
    {

    }

    /**
     * Always loads from the civil set, so a criminal status needs setCurrentReviewResult(variant,
     * true) afterwards.
     */
    ComplaintStatus(int currentReviewResultInfoVariant) throws IOException, ParseException {
        this.currentReviewResult = Tools.getInfoAsMap("review_result_civil",currentReviewResultInfoVariant);
    }

    ComplaintStatus(int currentReviewResultInfoVariant, Profile distributor, Profile reviewer) throws IOException, ParseException
    {
        // Reads from the data set named "currentReviewResult", not from the civil or criminal set
        // used by the other loaders.
        this.currentReviewResult = Tools.getInfoAsMap("currentReviewResult",currentReviewResultInfoVariant);
        this.distributor = distributor;
        this.reviewer = reviewer;
    }

    // > > > Getters & setters

    public Map<String, String> getCurrentReviewResult() {
        return currentReviewResult;
    }

    /**
     * isCriminal picks the set, so setCurrentReviewResult(2, true) loads variant 2 of
     * "review_result_criminal"; if loading throws, the assignment never runs and the old map stays
     * in place.
     */
    public void setCurrentReviewResult(int infoVariant, boolean isCriminal) throws IOException, ParseException
    {
        if(isCriminal)
        {
            currentReviewResult = Tools.getInfoAsMap("review_result_criminal",infoVariant);
        }
        else
        {
            currentReviewResult = Tools.getInfoAsMap("review_result_civil",infoVariant);
        }
    }

    public Map<String, String> getPreviousReviewResult() {
        return previousReviewResult;
    }

    public void setPreviousReviewResult(Map<String, String> previousReviewResult) {
        this.previousReviewResult = previousReviewResult;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<Map<String, String>> getReviewResultHistory() {
        return reviewResultHistory;
    }

    public void setReviewResultHistory(ArrayList<Map<String, String>> reviewResultHistory) {
        this.reviewResultHistory = reviewResultHistory;
    }

    public Profile getReviewer() {
        return reviewer;
    }

    public void setReviewer(Profile reviewer) {
        this.reviewer = reviewer;
    }

    public Profile getDistributor() {
        return distributor;
    }

    public void setDistributor(Profile distributor) {
        this.distributor = distributor;
    }

    public boolean getIsStat() {
        return isStat;
    }

    public void setIsStat(boolean stat) {
        isStat = stat;
    }

    /**
     * A LinkedHashMap, so iterating the history follows insertion order.
     */
    public LinkedHashMap<String, String> getHistory() {
        return history;
    }

    public void setHistory(LinkedHashMap<String, String> history) {
        this.history = history;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getIsWriteoffOnInquiry() {
        return isWriteoffOnInquiry;
    }

    public void setIsWriteoffOnInquiry(boolean writeoffOnInquiry) {
        isWriteoffOnInquiry = writeoffOnInquiry;
    }

    public boolean getIsZeroing() {
        return isZeroing;
    }

    public void setIsZeroing(boolean zeroing) {
        isZeroing = zeroing;
    }

    /**
     * Like the other flag getters, this returns false until the matching setter is called.
     */
    public boolean getIsReturned() {
        return isReturned;
    }

    public void setIsReturned(boolean returned) {
        isReturned = returned;
    }
}
