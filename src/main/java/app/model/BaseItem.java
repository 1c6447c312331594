/*
 * Abstract Parcelable base for item models, holding boxed numeric and text fields that may be null
 * plus a primitive active flag, with plain getters and setters. writeToParcel and the Parcel
 * constructor form a matched pair: each nullable field goes out as a presence byte, 0 for null and
 * 1 otherwise, followed by its value only when present, and the constructor reads the same
 * sequence back. Subclasses call super(in) and super.writeToParcel first and then append their own
 * fields, so this layout always sits at the front of the parcel and the two methods must change
 * together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseItem implements Parcelable {

    private Integer id;

    private Integer position;

    private Integer amount;

    private String code;

    private Double weight;

    private Double price;

    private String notes;

    private String description;

    private boolean active;

    /**
     * Reads in the order writeToParcel writes: id, position, amount, code, description, weight,
     * price, notes, then active. Here description comes before weight even though it is declared
     * later, and reordering one side alone makes every following read take the wrong bytes.
     */
    protected BaseItem(Parcel in) {

        // Example: id 7 arrives as byte 1 then int 7 and reads back as 7; a null id arrives as a
        // lone byte 0 and no int is read.
        if (in.readByte() == 0) {
            id = null;
        } else
            id = in.readInt();

        if (in.readByte() == 0)
            position = null;
        else
            position = in.readInt();

        if (in.readByte() == 0)
            amount = null;
        else
            amount = in.readInt();

        if (in.readByte() == 0)
            code = null;
        else
            code = in.readString();

        if (in.readByte() == 0)
            description = null;
        else
            description = in.readString();

        if (in.readByte() == 0)
            weight = null;
        else
            weight = in.readDouble();

        if (in.readByte() == 0)
            price = null;
        else
            price = in.readDouble();

        if (in.readByte() == 0)
            notes = null;
        else
            notes = in.readString();

        // active has no presence byte because it cannot be null; any nonzero byte reads as true.
        active = in.readByte() != 0;
    }

    /**
     * Leaves every boxed field null and active false until setters fill them.
     */
    protected BaseItem() {}

    // #region GETTERS
    public Integer getAmount() {
        return amount;
    }


    public String getNotes() {
        return notes;
    }

    public String getDescription() {
        return description;
    }


    public Integer getPosition() {
        return position;
    }


    public Integer getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    // #endregion


    // #region SETTERS
    public void setPrice(Double price) {
        this.price = price;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setAmount(Integer value) {
        this.amount = value;
    }

    public void setNotes(String value) {
        this.notes = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    // #endregion

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte keeps null apart from 0; writeInt on a null Integer would throw when
        // unboxing.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }

        if (position == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(position);
        }

        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(amount);
        }

        if (code == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(code);
        }

        if (description == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(description);
        }

        if (weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(weight);
        }

        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }

        if (notes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(notes);
        }

        // Always exactly one byte, 1 or 0, so readers need no marker for it.
        dest.writeByte((byte) (active ? 1 : 0));
    }
}
