package app.model6;

/**
 * An id and a name offered in an autocomplete list (e.g. a neighborhood); a CodeDescription under
 * the name its callers use.
 */
public class AutoCompleteItem extends CodeDescription {
}
