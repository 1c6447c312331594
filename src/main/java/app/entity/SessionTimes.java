/*
 * Parcelable record of a session id with start and end times as longs. The Parcel constructor
 * reads int, long, long in the same order writeToParcel writes them; changing one side without the
 * other would shift every value.
 */
package app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionTimes implements Parcelable {
    private int sessionId;
    private long startTime, endTime;

    /**
     * All three fields start at 0; only startTime has a setter, so id and end time change only
     * when read from a Parcel.
     */
    public SessionTimes() {

    }

    protected SessionTimes(Parcel in) {
        sessionId = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public static final Creator<SessionTimes> CREATOR = new Creator<SessionTimes>() {
        @Override
        public SessionTimes createFromParcel(Parcel in) {
            return new SessionTimes(in);
        }

        @Override
        public SessionTimes[] newArray(int size) {
            return new SessionTimes[size];
        }
    };

    /** @noinspection unused*/
    public long getStartTime() {
        return startTime;
    }

    /** @noinspection unused*/
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }
}
