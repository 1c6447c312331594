package app.listener;

/**
 * A interface de escuta de IDs.
 */
public interface IdListener {
    /**
     * Both callbacks receive a boxed Integer, so the id may be null.
     */
    void onFirstId(Integer itemId);
    void onSecondId(Integer itemId);
}
