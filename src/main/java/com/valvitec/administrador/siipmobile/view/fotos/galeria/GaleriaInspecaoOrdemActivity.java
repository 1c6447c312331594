/*
 * Specializes the shared photo gallery for inspection-order photos whose item carries a flag. It
 * hides the main-photo checkbox and opens the camera screen with the item's position and flag so
 * the photo can be replaced. It takes the returned photo as the replacement and adds the flag to
 * the result.
 */
package com.valvitec.administrador.siipmobile.view.fotos.galeria;

import app.model.FlaggedItem;
import app.photo.BasePhotoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.fotos.camera.CameraInspecaoOrdemActivity;

import org.jetbrains.annotations.NotNull;

public class GaleriaInspecaoOrdemActivity extends BasePhotoActivity<FlaggedItem> {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        findViewById(R.id.check_principal).setVisibility(View.GONE);
    }

    @Override
    protected void openEditor(FlaggedItem currentPhoto){
        Intent intent = new Intent(this, CameraInspecaoOrdemActivity.class);
        intent.putExtra("entidade_id", currentPhoto.getPosition());
        intent.putExtra("is_foto_inicial", currentPhoto.getFlag());
        pickLauncher.launch(intent);
    }

    @Override
    protected void handlePickedIntent(@NotNull Intent data) {
        // A result without the foto_model extra leaves replacementPhoto null.
        replacementPhoto = data.getParcelableExtra("foto_model");
    }

    @Override
    protected void addResultExtras(@NotNull Intent result) {
        result.putExtra("isFotoInicial", photo.getFlag());
    }
}
