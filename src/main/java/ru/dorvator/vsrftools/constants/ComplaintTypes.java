package ru.dorvator.vsrftools.constants;

/**
 * Класс ComplaintTypes
 * <p>Содержит константы для установки типов жалоб</p>
 */

public class ComplaintTypes {
    public final static String CIVIL = "civil";
    public final static String CRIMINAL = "criminal";
}
