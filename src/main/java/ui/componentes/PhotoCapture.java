/*
 * Launches a camera app to save a photo into a given file through a content URI from the app's
 * FileProvider. The result comes back through the caller's launcher. Construction also requests
 * any missing storage and camera permissions, ignoring the returned flag.
 */
package ui.componentes;

import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class PhotoCapture {
    private final AppCompatActivity activity;
    private final ScanSession permissions;
    private final ActivityResultLauncher<Intent> launcher;

    public PhotoCapture(AppCompatActivity activity, ActivityResultLauncher<Intent> launcher) {
        this.activity = activity;
        this.launcher = launcher;

        permissions = new ScanSession(activity);
        PermissionUtils.requestMissingPermissions(
                activity,
                1,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
    }

    public boolean isFileUsable(File arquivo) {
        // Delegates the check to the ScanSession built in the constructor.
        boolean result = this.permissions.isUsable(arquivo);
        return result;
    }

    public void capturePhoto(File file) {
        Intent it = new Intent("android.media.action.IMAGE_CAPTURE");

        // Launches only when some activity can handle the capture intent and the target file
        // already exists; otherwise it does nothing.
        if (it.resolveActivity(this.activity.getPackageManager()) != null && file.exists()) {
            String packageName = "br.com.valvitec.siipmobile.teresina";
            // The authority must match the provider declared for the app, or getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(this.activity, packageName, file);
            // output is the MediaStore.EXTRA_OUTPUT key, which tells the camera where to write the
            // full-size image.
            it.putExtra("output", contentUri);

            this.launcher.launch(it);
        }

    }
}
