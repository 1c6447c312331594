/*
 * Mutable holder for a CodeDescription list, an Integer id list and an active flag. The lists
 * start null, and each setter stores the caller's list itself, so later changes to it show through
 * the getters.
 */
package app.entity;

import java.util.ArrayList;

import app.model6.CodeDescription;

public class ItemCollection {
    private ArrayList<CodeDescription> items;
    private ArrayList<Integer> ids;
    private boolean active;

    public ArrayList<CodeDescription> getItems() {
        return items;
    }

    public boolean isActive() {
        return active;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public void setItems(ArrayList<CodeDescription> items) {
        this.items = items;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }
}
