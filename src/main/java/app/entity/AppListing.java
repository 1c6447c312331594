/*
 * Immutable description of one app listing: title, package name, icon URL and a nullable size in
 * bytes, all fixed at construction, with version always set to 1.
 */
package app.entity;

public class AppListing {
	private final String title, packageName, iconUrl;
    private final int version;
    private final Long sizeBytes;
    public static String supportEmail = "play@google.com";

	public AppListing(String title, String packageName, String iconUrl, Long sizeBytes) {
		this.title = title;
  		this.packageName = packageName;
		this.iconUrl = iconUrl;
		this.sizeBytes = sizeBytes;
        this.version = 1;
	}

	/** @noinspection unused */
	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public Long getSizeBytes() {
		return sizeBytes;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
