/*
 * Holds a configuration record of an enabled flag, name, retry count, timeout and maximum size,
 * built through seven constructors that each fill a different subset; fields a constructor leaves
 * out stay null or 0. Timeout, enabled and retries can be changed afterwards, name and maxSize
 * cannot.
 */
package app.entity;

public class ConfigValues {
    private Boolean enabled;
    private int retries, timeout, maxSize;
    private String name;

    public ConfigValues(Boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    /**
     * The primitive boolean is boxed into the Boolean field, so enabled is never null after this
     * constructor.
     */
    public ConfigValues(boolean enabled, int retries) {
        this.enabled = enabled;
        this.retries = retries;
    }

    /**
     * maxSize is unboxed into the int field, so passing null throws NullPointerException.
     */
    public ConfigValues(Integer maxSize, int retries) {
        this.maxSize = maxSize;
        this.retries = retries;
    }

    public ConfigValues(Boolean enabled, int retries, int timeout) {
        this.enabled = enabled;
        this.retries = retries;
        this.timeout = timeout;
    }

    public ConfigValues(Boolean enabled, String name, int timeout) {
        this.enabled = enabled;
        this.name = name;
        this.timeout = timeout;
    }

    public ConfigValues(Integer maxSize, int retries, int timeout) {
        this.maxSize = maxSize;
        this.retries = retries;
        this.timeout = timeout;
    }



    /**
     * A call such as new ConfigValues("x", 30) lands here and leaves enabled null and retries and
     * maxSize at 0.
     */
    public ConfigValues(String name, int timeout) {
        this.name = name;
        this.timeout = timeout;
    }

    /** @noinspection unused */
    public int getTimeout() {
        return timeout;
    }

    /** @noinspection unused */
    public Boolean getEnabled() {
        return enabled;
    }

    /** @noinspection unused */
    public String getName() {
        return name;
    }

    /** @noinspection unused */
    public int getRetries() {
        return retries;
    }

    /** @noinspection unused */
    public int getMaxSize() {
        return maxSize;
    }

    /** @noinspection unused */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** @noinspection unused */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** @noinspection unused */
    public void setRetries(int retries) {
        this.retries = retries;
    }
}
