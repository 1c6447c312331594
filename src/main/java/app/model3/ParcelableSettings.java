/*
 * Lets an app.data.Item travel in a Parcel by writing and reading its six settings fields in one
 * fixed order: min value, name, label, enabled, max value, step. Each nullable Integer goes out as
 * a presence byte, which is 0 for null, or 1 followed by the int. Enabled goes out as a single 0
 * or 1 byte. The Parcel constructor, reached through CREATOR, must read in exactly the write
 * order, so any change on one side needs the same change on the other.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ParcelableSettings extends app.data.Item  implements Parcelable {

    public ParcelableSettings() {  }

    protected ParcelableSettings(@NonNull Parcel in) {
        if (in.readByte() == 0) {
            this.setMinValue(null);
        } else {
            this.setMinValue(in.readInt());
        }
        this.setName(in.readString());
        this.setLabel(in.readString());
        // Only a byte of exactly 1 restores true, and writeToParcel writes 1 only for an enabled
        // item.
        byte isEnabledVal = in.readByte();
        this.setEnabled(isEnabledVal == 1);
        if (in.readByte() == 0) {
            this.setMaxValue(null);
        } else {
            this.setMaxValue(in.readInt());
        }
        if (in.readByte() == 0) {
            this.setStep(null);
        } else {
            this.setStep(in.readInt());
        }
    }

    public static final Creator<ParcelableSettings> CREATOR = new Creator<ParcelableSettings>() {
        @Override
        public ParcelableSettings createFromParcel(Parcel in) {
            return new ParcelableSettings(in);
        }

        @Override
        public ParcelableSettings[] newArray(int size) {
            return new ParcelableSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        if (this.getMinValue() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.getMinValue());
        }
        dest.writeString(this.getName());
        dest.writeString(this.getLabel());
        dest.writeByte((byte) (this.isEnabled() ? 1 : 0));
        if (this.getMaxValue() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.getMaxValue());
        }
        if (this.getStep() == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.getStep());
        }
    }
}
