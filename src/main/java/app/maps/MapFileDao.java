package app.maps;

import android.content.Context;

import java.io.File;

import app.files.DirectoryController;

/**
 * The offline map files: one Mapsforge file per municipality, <app dir>/mapas/<municipio_id>.map.
 */
public class MapFileDao {

    private static final String MAPS_DIR = "mapas";
    private static final String MAP_SUFFIX = ".map";

    private static MapFileDao instance;
    private final DirectoryController directories;

    private MapFileDao(Context context) {
        this.directories = new DirectoryController(context);
    }

    public static MapFileDao getInstance(Context context) {
        if (instance == null) {
            instance = new MapFileDao(context);
        }
        return instance;
    }

    /**
     * True when at least one non-empty map file has been downloaded.
     */
    public boolean hasMaps() {
        File[] files = directories.getOrCreateDir(MAPS_DIR).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(MAP_SUFFIX) && file.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
