package ru.dorvator.vsrftools.constants;

/**
 * Класс ObjectTypes
 * <p>Содержит константы для дальнейших проверок на тип объектов</p>
 */

public class ObjectTypes {
    public static final String PRIMARY = "primary";
    public static final String SECONDARY = "secondary";
    public static final String JOINT = "joint";
    public static final String ADDITIONAL = "additional";
    public static final String REPEATED = "repeated";
}
