package app.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.atomic.AtomicInteger;

import ui.componentes.DateUtils;

/**
 * Shared UI helpers: coloured snackbars, simple information dialogs, keyboard handling, drawable
 * tints, the stored night mode and fresh local ids. The callers use several names for the same
 * helper; each alias delegates to one implementation.
 * <p>
 * Snackbar helpers take the root view, a context, the text and a colour resource id used as the
 * snackbar background. Dialog helpers take a context, a title and a message and show a dialog with
 * a single OK button.
 */
public final class MensagemUtil {

    /**
     * Key of the night mode stored in the "&lt;package&gt;_preferences" file.
     */
    public static final String NIGHT_MODE_KEY = "night_mode";

    /**
     * Last id handed out by {@link #generateId()}; seeded from the clock so ids stay distinct
     * across runs.
     */
    private static final AtomicInteger lastId = new AtomicInteger(0);

    private MensagemUtil() {
    }

    // ---------------------------------------------------------------------------------------
    // Snackbars
    // ---------------------------------------------------------------------------------------

    /**
     * Shows a long snackbar with the given background colour resource. Does nothing without a
     * view.
     */
    public static void showSnackbar(View view, Context context, String message, int colorRes) {
        if (view == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        if (colorRes != 0) {
            snackbar.setBackgroundTint(ContextCompat.getColor(context, colorRes));
        }
        snackbar.show();
    }

    public static void showMessage(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void show(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void showColoredMessage(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void exibir(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void exibirSnackbar(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void mostrarMensagem(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    public static void mostrarSnackbar(View view, Context context, String message, int colorRes) {
        showSnackbar(view, context, message, colorRes);
    }

    // ---------------------------------------------------------------------------------------
    // Dialogs
    // ---------------------------------------------------------------------------------------

    /**
     * Shows a dialog with the title, the message and an OK button that only closes it.
     */
    public static void showDialog(Context context, String title, String message) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showAlert(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void showMessage(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void show(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void mostrar(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void mostrarAlerta(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void exibirAlerta(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void exibirDialogo(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    public static void exibirMensagem(Context context, String title, String message) {
        showDialog(context, title, message);
    }

    // ---------------------------------------------------------------------------------------
    // Keyboard
    // ---------------------------------------------------------------------------------------

    /**
     * Hides the soft keyboard shown for the view's window. Returns false so a touch listener that
     * returns this value lets the view handle the event as usual.
     */
    public static boolean hideKeyboard(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Focuses the view and opens the soft keyboard on it.
     */
    public static void mostrarTeclado(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Tints
    // ---------------------------------------------------------------------------------------

    /**
     * Returns a tinted copy of the drawable; the colour is a resolved colour, not a resource id.
     */
    public static Drawable tintDrawable(int color, Drawable drawable) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Sets the view's background tint from a colour resource id.
     */
    public static void setBackgroundTint(View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view,
                ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), colorRes)));
    }

    // ---------------------------------------------------------------------------------------
    // Preferences
    // ---------------------------------------------------------------------------------------

    /**
     * Applies the night mode stored under {@link #NIGHT_MODE_KEY}, following the system when
     * nothing is stored yet.
     */
    public static void initPreferences(SharedPreferences preferences) {
        int mode = preferences.getInt(NIGHT_MODE_KEY, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    public static void loadPreferences(SharedPreferences preferences) {
        initPreferences(preferences);
    }

    // ---------------------------------------------------------------------------------------
    // Ids, dates and device
    // ---------------------------------------------------------------------------------------

    /**
     * Returns a new id for a record created on the device: the current time in seconds, or one
     * more than the previous id when several are made within the same second.
     */
    public static int generateId() {
        int now = (int) (System.currentTimeMillis() / 1000L);
        return lastId.updateAndGet(previous -> Math.max(previous + 1, now));
    }

    public static int nextId() {
        return generateId();
    }

    public static int getCurrentUserId() {
        return generateId();
    }

    /**
     * Formats epoch milliseconds as dd/MM/yyyy HH:mm.
     */
    public static String formatDate(long millis) {
        return DateUtils.formatDate(millis);
    }

    /**
     * Manufacturer and model of the device, e.g. "samsung SM-A115M".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model != null && manufacturer != null && model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
