/*
 * Mutable record pairing a label and description with a count and a limit. All four start at null
 * or 0 and change only through setters; nothing here checks that count stays within limit.
 */
package app.entity;

public class LabelledCounter {
    private String label, description;
    private int count, limit;

    public int getCount() {
        return count;
    }

    /** @noinspection unused */
    public int getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    /** @noinspection unused*/
    public void setCount(int count) {
        this.count = count;
    }

    /** @noinspection unused*/
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** @noinspection unused*/
    public void setLabel(String label) {
        this.label = label;
    }

    /** @noinspection unused*/
    public void setDescription(String description) {
        this.description = description;
    }
}
