package app.listener;

/**
 * A interface para controle de listener.
 */
public interface ToggleListener {
    /**
     * The flag is a boxed Boolean, so implementations must handle null.
     */
    void onToggle(Boolean listener);
}
