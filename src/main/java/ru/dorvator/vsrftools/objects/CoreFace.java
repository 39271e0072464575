package ru.dorvator.vsrftools.objects;

/**
 * Класс являющийся ядром производства, содержит в себе сущность участвующую в производстве и связанный с ней тип участия
 */
public class CoreFace
{
    /**
     * Сущность, являющаяся одним из ядерных участников производства
     */
    private ERPEntity linkedEntity;

    /**
     * Участвует ли сущность как заявитель
     */
    private boolean declarant; // Заявитель

    /**
     * Подаватель жалобы
     */
    private boolean submitter; // Податель жалобы

    // > > > Constructors

    public CoreFace(ERPEntity linkedEntity, boolean declarant, boolean submitter)
    {
        this.linkedEntity = linkedEntity;
        this.declarant = declarant;
        this.submitter = submitter;
    }

    // > > > Getters & setters


    public ERPEntity getLinkedEntity() {
        return linkedEntity;
    }

    public void setLinkedEntity(ERPEntity linkedEntity) {
        this.linkedEntity = linkedEntity;
    }

    public boolean isDeclarant() {
        return declarant;
    }

    public void setDeclarant(boolean declarant) {
        this.declarant = declarant;
    }

    public boolean isSubmitter() {
        return submitter;
    }

    public void setSubmitter(boolean submitter) {
        this.submitter = submitter;
    }

}
