package ui.componentes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback (usually the screen's finish) when the screen stays open for five minutes
 * without the timer being restarted. start() (re)arms it, cancel() stops it; both are safe to call
 * repeatedly.
 */
public class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Runnable callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;

    public InactivityTimer(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Arms the timer again from now, dropping any countdown already running.
     */
    public void start() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, INACTIVITY_DELAY_MS);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }

    private void onTimeout() {
        if (!activity.isFinishing()) callback.run();
    }
}
