/*
 * Mutable holder for an Integer array, a count and an enabled flag, all boxed so each can be null;
 * the count is stored on its own and is not derived from the array's length.
 */
package app.entity;

public class MultiValue {
    private Integer[] values;
    private Integer count;
    private Boolean enabled;

    public Integer[] getValues() {
        return values;
    }

    public Integer getCount() {
        return count;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setValues(Integer[] values) {
        this.values = values;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
