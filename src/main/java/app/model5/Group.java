package app.model5;

/**
 * One product line of a pole or of an order closure as shown in a summary list: product type
 * description, product name, manufacturer name, position description and lamp hours on, all as
 * text and any of them possibly null.
 */
public class Group {

    private final String deviceType;
    private final String productName;
    private final String manufacturerName;
    private final String position;
    private final String hoursOn;

    public Group(String deviceType, String productName, String manufacturerName, String position, String hoursOn) {
        this.deviceType = deviceType;
        this.productName = productName;
        this.manufacturerName = manufacturerName;
        this.position = position;
        this.hoursOn = hoursOn;
    }

    /**
     * The product type description, for example "RELE" or "LAMPADA".
     */
    public String getDeviceType() {
        return deviceType;
    }

    public String getProductName() {
        return productName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getPosition() {
        return position;
    }

    public String getHoursOn() {
        return hoursOn;
    }
}
