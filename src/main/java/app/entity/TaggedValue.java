/*
 * Immutable Parcelable triple of an int code, a label and a note. The Parcel constructor reads
 * code, label and note in the same order writeToParcel writes them.
 */
package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TaggedValue implements Parcelable {
    private final int code;
    private final String label, note;

    public TaggedValue(int code, String label, String note) {
        this.code = code;
        this.label = label;
        this.note = note;
    }

    protected TaggedValue(Parcel in) {
        code = in.readInt();
        // A null label read back from the parcel throws NullPointerException here, while note is
        // allowed to be null.
        label = Objects.requireNonNull(in.readString());
        note = in.readString();
    }

    public static final Creator<TaggedValue> CREATOR = new Creator<TaggedValue>() {
        @Override
        public TaggedValue createFromParcel(Parcel in) {
            return new TaggedValue(in);
        }

        // Returns an array of nulls for Android to fill with entries.
        @Override
        public TaggedValue[] newArray(int size) {
            return new TaggedValue[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getNote() {
        return note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(label);
        dest.writeString(note);
    }
}
