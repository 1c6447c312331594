package app.model6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Código e descrição: the id and text pair of every lookup list the server sends ("id" and
 * "descricao") and the local tables keep. Subclasses add their own fields. Two instances are equal
 * when id and description are equal. It travels in bundles as a Parcelable, and only id and
 * description go through the parcel.
 */
public class CodeDescription implements Parcelable {

    public static final Creator<CodeDescription> CREATOR = new Creator<CodeDescription>() {
        @Override
        public CodeDescription createFromParcel(Parcel in) {
            return new CodeDescription(in);
        }

        @Override
        public CodeDescription[] newArray(int size) {
            return new CodeDescription[size];
        }
    };

    /**
     * Identificação.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    /**
     * Descrição.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    public CodeDescription() {
    }

    public CodeDescription(Integer id, String description) {
        this.id = id;
        this.description = description;
    }

    /**
     * A presence byte comes first: 0 means a null id, anything else means an int follows.
     */
    protected CodeDescription(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        description = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CodeDescription)) {
            return false;
        }
        CodeDescription that = (CodeDescription) o;
        return Objects.equals(id, that.id) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(description);
    }
}
