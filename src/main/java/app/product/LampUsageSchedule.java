package app.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The UsageSchedule kept on a pole product, Parcelable so it travels with the product. All four
 * values go through the parcel, each as a presence byte followed by the int when present.
 */
public class LampUsageSchedule extends UsageSchedule implements Parcelable {

    public static final Creator<LampUsageSchedule> CREATOR = new Creator<LampUsageSchedule>() {
        @Override
        public LampUsageSchedule createFromParcel(Parcel in) {
            return new LampUsageSchedule(in);
        }

        @Override
        public LampUsageSchedule[] newArray(int size) {
            return new LampUsageSchedule[size];
        }
    };

    public LampUsageSchedule() {
        super();
    }

    protected LampUsageSchedule(Parcel in) {
        setRegistrationTypeId(readNullableInt(in));
        setMeasurement(readNullableInt(in));
        setHoursPerDayOn(readNullableInt(in));
        setDaysPerMonthOn(readNullableInt(in));
    }

    private static Integer readNullableInt(Parcel in) {
        return in.readByte() == 0 ? null : in.readInt();
    }

    private static void writeNullableInt(Parcel dest, Integer value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        writeNullableInt(dest, getRegistrationTypeId());
        writeNullableInt(dest, getMeasurement());
        writeNullableInt(dest, getHoursPerDayOn());
        writeNullableInt(dest, getDaysPerMonthOn());
    }
}
