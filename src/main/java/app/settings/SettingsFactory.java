package app.settings;

import app.client.SettingsClient;

import android.content.Context;

public final class SettingsFactory {

    /**
     * Creates a new settings interface.
     *
     * @param appContext Context
     *
     * @return settings interface
     */
    public static SettingsSource create(final Context appContext) {
        // Uses default options: level 0, not verbose, not compact.
        return new SettingsClient(appContext,
            new SettingsOptions.Builder().build());
    }

    /**
     * The options object is passed to the client as given.
     */
    public static SettingsSource create(
        final Context appContext,
        final SettingsOptions options) {
        return new SettingsClient(appContext, options);
    }
}
