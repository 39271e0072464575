package ru.dorvator.vsrftools.constants;

/**
 * Класс ComplaintStates
 * <p>Содержит константы для дальнейших устанновок статусов жалоб</p>
 */

public class ComplaintStates {
    public final static String DISTRIBUTED = "Распределенные";
    public final static String REGISTERED = "Нераспределенные";
    public final static String WRITING = "Списанные";
    public final static String REVIEWED = "Рассмотренные";
}
