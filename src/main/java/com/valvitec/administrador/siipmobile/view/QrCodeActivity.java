/*
 * Scans a barcode or QR code with the Google code scanner and hands its raw text back to the
 * calling activity. The scan button runs iniciarLeitura, which first makes sure the scanner module
 * is present. It starts the scan only when the camera permission check returns true. On success
 * the value goes into the "numSerie" extra with RESULT_OK and the screen finishes; on failure a
 * snackbar is shown. An InactivityTimer built with finish as its callback is started in onResume
 * and cancelled in onPause and onDestroy.
 */
package com.valvitec.administrador.siipmobile.view;

import app.db.MensagemUtil;
import com.google.android.gms.common.moduleinstall.ModuleInstall;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import ui.componentes.DebouncedClickListener;
import com.google.zxing.client.android.InactivityTimer;
import ui.componentes.PermissionUtils;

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

@SuppressLint("NewApi")
public class QrCodeActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context context;

    private Button button;
    private TextView serialText;

    private InactivityTimer scannerHelper;

    private void configurarTela() {
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar, so the layout must
        // provide the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        button.setOnClickListener(new DebouncedClickListener(v -> iniciarLeitura(v)));
    }

    /**
     * The raw value is shown and also returned in the "numSerie" extra. Calling finish right after
     * setResult closes the screen so the caller receives the result.
     */
    private void retornarResultado(Barcode resultado){
        serialText.setText(resultado.getRawValue());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("numSerie", resultado.getRawValue());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * The exception is neither shown nor logged; the user only sees the generic qrcode_failed text
     * on a danger-coloured snackbar.
     */
    private void aoFalharLeitura(Exception e){
        MensagemUtil.exibirSnackbar(findViewById(android.R.id.content),
                context, getString(R.string.qrcode_failed), R.color.danger_light);
    }


    private void iniciarLeitura(View view) {
        verificarModuloScanner();

        if (temPermissaoCamera()) {
            // Manual input lets the user type the code instead of scanning it, and auto zoom lets
            // the scanner zoom in on distant codes.
            GmsBarcodeScannerOptions.Builder settingsBuilder = new GmsBarcodeScannerOptions.Builder()
                    .allowManualInput()
                    .enableAutoZoom();

            GmsBarcodeScanning.getClient(context, settingsBuilder.build())
                    .startScan()
                    .addOnSuccessListener(this::retornarResultado)
                    .addOnFailureListener(this::aoFalharLeitura);
        }
    }

    public boolean temPermissaoCamera() {
        // Request code 1 is passed, and the scan only proceeds when this call returns true.
        return PermissionUtils.requestMissingPermissions(this, 1, Manifest.permission.CAMERA);
    }

    /**
     * When the package lookup fails, the module is requested through ModuleInstall. The returned
     * task is not awaited, so a scan started right afterwards may still fail and reach
     * aoFalharLeitura.
     */
    public void verificarModuloScanner() {
        try {
            getPackageManager().getPackageInfo("com.google.android.gms.barcode", 0);

        } catch (PackageManager.NameNotFoundException e) {
            ModuleInstall.getClient(this).installModules(
                    ModuleInstallRequest.newBuilder()
                            .addApi(GmsBarcodeScanning.getClient(context))
                            .build()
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

        // finish is given as the timer's callback, so whatever the timer fires closes this screen.
        scannerHelper = new InactivityTimer(this, this::finish);

        configurarTela();
    }

    @Override
    protected void onDestroy() {super.onDestroy();scannerHelper.cancel();}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Every menu item is reported as handled, but only the home (up) item closes the screen.
        if (id == android.R.id.home) finish();
        return true;
    }

    @Override
    protected void onPause() {super.onPause();scannerHelper.cancel();}

    /**
     * The permission result is ignored here; the call only makes the request again on each resume,
     * before the timer restarts.
     */
    @Override
    protected void onResume() {super.onResume();temPermissaoCamera();scannerHelper.start();}
}
