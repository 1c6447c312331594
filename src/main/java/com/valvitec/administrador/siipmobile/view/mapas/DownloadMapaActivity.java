/*
 * Lets the user download or refresh the offline map file of one municipality. The file is stored
 * in the mapas directory, named with the municipality id followed by .map. A click checks the
 * network, deletes any old file, and starts DownloadMapaService with the id and the target path.
 * The service reports back through broadcasts carrying either a progress model or a result string.
 * While a download runs, neither a back press nor an outside tap closes the screen, and destroying
 * the screen unregisters the receiver and stops the service.
 */
package com.valvitec.administrador.siipmobile.view.mapas;

import app.dao.UserChoicesDao;
import app.db.MensagemUtil;
import app.entity.SessionTimes;
import app.files.DirectoryController;
import ui.componentes.DebouncedClickListener;
import ui.componentes.NetworkMonitor;
import ui.componentes.PermissionUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.requests.dowloads.DownloadMapaService;

import java.io.File;
import java.text.MessageFormat;
import java.util.Objects;

public class DownloadMapaActivity extends AppCompatActivity {

    private File mapaFile;

    private TextView statusText;
    private Button downloadButton, closeButton;
    private ProgressBar progressBar;
    private TextView cancelText;
    private Context context;
    private Integer municipioId;
    private UserChoicesDao mapaManager;
    /**
     * canFinish goes false when the service is started and true again when a result broadcast
     * arrives. The back callback reads it.
     */
    private Boolean canFinish;

    /**
     * Builds the same path as mapaFile: the mapas directory, then the id, then the .map suffix.
     */
    private boolean hasMapaFile(int id){
        DirectoryController controller = new DirectoryController(context);
        String dir = controller.getOrCreateDir("mapas").toString();

        return (new File(dir + "/" + id + ".map")).exists();
    }

    private void requestStoragePermissions(){
        PermissionUtils.requestMissingPermissions(this, 1,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_mapa_activity);
        requestStoragePermissions();
        context = this;
        // Without the extra the id is -1, and the file used is -1.map.
        municipioId = getIntent().getIntExtra("municipio_id", -1);
        mapaManager = UserChoicesDao.getInstance(context);
        canFinish = true;
        mapaFile = new File(new DirectoryController(context).getOrCreateDir("mapas"), municipioId + ".map");
        progressBar = findViewById(R.id.progress);
        statusText = findViewById(R.id.status_text);
        downloadButton = findViewById(R.id.btn_download);
        closeButton = findViewById(R.id.btn_close);
        cancelText = findViewById(R.id.cancel_text);

        // An existing file only changes the button label, and a download then replaces the file at
        // the same path.
        if (mapaFile.exists())
            downloadButton.setText(R.string.atualizar);

        OnBackPressedCallback backCallback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        if (canFinish) finish();
                        else MensagemUtil.showMessage(findViewById(android.R.id.content), context, getString(R.string.download_em_andamento), R.color.orange);
                    }
                };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases the receiver registered during onCreate. It also stops the service even
        // when a download is still running.
        unregisterReceiver(downloadReceiver);
        stopService(new Intent(context, DownloadMapaService.class));
    }

    private void setupListeners(){
        statusText.setText(R.string.mensagem_download);
        downloadButton.setOnClickListener(new DebouncedClickListener(this::onDownloadClick));
        // showCloseButton later replaces this handler with one that simply finishes the screen.
        closeButton.setOnClickListener(new DebouncedClickListener(this::onCancelClick));

        // The action string must match the one the service broadcasts. RECEIVER_NOT_EXPORTED
        // restricts delivery to broadcasts sent from within this app.
        IntentFilter filter = new IntentFilter("download_mapa_service_action_result");
        ContextCompat.registerReceiver(context, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void onDownloadClick(View v){
        // The monitor reports back to onConnectionChecked, and nothing else happens on this click.
        new NetworkMonitor(context, this::onConnectionChecked);
    }

    private void onConnectionChecked(NetworkMonitor.ConnectionState state){
        if(state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            progressBar.setVisibility(View.VISIBLE);
            // The old map is removed before the new one is downloaded to the same path.
            if(hasMapaFile(municipioId)) mapaFile.delete();
            startDownloadService();
        }
        else
            MensagemUtil.showMessage(findViewById(android.R.id.content), context, this.getString(R.string.verifique_conectividade), R.color.orange);
    }

    private void startDownloadService(){
        // From here until a result arrives, a back press shows a warning instead of finishing and
        // outside taps are ignored. The download button gives way to the cancel button.
        canFinish = false;
        setFinishOnTouchOutside(false);
        downloadButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);

        Intent intent = new Intent(context, DownloadMapaService.class);
        intent.putExtra("municipio_id", municipioId);
        intent.putExtra("file_path", mapaFile.getAbsolutePath());
        startService(intent);
    }

    private void onCancelClick(View v){
        statusText.setVisibility(View.INVISIBLE);
        cancelText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);
        cancelText.setText(R.string.download_cancelado);

        showCloseButton();

        // The service learns of the cancel only through this broadcast. canFinish stays false, so
        // a back press still warns, but the close button now finishes directly.
        sendBroadcast(new Intent("download_mapa_service_action_cancelado"));
    }

    private void showCloseButton(){
        closeButton.setText(R.string.fechar);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v){
        finish();
    }

    private void onDownloadResult(@NonNull String result){
        progressBar.setVisibility(View.GONE);
        canFinish = true;
        setFinishOnTouchOutside(true);

        // Only sucesso and erro change the status text, while any other string still re-enables
        // closing. On erro, null is stored as the user's map choice.
        switch (result) {
            case "sucesso":
                statusText.setText(R.string.sucesso);
                break;
            case "erro":
                statusText.setText(R.string.erro);
                mapaManager.setMapOnOff(mapaManager.getUserId(), null);
                break;
        }

        showCloseButton();
    }

    private void updateProgress(@NonNull SessionTimes downloadModel){
        // The bar stays indeterminate, so progress shows only in the size text.
        progressBar.setIndeterminate(true);

        // Integer division turns the reported count into whole megabytes. Example: 2500000 shows 2
        // MB, while 750000 gives 0 and falls to the KB branch as 750 KB.
        long size = downloadModel.getStartTime()/1000000l;

        if(size >= 1)
            statusText.setText(MessageFormat.format("{0} {1} MB", this.getString(R.string.carregando), size));
        else
            statusText.setText(MessageFormat.format("{0} {1} KB", this.getString(R.string.carregando), downloadModel.getStartTime()/1000));
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that carries download_model is progress. Without it, download_result
            // must be present, or requireNonNull throws.
            SessionTimes downloadModel = intent.getParcelableExtra("download_model");
            if(downloadModel != null)
                updateProgress(downloadModel);
            else
                onDownloadResult(Objects.requireNonNull(intent.getStringExtra("download_result")));
        }
    };

}
