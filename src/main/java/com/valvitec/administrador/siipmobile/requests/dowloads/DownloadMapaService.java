package com.valvitec.administrador.siipmobile.requests.dowloads;

import app.entity.SessionTimes;
import app.listener.ApiService;
import app.sync.ApiClient;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Downloads one municipality's offline map ("municipio_id") from the app's server into
 * "file_path". While bytes arrive it broadcasts "download_mapa_service_action_result" with a
 * SessionTimes "download_model" whose start time holds the byte count so far; it ends with the
 * same action carrying "download_result" = "sucesso" or "erro". The broadcast
 * "download_mapa_service_action_cancelado" (or stopService) stops the download, deletes the
 * partial file and sends no result.
 */
public class DownloadMapaService extends Service {

    public static final String ACTION_RESULT = "download_mapa_service_action_result";
    public static final String ACTION_CANCEL = "download_mapa_service_action_cancelado";
    public static final String EXTRA_MODEL = "download_model";
    public static final String EXTRA_RESULT = "download_result";

    /** Minimum gap between two progress broadcasts. */
    private static final long PROGRESS_INTERVAL_MS = 500L;

    private volatile boolean cancelled;
    private volatile Call<ResponseBody> call;
    private Thread worker;
    private boolean receiverRegistered;

    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelDownload();
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One download at a time: a second start while one runs is ignored.
        if (intent == null || (worker != null && worker.isAlive())) {
            return START_NOT_STICKY;
        }
        final int municipioId = intent.getIntExtra("municipio_id", -1);
        final String filePath = intent.getStringExtra("file_path");

        if (!receiverRegistered) {
            ContextCompat.registerReceiver(this, cancelReceiver, new IntentFilter(ACTION_CANCEL),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }

        cancelled = false;
        worker = new Thread(() -> download(municipioId, filePath), "DownloadMapaService");
        worker.start();
        return START_NOT_STICKY;
    }

    /**
     * Streams the body into "<file_path>.part" and renames it to file_path only when complete, so
     * the offline map never opens a half-written file.
     */
    private void download(int municipioId, String filePath) {
        if (filePath == null) {
            finishWith("erro");
            return;
        }
        File target = new File(filePath);
        File partial = new File(filePath + ".part");
        try {
            ApiService api = new ApiClient(getApplicationContext()).createClient(true);
            call = api.downloadMapa(municipioId);
            Response<ResponseBody> response = call.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) body.close();
                finishWith(cancelled ? null : "erro");
                return;
            }

            long total = 0;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportProgress(total);
                    }
                }
            }

            if (cancelled) {
                partial.delete();
                finishWith(null);
                return;
            }
            reportProgress(total);
            if (target.exists()) target.delete();
            finishWith(partial.renameTo(target) ? "sucesso" : "erro");
        } catch (IOException | RuntimeException e) {
            partial.delete();
            // A cancel closes the connection, which surfaces here as an IOException.
            finishWith(cancelled ? null : "erro");
        }
    }

    private void reportProgress(long bytes) {
        SessionTimes model = new SessionTimes();
        model.setStartTime(bytes);
        Intent progress = new Intent(ACTION_RESULT);
        progress.setPackage(getPackageName());
        progress.putExtra(EXTRA_MODEL, model);
        sendBroadcast(progress);
    }

    /**
     * Broadcasts the result (none when null, i.e. cancelled) and stops the service.
     */
    private void finishWith(String result) {
        if (result != null) {
            Intent done = new Intent(ACTION_RESULT);
            done.setPackage(getPackageName());
            done.putExtra(EXTRA_RESULT, result);
            sendBroadcast(done);
        }
        stopSelf();
    }

    private void cancelDownload() {
        cancelled = true;
        Call<ResponseBody> running = call;
        if (running != null) running.cancel();
    }

    @Override
    public void onDestroy() {
        cancelDownload();
        if (receiverRegistered) {
            unregisterReceiver(cancelReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
