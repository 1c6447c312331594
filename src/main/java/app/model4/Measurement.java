package app.model4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A nearby pole and how far it is from the user: the pole's plate (label) and the distance in km
 * (weight). Parcelable so the list can go to the pole-number dialog in its arguments.
 */
public class Measurement implements Parcelable {

    public static final Creator<Measurement> CREATOR = new Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel in) {
            return new Measurement(in);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

    private final String label;
    private final Double weight;

    public Measurement(String label, Double weight) {
        this.label = label;
        this.weight = weight;
    }

    protected Measurement(Parcel in) {
        this.label = in.readString();
        this.weight = in.readByte() == 0 ? null : in.readDouble();
    }

    public String getLabel() {
        return label;
    }

    public Double getWeight() {
        return weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        if (weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(weight);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
