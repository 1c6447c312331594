package app.model5;

/**
 * Adds optional, required and weight. Boolean wrappers are used, so null stays distinct from
 * false.
 */
public class ItemFlags extends ItemAttachment {

    private Boolean optional;
    private Double weight;
    private Boolean required;

    public Boolean getOptional() {
        return optional;
    }

    public Double getWeight() {
        return weight;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setOptional(Boolean optional) {
        this.optional = optional;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }
}
