package ui.componentes;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Input filter shared by the form and login fields: emoji, pictographs and other symbols, and
 * control characters, are dropped as they are typed or pasted; letters (accented too), digits,
 * spaces and ordinary punctuation pass. The screens know the same filter under several names.
 */
public final class InputFilters {

    /**
     * The one filter instance; the other constants point at it.
     */
    public static final InputFilter filter = InputFilters::filterSpecial;
    public static final InputFilter FILTRO_TEXTO = filter;
    public static final InputFilter defaultFilter = filter;
    public static final InputFilter noSpecialChars = filter;
    public static final InputFilter PADRAO = filter;

    private InputFilters() {
    }

    /**
     * Returns null (keep the input as is) when every code point is allowed, else the input
     * without the rejected code points.
     */
    private static CharSequence filterSpecial(CharSequence source, int start, int end,
                                              Spanned dest, int dstart, int dend) {
        boolean changed = false;
        SpannableStringBuilder kept = new SpannableStringBuilder();
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isAllowed(codePoint)) {
                kept.append(source, i, i + length);
            } else {
                changed = true;
            }
            i += length;
        }
        return changed ? kept : null;
    }

    private static boolean isAllowed(int codePoint) {
        if (Character.isLetterOrDigit(codePoint) || Character.isSpaceChar(codePoint)) {
            return true;
        }
        if (Character.isISOControl(codePoint) || Character.isSupplementaryCodePoint(codePoint)) {
            return false;
        }
        switch (Character.getType(codePoint)) {
            case Character.OTHER_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.SURROGATE:
            case Character.PRIVATE_USE:
            case Character.UNASSIGNED:
            case Character.FORMAT:
                return false;
            default:
                return true;
        }
    }
}
