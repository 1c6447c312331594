/*
 * Specializes the shared photo gallery for pole photos, where each item has a label and an enabled
 * state shown in a main-photo checkbox. The camera screen is opened with the item's position,
 * enabled state and label so the photo can be replaced. A click on the checkbox, ticking or
 * unticking it, ends the screen at once and reports the checkbox state as tornarPrincipal.
 */
package com.valvitec.administrador.siipmobile.view.fotos.galeria;

import app.model.NamedItem;
import app.photo.BasePhotoActivity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraPosteActivity;

import org.jetbrains.annotations.NotNull;

public class GaleriaPosteActivity extends BasePhotoActivity<NamedItem> {

    private CheckBox checkPrincipal;

    @Override
    protected void setupViews(){
        super.setupViews();
        checkPrincipal = findViewById(R.id.check_principal);
        checkPrincipal.setVisibility(View.VISIBLE);
        checkPrincipal.setChecked(photo.getEnabled());
        // Raising the checkbox above sibling views drawn after it lets it receive taps when they
        // overlap it.
        checkPrincipal.bringToFront();
        checkPrincipal.setOnClickListener(this::onCheckClick);
    }

    private void onCheckClick(View v) {
        // The screen closes on the first click, so the result carries whichever state that click
        // left.
        finishWithResult(false, false);
    }

    @Override
    protected void addResultExtras(@NotNull Intent result) {
        result.putExtra("tornarPrincipal", checkPrincipal.isChecked());
    }

    @Override
    protected void handlePickedIntent(@NotNull Intent data) {
        replacementPhoto = data.getParcelableExtra("foto_model");
    }

    @Override
    protected void openEditor(NamedItem photo) {
        Intent intent = new Intent(this, CameraPosteActivity.class);
        intent.putExtra("entidade_id", photo.getPosition());
        intent.putExtra("is_foto_principal", photo.getEnabled());
        intent.putExtra("plaqueta", photo.getLabel());
        pickLauncher.launch(intent);
    }
}
