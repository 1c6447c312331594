/*
 * Parcelable reference built from a nullable number, a kind and a token. writeToParcel and the
 * Parcel constructor must stay in step: a presence byte for number, then the int only if present,
 * then kind and token as strings.
 */
package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemReference implements Parcelable {
    private Integer number;
    private String kind, token;

    public ItemReference(Integer number, String kind, String token) {
        this.number = number;
        this.kind = kind;
        this.token = token;
    }

    protected ItemReference(Parcel in) {
        // A 0 byte means the number was null and no int follows; for example, number 7 is written
        // as byte 1 then int 7, and null as a lone byte 0.
        if (in.readByte() == 0) {
            number = null;
        } else {
            number = in.readInt();
        }
        kind = in.readString();
        token = in.readString();
    }

    public static final Creator<ItemReference> CREATOR = new Creator<ItemReference>() {
        @Override
        public ItemReference createFromParcel(Parcel in) {
            return new ItemReference(in);
        }

        @Override
        public ItemReference[] newArray(int size) {
            return new ItemReference[size];
        }
    };

    /** @noinspection unused */
    public Integer getNumber() {
        return number;
    }

    /** @noinspection unused */
    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (number == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(number);
        }
        dest.writeString(kind);
        dest.writeString(token);
    }
}
