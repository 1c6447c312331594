package app.sort;

/**
 * Sort orders of a transfer's product list on the receiving screen: by quantity or by product
 * name.
 */
public enum SortOrder2 {
    QUANTIDADE,
    ALFABETICA
}
