package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device registration (tbDadosAparelho): identity plus device name, status and the user it
 * belongs to.
 */
public class DeviceUser extends DeviceInfo {

    /**
     * Device name.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    /**
     * Registration status, as text.
     */
    @Expose
    @SerializedName("status")
    private String statusTypeId;

    @Expose
    @SerializedName("usuario")
    private String username;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatusTypeId() {
        return statusTypeId;
    }

    public void setStatusTypeId(String statusTypeId) {
        this.statusTypeId = statusTypeId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
