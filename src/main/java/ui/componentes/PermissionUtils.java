/*
 * Checks and requests runtime permissions for the camera, location and arbitrary lists. Before
 * Android 10 the camera check also covers external storage read and write; from Android 10 on it
 * covers only the camera. The request helpers return right away. The outcome arrives later through
 * the activity's permission result callback under the given request code, which is 1 in the fixed
 * helpers.
 */
package ui.componentes;

import com.valvitec.administrador.siipmobile.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean hasCameraPermissions(Context context) {
        String[] permissions;
        // Storage permissions are skipped from Android 10 on, matching requestCameraPermissions so
        // both see the same list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{"android.permission.CAMERA"};
        } else {
            permissions = new String[]{
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        }

        for (String value : permissions) {
            // Stops at the first denied permission; the result is true only when every permission
            // in the list is granted.
            if (ContextCompat.checkSelfPermission(context, value) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true as soon as a denied permission has no rationale to show, after requesting it.
     * Denied ones are requested one at a time with code 1. Returns false otherwise.
     */
    public static boolean requestCameraPermissions(Activity activity, Context context) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{"android.permission.CAMERA"};
        } else {
            permissions = new String[]{
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
        }

        for (String permissao : permissions) {
            // -1 is PackageManager.PERMISSION_DENIED, so granted permissions are skipped.
            if (ContextCompat.checkSelfPermission(context, permissao) != -1) {
                continue;
            }

            // Both branches request the same permission, but only the branch without a rationale
            // ends the loop. With rationales, one pass can therefore issue several separate
            // requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissao)) {
                ActivityCompat.requestPermissions(activity, new String[]{permissao}, 1);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permissao}, 1);
                return true;
            }
        }

        return false;
    }

    /**
     * The dialog and button index are unused; the signature only fits the dialog click listener
     * lambda.
     */
    private static void requestLocationPermission(Activity activity, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{
                "android.permission.ACCESS_FINE_LOCATION"}, 1);
    }

    /**
     * Requests only the missing permissions, in a single call. Returns true only when all were
     * already granted, including for an empty list.
     */
    public static boolean requestMissingPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();

        // Anything not granted counts as missing, so a permission listed twice is requested twice.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            return true;
        } else {
            String[] missingArray;
            missingArray = new String[missing.size()];
            // toArray fills the presized array in list order, keeping the caller's order.
            missing.toArray(missingArray);
            ActivityCompat.requestPermissions(activity, missingArray, requestCode);
            return false;
        }
    }

    public static boolean checkLocationPermission(Activity activity) {
        String value = "android.permission.ACCESS_FINE_LOCATION";

        if (ContextCompat.checkSelfPermission(activity, value)
                != PackageManager.PERMISSION_GRANTED) {

            // True after the user has denied once without choosing not to be asked again. The
            // dialog explains first, and only its Ok button sends the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    value)) {

                // dialog theme, title and message resources
                new MaterialAlertDialogBuilder(activity, R.style.AlertDialogTheme)
                        .setTitle(R.string.alert_permission_title)
                        .setMessage(R.string.alert_permission_message)
                        .setPositiveButton("Ok",
                                (dialog, which) -> requestLocationPermission(activity, dialog, which))
                        .show();
                // False here means nothing is granted yet; a request happens only if the user taps
                // Ok.
                return false;
            }

            // First request or permanent denial: request directly with code 1. When the system
            // won't ask again, the result comes back denied without a prompt.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            value
                    },
                    1
            );
            return false;
        }

        // This is the only path that reports the permission as already granted.
        return true;
    }
}
