/*
 * Mutable holder for a title, three lists of ItemDetails named primary, secondary and tertiary,
 * and a list of CodeDescription entries. Every field starts null and each is read and replaced
 * through its own getter and setter; the lists are stored and returned as given, not copied, so
 * changes a caller makes through one reference show through the other.
 */
package app.entity;

import java.util.List;

import app.model5.ItemDetails;
import app.model6.CodeDescription;

public class ListBundle {
    private String title;
    private List<ItemDetails> tertiary, primary, secondary;
    private List<CodeDescription> entries;

    public String getTitle() {
        return title;
    }

    /** @noinspection unused */
    public List<ItemDetails> getTertiary() {
        return tertiary;
    }

    /** @noinspection unused */
    public List<ItemDetails> getPrimary() {
        return primary;
    }

    /** @noinspection unused */
    public List<ItemDetails> getSecondary() {
        return secondary;
    }

    /** @noinspection unused */
    public List<CodeDescription> getEntries() {
        return entries;
    }

    /** @noinspection unused */
    public void setTitle(String title) {
        this.title = title;
    }

    /** @noinspection unused */
    public void setTertiary(List<ItemDetails> tertiary) {
        this.tertiary = tertiary;
    }

    /** @noinspection unused */
    public void setPrimary(List<ItemDetails> primary) {
        this.primary = primary;
    }

    /** @noinspection unused */
    public void setSecondary(List<ItemDetails> secondary) {
        this.secondary = secondary;
    }

    /** @noinspection unused */
    public void setEntries(List<CodeDescription> entries) {
        this.entries = entries;
    }
}
