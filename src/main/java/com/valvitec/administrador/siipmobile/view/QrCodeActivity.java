package com.valvitec.administrador.siipmobile.view;

import app.db.MensagemUtil;
import b2.h_2;
import U1.b_2;
import ui.componentes.DebouncedClickListener;
import ui.componentes.PermissionUtils;
import y0.f_2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valvitec.administrador.siipmobile.R;

import java.util.Objects;

/**
 * Reads a serial number from a QR code and returns it to the caller as the "numSerie" extra with
 * RESULT_OK.
 */
@SuppressLint("NewApi")
public class QrCodeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context context;

    private Button button;
    private TextView serialText;

    private h_2 scannerHelper;

    private void configurarTela() {
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The debounced wrapper keeps repeated taps from starting several scans.
        button.setOnClickListener(new DebouncedClickListener(v -> iniciarLeitura(v)));
    }

    /**
     * The text is shown briefly, then the activity finishes with the result.
     */
    private void retornarResultado(S1.a_2 resultado){
        serialText.setText(resultado.a());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("numSerie", resultado.a());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The exception is not inspected; every failure shows the same snackbar and the screen stays
     * open.
     */
    private void aoFalharLeitura(Exception e){
        MensagemUtil.exibirSnackbar(findViewById(android.R.id.content),
                context, getString(R.string.qrcode_failed), R.color.danger_light);
    }


    /**
     * The module check does not wait for an install, so the scan starts straight after it when
     * camera permission is held.
     */
    private void iniciarLeitura(View view) {
        verificarModuloScanner();

        if (temPermissaoCamera()) {
            b_2.a_2 settingsBuilder = new b_2.a_2()
                    .a()
                    .c();

            U1.c_2.b(context, settingsBuilder.b())
                    .a()
                    .f(this::retornarResultado)
                    .d(this::aoFalharLeitura);
        }
    }

    public boolean temPermissaoCamera() {
        // Uses request code 1. A false result only skips the scan; the user must tap again after
        // granting.
        return PermissionUtils.requestMissingPermissions(this, 1, Manifest.permission.CAMERA);
    }

    public void verificarModuloScanner() {
        try {
            // Only tests whether the package is present; the flags value 0 requests no extra
            // package details.
            getPackageManager().getPackageInfo("com.google.android.gms.barcode", 0);

        } catch (PackageManager.NameNotFoundException e) {
            y0.c_2.a(this).a(
                    f_2.d()
                            .a(U1.c_2.a(context))
                            .b()
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        context = this;
        toolbar = findViewById(R.id.toolbar);
        serialText = findViewById(R.id.result);
        button = findViewById(R.id.btn_start_scan);

        scannerHelper = new h_2(this, this::finish);

        configurarTela();
    }

    @Override
    protected void onDestroy() {super.onDestroy();scannerHelper.d();}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Every item is reported as handled, including ids other than home.
        if (id == android.R.id.home) finish();
        return true;
    }

    @Override
    protected void onPause() {super.onPause();scannerHelper.d();}

    /**
     * Rechecks camera permission whenever the screen returns; the boolean result is discarded.
     */
    @Override
    protected void onResume() {super.onResume();temPermissaoCamera();scannerHelper.h();}
}
