/*
 * An abstract activity that shows one photo item passed in through the "fotoModel" and "fotoIndex"
 * extras, with delete, edit and replace buttons. Every outcome that closes the screen goes through
 * finishWithResult. It returns RESULT_OK with delete and replace flags, the original index, the
 * replacement item and any extras the subclass adds. Subclasses provide the editor, turn a picked
 * intent into a replacement, and may launch pickLauncher, which onCreate registers before
 * setupViews wires the buttons and decodes the image.
 */
package app.photo;

import com.valvitec.administrador.siipmobile.R;
import app.model.BaseItem;
import ui.componentes.ExifBitmaps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BasePhotoActivity<T extends BaseItem> extends AppCompatActivity {

    private ImageView photoView;
    private ImageView deleteButton;
    private ImageView editButton;
    private ImageView replaceButton;
    protected ActivityResultLauncher<Intent> pickLauncher;

    protected T photo;
    /**
     * Stays null unless a subclass sets it, and is always returned under "fotoModel", even when
     * null.
     */
    protected T replacementPhoto;
    private Integer photoIndex;

    private void onDeleteClick(View v) {
        // Delete returns isDeleted true and isReplaced false.
        finishWithResult(true, false);
    }

    private void onEditClick(View v) {
        openEditor(photo);
    }

    private void onReplaceClick(View v) {
        // Without a replacement, both flags are false; with one, both are true, so the original is
        // flagged for deletion and replacement together.
        boolean hasReplacement = replacementPhoto != null;
        finishWithResult(hasReplacement, hasReplacement);
    }

    private void onPickResult(ActivityResult result) {
        // A cancelled pick, or one with no data, leaves the activity open and returns nothing.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            handlePickedIntent(result.getData());
            finishWithResult(true, true);
        }
    }

    protected void setupViews() {
        deleteButton.setOnClickListener(this::onDeleteClick);
        editButton.setOnClickListener(this::onEditClick);
        replaceButton.setOnClickListener(this::onReplaceClick);

        // The item's description is the value handed to ExifBitmaps for decoding into the
        // displayed bitmap.
        Bitmap bitmap = ExifBitmaps.decodeOriented(photo.getDescription(), null);
        photoView.setImageBitmap(bitmap);
    }

    protected void finishWithResult(boolean isDeleted, boolean isReplaced) {
        Intent result = new Intent();
        result.putExtra("isApagar", isDeleted);
        // The index read in onCreate is echoed back so the caller knows which photo the result
        // refers to.
        result.putExtra("fotoIndex", photoIndex);
        result.putExtra("isSubistituir", isReplaced);
        result.putExtra("fotoModel", replacementPhoto);
        // Subclass extras are added after the base ones, so a subclass that uses the same keys
        // overwrites them.
        addResultExtras(result);
        // The result code is always RESULT_OK; callers tell the outcomes apart only through the
        // flags.
        setResult(RESULT_OK, result);
        finish();
    }

    protected abstract void openEditor(T item);
    protected abstract void handlePickedIntent(Intent intent);

    protected abstract void addResultExtras(Intent result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_edt_photo);
        Intent intent = getIntent();
        //noinspection unchecked
        photo = (T) intent.getParcelableExtra("fotoModel");
        // A missing index defaults to 0.
        photoIndex = intent.getIntExtra("fotoIndex", 0);
        photoView = findViewById(R.id.img_Photo_Edit);
        deleteButton = findViewById(R.id.btn_Apagar);
        editButton = findViewById(R.id.btn_Edit);
        replaceButton = findViewById(R.id.btn_Substituir);

        // The launcher must be registered during onCreate, because activity result registration
        // has to happen before the activity is started.
        pickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onPickResult
        );

        // Runs last because it needs both the found views and the photo read from the intent.
        setupViews();
    }
}
