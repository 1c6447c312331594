package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Identifies the device (IMEI) and the municipality it is registered to; also the filter sent
 * when checking the device registration.
 */
public class DeviceInfo {

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("municipioId")
    private Integer cityId;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }
}
