/*
 * Item model that appends one nullable Boolean flag to the BaseItem parcel layout.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FlaggedItem extends BaseItem implements Parcelable {

    private Boolean flag;

    public FlaggedItem() {}

    // #region GETTERS
    public Boolean getFlag() {
        return flag;
    }
    // #endregion

    // #region SETTERS
    public void setFlag(Boolean flag) {
        this.flag = flag;
    }
    // #endregion


    protected FlaggedItem(Parcel in) {
        // super(in) must consume the base fields first, since writeToParcel writes them before the
        // flag.
        super(in);

        // The flag is a presence byte, then, when present, a value byte where only 1 means true.
        if (in.readByte() == 0)
            flag = null;
        else
            flag = in.readByte()==1;
    }

    public static final Creator<FlaggedItem> CREATOR = new Creator<FlaggedItem>() {
        @Override
        public FlaggedItem createFromParcel(Parcel in) {
            return new FlaggedItem(in);
        }

        @Override
        public FlaggedItem[] newArray(int size) {
            return new FlaggedItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        if (flag == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // Example: true writes bytes 1,1; false writes 1,0; null writes a single 0.
            dest.writeByte(flag ? (byte) 1 : (byte) 0);
        }
    }
}
