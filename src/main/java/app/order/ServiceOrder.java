package app.order;

import app.model6.PriorityType;

/**
 * One row of the service order list (ServiceOrderDao.listOrders): the order columns shown in the
 * list, its priority type and the distance from the device once the screen computes it.
 */
public class ServiceOrder {

    private Integer id;
    /** numero_horas as text, for display. */
    private String numberOfHours;
    /** Description of the priority type. */
    private String description;
    private String status;
    private String occurrenceId;
    /** Plate of the closure when there is one, else the order's own plate. */
    private String plaqueta;
    private String street;
    private String number;
    private String neighborhood;
    private String complainant;
    private String phone;
    private Double latitude;
    private Double longitude;
    /** numero_horas as a number, for calculations. */
    private Integer hours;
    private Integer priorityId;
    private Integer municipalityId;
    private java.util.Date orderDate;
    private PriorityType priorityType;
    /** Distance in km from the device, filled by the list screens; null until computed. */
    private Double distance;

    private String deadline;

    public ServiceOrder() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumberOfHours() {
        return numberOfHours;
    }

    public void setNumberOfHours(String numberOfHours) {
        this.numberOfHours = numberOfHours;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOccurrenceId() {
        return occurrenceId;
    }

    public void setOccurrenceId(String occurrenceId) {
        this.occurrenceId = occurrenceId;
    }

    public String getPlaqueta() {
        return plaqueta;
    }

    public void setPlaqueta(String plaqueta) {
        this.plaqueta = plaqueta;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getComplainant() {
        return complainant;
    }

    public void setComplainant(String complainant) {
        this.complainant = complainant;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getHours() {
        return hours;
    }

    public void setHours(Integer hours) {
        this.hours = hours;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public void setPriorityId(Integer priorityId) {
        this.priorityId = priorityId;
    }

    public Integer getMunicipalityId() {
        return municipalityId;
    }

    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    public java.util.Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(java.util.Date orderDate) {
        this.orderDate = orderDate;
    }

    public PriorityType getPriorityType() {
        return priorityType;
    }

    public void setPriorityType(PriorityType priorityType) {
        this.priorityType = priorityType;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    // Names the order list (ServiceOrderViewHolder, ServiceOrderAdapter) reads the same values by.

    /** Priority description (pri.descricao of the list query). */
    public String getPriority() {
        return description;
    }

    public String getDistrict() {
        return neighborhood;
    }

    public String getPlaque() {
        return plaqueta;
    }

    /** Street number of the complaint's address. */
    public String getLocation() {
        return number;
    }

    /** Who asked for the service. */
    public String getAtm() {
        return complainant;
    }

    /** The complainant's phone, shown as secondary text. */
    public String getExtra() {
        return phone;
    }

    public String getOccurrenceTypeId() {
        return occurrenceId;
    }

    public Integer getDeadlineHours() {
        return hours;
    }

    public java.util.Date getCreatedAt() {
        return orderDate;
    }

    public java.util.Date getDate() {
        return orderDate;
    }

    public String getDueDate() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }
}
