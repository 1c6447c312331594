package app.model2;

/**
 * Mutable holder with no constructor of its own. Every field stays null until its setter is
 * called.
 */
public class ItemDetails extends app.notification.Notification {

  private Integer state;
  private Integer total;
  private String title;
  private String subtitle;
  private String url;
  private String label;
  private String description;

  public String getUrl() {
    return url;
  }

  public Integer getState() {
    return state;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public Integer getTotal() {
    return total;
  }

  public String getLabel() {
    return label;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public void setTotal(Integer total) {
    this.total = total;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The street type description, kept in label.
   */
  public String getStreetType() {
    return label;
  }

  /**
   * The form's description field: the municipality's internal number (numeroInternoPrefeitura).
   */
  public void setCity(String city) {
    setNumeroInternoPrefeitura(city);
  }

  /**
   * The form's plate field (the view model's lookupPostalCode takes the plate as its zipCode too).
   */
  public void setZipCode(String zipCode) {
    setPlaquetaPoste(zipCode);
  }

  /**
   * Stores the value only in this class and does not call the superclass setter.
   */
  @Override
  public void setState(Integer state) {
    this.state = state;
  }

}
