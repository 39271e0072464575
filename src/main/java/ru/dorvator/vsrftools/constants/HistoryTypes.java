/*
 * Holds the fixed Russian labels written as record types in the case-handling journal:
 * distribution, review, write-off, write-off on inquiry, statistics, return to executor and
 * executor reset.
 */
package ru.dorvator.vsrftools.constants;

/**
 * Класс HistoryTypes
 * <p>Содержит константы для установки типов записи в журнале делопроизводства</p>
 */

public class HistoryTypes {
    public final static String DISTRIBUTED = "Распределено";
    public final static String REVIEWED = "Рассмотренно";
    public final static String WRITTENOFF = "Списано";
    public final static String WRITTENOFFFONINQUIRY = "Списано на справку";
    public final static String ISSTAT = "Учет в статистике";
    public final static String RETURNED = "Возврат исполнителю";
    public final static String ZEROING = "Обнуление исполнителя";
}
