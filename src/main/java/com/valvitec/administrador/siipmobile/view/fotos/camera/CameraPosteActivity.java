/*
 * Sets up a BaseCameraActivity for pole photos backed by NoteViewModel. Before the base onCreate
 * runs, it loads the entity id (default 0), the "plaqueta" text (null when absent) and the
 * "is_foto_principal" flag. It also stamps "nome_foto" into the intent.
 */
package com.valvitec.administrador.siipmobile.view.fotos.camera;

import app.model.NamedItem;

import photo.capture.PhotoCaptureViewModel;

import photo.capture.NoteViewModel;

import camera.BaseCameraActivity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public class CameraPosteActivity extends BaseCameraActivity<NamedItem> {

    private NoteViewModel viewModel;

    @Override
    protected PhotoCaptureViewModel<NamedItem> getViewModel() {
        // Stays null until onCreate assigns it.
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // INICIALIZAÇÃO DO VIEWMODEL
        viewModel = new ViewModelProvider(this).get(NoteViewModel.class);
        // The default here is 0, while the inspection camera uses -1.
        viewModel.setSourceId(getIntent().getIntExtra("entidade_id", 0));
        viewModel.setNote(getIntent().getStringExtra("plaqueta"));
        viewModel.setFlagged(getIntent().getBooleanExtra("is_foto_principal", false));

        // DEFINE O NOME DA FOTO AUTOMATICAMENTE
        getIntent().putExtra("nome_foto",  "img_poste_" + System.currentTimeMillis());
        // The photo name and the view model fields are set above so they are in place when the
        // base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

}
