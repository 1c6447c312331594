/*
 * Item model that appends a label string and a nullable enabled Boolean to the BaseItem parcel
 * layout.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedItem extends BaseItem implements Parcelable {

    private String label;

    private Boolean enabled;


    public Boolean getEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    protected NamedItem(Parcel in) {
        super(in);
        // label has no presence byte because Parcel.writeString and readString carry a null string
        // themselves. It must stay ahead of enabled to match writeToParcel.
        label = in.readString();

        if (in.readByte() == 0)
            enabled = null;
        else
            enabled = in.readByte()==1;
    }

    /**
     * Leaves label and enabled null, like the base fields.
     */
    public NamedItem() { super();}

    public static final Creator<NamedItem> CREATOR = new Creator<NamedItem>() {
        @Override
        public NamedItem createFromParcel(Parcel in) {
            return new NamedItem(in);
        }

        @Override
        public NamedItem[] newArray(int size) {
            return new NamedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);

        if (enabled == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Same two-byte scheme as the flag in FlaggedItem: 1,1 for true, 1,0 for false, a lone
            // 0 for null.
            dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        }
    }
}
