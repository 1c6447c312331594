package camera;

import app.entity.ConfigValues;
import app.model.BaseItem;

import photo.capture.PhotoCaptureViewModel;

import ui.componentes.PhotoCapture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Takes one photo with the system camera and returns it as "foto_model". The subclass creates its
 * view model (and puts the file prefix in the intent's "nome_foto") before calling onCreate here.
 * The camera writes into a temp file the view model creates; a confirmed shot is turned into a T by
 * the view model's submit and returned with RESULT_OK. A cancelled shot, an unusable file or a
 * refused camera permission discards the file and finishes with RESULT_CANCELED.
 */
public abstract class BaseCameraActivity<T extends BaseItem> extends AppCompatActivity {

    /**
     * Request code PhotoCapture uses when it asks for the missing permissions.
     */
    private static final int PERMISSION_REQUEST = 1;

    private PhotoCapture capture;

    protected abstract PhotoCaptureViewModel<T> getViewModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onCaptureResult);

        getViewModel().result.observe(this, this::returnPhoto);
        getViewModel().failure.observe(this, this::onFailure);
        getViewModel().message.observe(this, this::showMessage);

        // Asks for the missing camera and storage permissions; the answer arrives in
        // onRequestPermissionsResult.
        capture = new PhotoCapture(this, launcher);

        // The view model starts one capture only, so a screen recreated while the camera is open
        // does not start a second one.
        if (hasCameraPermission()) {
            startCapture();
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startCapture() {
        getViewModel().capturePhoto(capture, getIntent().getStringExtra("nome_foto"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        if (hasCameraPermission()) {
            startCapture();
        } else {
            cancel();
        }
    }

    private void onCaptureResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Publishes through result (usable file) or failure (empty or missing file).
            getViewModel().submit();
        } else {
            cancel();
        }
    }

    private void returnPhoto(T item) {
        Intent data = new Intent();
        data.putExtra("foto_model", item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void onFailure(Boolean failed) {
        if (Boolean.TRUE.equals(failed)) {
            cancel();
        }
    }

    /**
     * The message names a string resource (getRetries) unless it carries its own text.
     */
    private void showMessage(ConfigValues message) {
        String text = message.getName() != null ? message.getName() : getString(message.getRetries());
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        cancel();
    }

    private void cancel() {
        getViewModel().discardPhoto();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
