/*
 * Groups items of one BaseItem subtype under an id of any type, with a title and a nullable
 * selected state; fields are set only in the constructors and are only read after that.
 */
package app.model;

import java.util.List;

public class Section <T extends BaseItem, ID>{

    private ID id;

    private String title;

    private List<T> items;

    private Boolean selected;

    public Section(ID id, List<T> items, Boolean selected) {
        // The title defaults to an empty string, not null.
        this(id, "", items, selected);
    }

    public Section(ID id, String title, List<T> items, Boolean selected) {
        this.id = id;
        this.title = title;
        // The list is kept as passed, so later changes by the caller show through getItems.
        this.items = items;
        this.selected = selected;
    }

    public List<T> getItems() {
        return items;
    }

    public ID getId() {
        return id;
    }

    public Boolean getSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }
}
