package listener;

/**
 * Row events of a selectable list: tap, long press and check, each with the row position, the
 * row's value (its id) and its text.
 */
public interface ItemActionListener {
    void onItemClick(int position, int value, String item);

    void onItemLongClick(int position, int value, String item);

    void onItemCheck(int position, int value, String item);
}
