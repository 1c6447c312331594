/*
 * Sets up a BaseCameraActivity for inspection photos backed by ConsentViewModel. Before the base
 * onCreate runs, it stores the entity id (default -1) and the "is_foto_inicial" flag in the view
 * model. It also writes a timestamped "nome_foto" into the intent, so the base class finds both in
 * place.
 */
package com.valvitec.administrador.siipmobile.view.fotos.camera;

import app.model.FlaggedItem;

import photo.capture.PhotoCaptureViewModel;

import photo.capture.ConsentViewModel;

import camera.BaseCameraActivity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

public class CameraInspecaoOrdemActivity extends BaseCameraActivity<FlaggedItem> {

    private ConsentViewModel viewModel;

    @Override
    protected PhotoCaptureViewModel<FlaggedItem> getViewModel() {
        // Returns null if called before onCreate assigns the view model.
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // INICIALIZAÇÃO DO VIEWMODEL
        viewModel = new ViewModelProvider(this).get(ConsentViewModel.class);
        viewModel.setSourceId(getIntent().getIntExtra("entidade_id", -1));
        viewModel.setEnabled(getIntent().getBooleanExtra("is_foto_inicial", false));

        // The name is "img_inspecao_" followed by the current epoch milliseconds, and it must be
        // in the intent before super.onCreate.
        getIntent().putExtra("nome_foto",  "img_inspecao_" + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
    }

}
