package app.files;

import android.content.Context;
import android.util.Log;

import app.model.BaseItem;

import java.io.File;

/**
 * Folders the app keeps under its external files directory ("temp" for photos being taken,
 * "DCIM" for kept photos, "mapas" for offline maps), falling back to internal storage when no
 * external storage is mounted. The FileProvider paths of the app must cover this root.
 */
public class DirectoryController {
    private static final String TAG = "DirectoryController";

    private final File root;

    public DirectoryController(Context context) {
        File external = context.getExternalFilesDir(null);
        this.root = external != null ? external : context.getFilesDir();
    }

    /**
     * Returns the named folder under the root, creating it (and the root) when missing.
     */
    public File getOrCreateDir(String name) {
        File dir = new File(root, name);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Could not create " + dir);
        }
        return dir;
    }

    /**
     * Same as {@link #getOrCreateDir(String)}.
     */
    public File getDirectory(String name) {
        return getOrCreateDir(name);
    }

    /**
     * Deletes the file or folder and everything inside it. Missing files are ignored.
     */
    public void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        if (!file.delete()) {
            Log.e(TAG, "Could not delete " + file);
        }
    }

    /**
     * Deletes the file at the path. A null path or a missing file does nothing.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "Could not delete " + path);
        }
    }

    /**
     * Moves the item's file (its description holds the path) from the folder named from to the
     * folder named to, keeping the file name, and writes the new path back into the description.
     * Returns false, leaving the item unchanged, when the file is missing or cannot be moved.
     */
    public boolean moveFile(BaseItem item, String from, String to) {
        if (item.getDescription() == null) {
            return false;
        }
        File source = new File(item.getDescription());
        if (!source.exists()) {
            source = new File(getOrCreateDir(from), source.getName());
        }
        if (!source.exists()) {
            return false;
        }
        File target = new File(getOrCreateDir(to), source.getName());
        if (!source.renameTo(target)) {
            Log.e(TAG, "Could not move " + source + " to " + target);
            return false;
        }
        item.setDescription(target.getAbsolutePath());
        return true;
    }
}
