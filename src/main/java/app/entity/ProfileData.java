/*
 * Holds a user profile: nickname, email, three Boolean flags, a level, lists of scores and badge
 * ids, an ItemDetails avatar and a list of PhotoEntry records. The constructor starts the three
 * lists empty while every other field stays null, and each field is read and replaced through a
 * getter and setter. ProfileData itself is not Parcelable, but its nested PhotoEntry is, with a
 * hand-written parcel format whose read and write sides must keep the same order.
 */
package app.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model5.ItemDetails;

public class ProfileData {
    private String nickname, email;
    private Boolean verified, active, premium;
    private ArrayList<Integer> scores, badgeIds;
    private Integer level;
    private ArrayList<ProfileData.PhotoEntry> photos;
    private ItemDetails avatar;



    /**
     * Starting the lists empty lets callers add to getScores, getBadgeIds or getPhotos without a
     * null check, until a setter replaces one with null.
     */
    public ProfileData() {
        badgeIds = new ArrayList<>();
        photos = new ArrayList<>();
        scores = new ArrayList<>();
    }

    public String getNickname() {
        return nickname;
    }

    public ItemDetails getAvatar() {
        return avatar;
    }

    public Boolean getPremium() {
        return premium;
    }

    public Boolean getActive() {
        return active;
    }

    public ArrayList<Integer> getBadgeIds() {
        return badgeIds;
    }

    public Integer getLevel() {
        return level;
    }

    public ArrayList<PhotoEntry> getPhotos() {
        return photos;
    }

    public ArrayList<Integer> getScores() {
        return scores;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(ItemDetails avatar) {
        this.avatar = avatar;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }


    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * The argument is stored as the list itself, so later changes the caller makes to it show in
     * getBadgeIds.
     */
    public void setBadgeIds(ArrayList<Integer> badges) {
        this.badgeIds = badges;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setPhotos(ArrayList<PhotoEntry> photos) {
        this.photos = photos;
    }

    public void setScores(ArrayList<Integer> scores) {
        this.scores = scores;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Photo metadata with public nullable fields: width, height, a Double ratio and two Boolean
     * flags, each parcelled as a presence byte followed by the value only when present.
     */
    public static class PhotoEntry implements Parcelable {
        public Integer width, height;
        public Double ratio;
        public Boolean cropped, flipped;

        /**
         * Reads must follow writeToParcel exactly: width, height, ratio, cropped, flipped, each
         * behind its own presence byte. For example, width 640 with height null is read as byte 1,
         * int 640, then byte 0 with nothing after it.
         */
        protected PhotoEntry(Parcel in) {
            if (in.readByte() == 0) {
                width = null;
            } else {
                width = in.readInt();
            }
            if (in.readByte() == 0) {
                height = null;
            } else {
                height = in.readInt();
            }
            if (in.readByte() == 0) {
                ratio = null;
            } else {
                ratio = in.readDouble();
            }
            // a presence flag precedes each boolean value
            if (in.readByte() == 0) {
                cropped = null;
            } else {
                // Any nonzero byte is taken as true.
                cropped = in.readByte() != 0;
            }
            if (in.readByte() == 0) {
                flipped = null;
            } else {
                flipped = in.readByte() != 0;
            }
        }

        /**
         * Leaves every field null, so a fresh entry parcels as five 0 presence bytes.
         */
        public PhotoEntry() {}

        /**
         * Lets Android rebuild entries and arrays of entries from a Parcel through the protected
         * constructor.
         */
        public static final Creator<PhotoEntry> CREATOR = new Creator<PhotoEntry>() {
            @Override
            public PhotoEntry createFromParcel(Parcel in) {
                return new PhotoEntry(in);
            }

            @Override
            public PhotoEntry[] newArray(int size) {
                return new PhotoEntry[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (width == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(width);
            }
            if (height == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(height);
            }
            if (ratio == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(ratio);
            }
            if (cropped == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                // On API level Q and above the flag goes through writeBoolean; below it is written
                // as a 1 or 0 byte, since writeBoolean first appeared at Q.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dest.writeBoolean(cropped);
                } else {
                    dest.writeByte((byte) (cropped ? 1 : 0));
                }
            }
            if (flipped == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    dest.writeBoolean(flipped);
                } else {
                    dest.writeByte((byte) (flipped ? 1 : 0));
                }
            }
        }
    }

}
