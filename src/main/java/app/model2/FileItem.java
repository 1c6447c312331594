/*
 * Holds seven values, set once in the constructor and returned unchanged by the getters.
 */
package app.model2;

public class FileItem {

  private final Integer itemId;
  private final Integer sortOrder;
  private final String name;
  private final String path;
  private final String mimeType;
  private final String label;
  private final Integer count;

  /**
   * No argument is checked, so any of them may be null.
   */
  public FileItem(
      Integer itemId,
      Integer sortOrder,
      String name,
      String path,
      String mimeType,
      String label,
      Integer count) {

    this.itemId = itemId;
    this.sortOrder = sortOrder;
    this.name = name;
    this.path = path;
    this.mimeType = mimeType;
    this.label = label;
    this.count = count;
  }

  public String getLabel() {
    return label;
  }

  public Integer getItemId() {
    return itemId;
  }

  public String getPath() {
    return path;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getName() {
    return name;
  }

  public Integer getSortOrder() {
    return sortOrder;
  }

  public Integer getCount() {
    return count;
  }
}
