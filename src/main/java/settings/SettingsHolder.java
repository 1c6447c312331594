package settings;

import prefs.Settings;
import prefs.SettingsStore;

import storage.Store;

public final class SettingsHolder {

    private final Store store;
    private final Settings settings;

    public SettingsHolder(Store store) {
        // Settings always come from the shared "common" entry, whatever store is given.
        Settings settings = SettingsStore.get("common");
        this.store = store;
        this.settings = settings;
    }
}
