package ui.componentes;

import android.content.Context;

import java.io.File;

/**
 * Checks the file the camera was asked to write: a capture is usable only when the file exists
 * and is not empty (a cancelled capture leaves the pre-created file at 0 bytes).
 */
public class ScanSession {
    private final Context context;

    public ScanSession(Context context) {
        this.context = context;
    }

    /**
     * True when the file is not null, exists and holds at least one byte.
     */
    public boolean isUsable(File file) {
        return file != null && file.exists() && file.length() > 0;
    }
}
