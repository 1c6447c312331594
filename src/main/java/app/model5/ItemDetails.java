package app.model5;

import android.os.Parcel;
import android.os.Parcelable;

import app.product.LampUsageSchedule;
import app.product.PosteAssignment;

/**
 * Parcelable item. Fields of this class and of PosteAssignment go through the parcel in one fixed
 * order, which writeToParcel and the Parcel constructor must keep identical.
 */
public class ItemDetails extends PosteAssignment implements Parcelable {

    public static final Creator<ItemDetails> CREATOR = new Creator<ItemDetails>() {
        @Override
        public ItemDetails createFromParcel(Parcel in) {
            return new ItemDetails(in);
        }

        @Override
        public ItemDetails[] newArray(int size) {
            return new ItemDetails[size];
        }
    };

    private String reference;
    private String title;
    private String group;
    private String code;
    private Double price;
    private Integer count;
    private Integer maxCount;
    private Boolean confirmed;
    private Boolean locked;
    private Boolean hidden;
    private Boolean archived;
    private String note;
    private String description;
    private boolean recurring;
    private boolean active;
    private boolean flagged;
    private boolean visible;
    private boolean ready;

    public ItemDetails() {
        super();
    }

    public Double getPrice() {
        return price;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public String getTitle() {
        return title;
    }

    public String getGroup() {
        return group;
    }

    public String getCode() {
        return code;
    }

    public String getReference() {
        return reference;
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public Boolean getLocked() {
        return locked;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isActive() {
        return active;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Boolean getArchived() {
        return archived;
    }

    public boolean isReady() {
        return ready;
    }

    public void setConfirmed(final Boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocked(final Boolean locked) {
        this.locked = locked;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    protected ItemDetails(Parcel in) {
        byte tmpConfirmed = in.readByte();
        // A nullable Boolean is one byte: 0 is null, 1 is true, 2 is false. Any other nonzero byte
        // reads as false.
        confirmed = tmpConfirmed == 0 ? null : tmpConfirmed == 1;
        byte tmpLocked = in.readByte();
        locked = tmpLocked == 0 ? null : tmpLocked == 1;
        byte tmpHidden = in.readByte();
        hidden = tmpHidden == 0 ? null : tmpHidden == 1;
        byte tmpArchived = in.readByte();
        archived = tmpArchived == 0 ? null : tmpArchived == 1;
        // A plain boolean is one byte, and any nonzero value reads as true.
        visible = in.readByte() != 0;
        active = in.readByte() != 0;
        flagged = in.readByte() != 0;
        recurring = in.readByte() != 0;
        ready = in.readByte() != 0;
        // A nullable number is a presence byte, followed by the value only when that byte is
        // nonzero. For example, count 5 is written as byte 1 then int 5, and null is a single byte
        // 0.
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        if (in.readByte() == 0) {
            maxCount = null;
        } else {
            maxCount = in.readInt();
        }
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        title = in.readString();
        group = in.readString();
        code = in.readString();
        note = in.readString();
        description = in.readString();
        reference = in.readString();
        // Inherited ids come after the strings and use the same presence-byte scheme.
        if (in.readByte() == 0) {
            setId(null);
        } else {
            setId(in.readInt());
        }
        if (in.readByte() == 0) {
            setPosteId(null);
        } else {
            setPosteId(in.readInt());
        }
        if (in.readByte() == 0) {
            setProductId(null);
        } else {
            setProductId(in.readInt());
        }
        if (in.readByte() == 0) {
            setPosteProductPositionId(null);
        } else {
            setPosteProductPositionId(in.readInt());
        }
        if (in.readByte() == 0) {
            setManufacturerId(null);
        } else {
            setManufacturerId(in.readInt());
        }
        setSerial(in.readString());
        // The lamp schedule is last, preceded by its own presence byte.
        setPosteProductLamp(in.readByte() == 0 ? null : (LampUsageSchedule) in.readParcelable(LampUsageSchedule.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors.
        return 0;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly. A new field has to be added at
        // the same position on both sides, or every later read shifts.
        dest.writeByte((byte) (confirmed == null ? 0 : confirmed ? 1 : 2));
        dest.writeByte((byte) (locked == null ? 0 : locked ? 1 : 2));
        dest.writeByte((byte) (hidden == null ? 0 : hidden ? 1 : 2));
        dest.writeByte((byte) (archived == null ? 0 : archived ? 1 : 2));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeByte((byte) (recurring ? 1 : 0));
        dest.writeByte((byte) (ready ? 1 : 0));
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (maxCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(maxCount);
        }
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        dest.writeString(title);
        dest.writeString(group);
        dest.writeString(code);
        dest.writeString(note);
        dest.writeString(description);
        dest.writeString(reference);
        if (getId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(getId());
        }
        if (getPosteId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(getPosteId());
        }
        if (getProductId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(getProductId());
        }
        if (getPosteProductPositionId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(getPosteProductPositionId());
        }
        if (getManufacturerId() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(getManufacturerId());
        }
        dest.writeString(getSerial());
        // The presence byte lets a null schedule be written without calling writeParcelable.
        if (getPosteProductLamp() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeParcelable(getPosteProductLamp(), flags);
        }
    }

    // The product DAOs use their own names for the fields above. Each of these reaches the same
    // field, so a row read and saved again keeps its values, and they go through the parcel:
    // quantity is price; product type id is title; product type name or description is group;
    // product name is code; lamp registration type description is reference; position description
    // is description; manufacturer name is note; hours on per day is count; the replaced
    // (substituted, parent) product row id is maxCount; inherited is visible; removed is active;
    // new (newly or recently created) is recurring; removed unregistered is ready; included (was
    // already on the pole) is confirmed; kit allowed is flagged; position inactive is archived;
    // removed inconsistent is hidden; removed nonexistent is locked.
    //
    // The product-choice view models (app.payment) and the task cards use further names for the
    // same fields: the new row id (setUserId) is id; the product type id (setPaymentId, getTypeId)
    // is title; the product type description (setStatus) is group; the product (setAccountName,
    // getAccountId) is productId; the manufacturer (setBankName) is manufacturerId and its name
    // (setBankCode) is note; the position (setAccountTypeId) is posteProductPositionId and its
    // description (setAccountNumber) is description; the lamp hours per day (setPeriod, 12 or 24)
    // is count; removed inconsistent (setPaid) is hidden; position inactive (setOffline) is
    // archived; removed nonexistent (setSynced) is locked. On the cards, an add-on (kit) is
    // flagged, completed (newly created) is recurring and rejected (removed) is active.

    public void setUserId(Integer userId) {
        setId(userId);
    }

    /**
     * The product type id (tbTipoProduto.id, a UUID); same value as getTitle.
     */
    public String getTypeId() {
        return getTitle();
    }

    public void setPaymentId(String paymentId) {
        setProductTypeId(paymentId);
    }

    public void setStatus(String status) {
        setProductTypeName(status);
    }

    public void setAccountName(Integer accountName) {
        setProductId(accountName);
    }

    /**
     * Same value as getProductId.
     */
    public Integer getAccountId() {
        return getProductId();
    }

    public void setBankCode(String bankCode) {
        setManufacturerName(bankCode);
    }

    public void setBankName(Integer bankName) {
        setManufacturerId(bankName);
    }

    public void setAccountNumber(String accountNumber) {
        setPositionDescription(accountNumber);
    }

    public void setAccountTypeId(Integer accountTypeId) {
        setPosteProductPositionId(accountTypeId);
    }

    public void setPeriod(Integer period) {
        setHoursPerDayOn(period);
    }

    public void setPaid(Boolean paid) {
        setRemovedInconsistent(paid);
    }

    public void setOffline(Boolean offline) {
        setPositionInactive(offline);
    }

    public void setSynced(Boolean synced) {
        setRemovedNonexistent(synced);
    }

    /**
     * Same value as getNote.
     */
    public String getManufacturerName() {
        return getNote();
    }

    /**
     * Same value as getDescription.
     */
    public String getPositionDescription() {
        return getDescription();
    }

    /**
     * Same value as getReference.
     */
    public String getLampTypeDescription() {
        return getReference();
    }

    /**
     * Same value as isFlagged.
     */
    public boolean hasAddOn() {
        return isFlagged();
    }

    /**
     * Same value as isRecurring.
     */
    public boolean isCompleted() {
        return isRecurring();
    }

    /**
     * Same value as isActive.
     */
    public boolean isRejected() {
        return isActive();
    }

    public Double getQuantity() {
        return getPrice();
    }

    public void setQuantity(Double quantity) {
        setPrice(quantity);
    }

    public void setProductTypeId(String productTypeId) {
        setTitle(productTypeId);
    }

    public void setProductType(String productType) {
        setTitle(productType);
    }

    public void setProductTypeName(String productTypeName) {
        setGroup(productTypeName);
    }

    public void setProductTypeDescription(String productTypeDescription) {
        setGroup(productTypeDescription);
    }

    public void setProductName(String productName) {
        setCode(productName);
    }

    public void setLampTypeDescription(String lampTypeDescription) {
        setReference(lampTypeDescription);
    }

    public void setPositionDescription(String positionDescription) {
        setDescription(positionDescription);
    }

    public void setManufacturerName(String manufacturerName) {
        setNote(manufacturerName);
    }

    public void setHoursPerDayOn(Integer hoursPerDayOn) {
        setCount(hoursPerDayOn);
    }

    public Integer getReplacedProductId() {
        return getMaxCount();
    }

    public void setReplacedProductId(Integer replacedProductId) {
        setMaxCount(replacedProductId);
    }

    /**
     * The row this one replaced; same value as getReplacedProductId.
     */
    public Integer getParentRowId() {
        return getMaxCount();
    }

    /**
     * The row this one replaced; same value as getSubstitutedProductId.
     */
    public Integer getParentId() {
        return getMaxCount();
    }

    public Integer getSubstitutedProductId() {
        return getMaxCount();
    }

    public void setSubstitutedProductId(Integer substitutedProductId) {
        setMaxCount(substitutedProductId);
    }

    public void setInherited(boolean inherited) {
        setVisible(inherited);
    }

    public void setRemoved(boolean removed) {
        setActive(removed);
    }

    public void setNewProduct(boolean newProduct) {
        setRecurring(newProduct);
    }

    public void setNewlyCreated(boolean newlyCreated) {
        setRecurring(newlyCreated);
    }

    public void setRecentlyCreated(boolean recentlyCreated) {
        setRecurring(recentlyCreated);
    }

    public void setUnregistered(boolean unregistered) {
        setReady(unregistered);
    }

    public void setRemovedUnregistered(boolean removedUnregistered) {
        setReady(removedUnregistered);
    }

    public void setIncludedInPole(Boolean includedInPole) {
        setConfirmed(includedInPole);
    }

    public void setKitAllowed(boolean kitAllowed) {
        setFlagged(kitAllowed);
    }

    public Boolean isPositionInactive() {
        return getArchived();
    }

    public Boolean getPositionInactive() {
        return getArchived();
    }

    public void setPositionInactive(Boolean positionInactive) {
        setArchived(positionInactive);
    }

    public Boolean isRemovedInconsistent() {
        return getHidden();
    }

    public Boolean getRemovedInconsistent() {
        return getHidden();
    }

    public void setRemovedInconsistent(Boolean removedInconsistent) {
        setHidden(removedInconsistent);
    }

    public Boolean isRemovedNonexistent() {
        return getLocked();
    }

    public Boolean getRemovedNonexistent() {
        return getLocked();
    }

    public void setRemovedNonexistent(Boolean removedNonexistent) {
        setLocked(removedNonexistent);
    }
}
