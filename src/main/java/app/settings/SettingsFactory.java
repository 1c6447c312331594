/*
 * Builds GmsBarcodeScanner instances for an Android context. Both overloads construct zze and
 * return it as the interface. One uses options from an unconfigured GmsBarcodeScannerOptions
 * builder; the other uses options the caller supplies.
 */
package app.settings;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.internal.zze;

import android.content.Context;

public final class SettingsFactory {

    /**
     * Creates a new settings interface.
     *
     * @param appContext Context
     *
     * @return settings interface
     */
    public static GmsBarcodeScanner create(final Context appContext) {
        // The default options come from a builder with no settings applied.
        return new zze(appContext,
            new GmsBarcodeScannerOptions.Builder().build());
    }

    public static GmsBarcodeScanner create(
        final Context appContext,
        final GmsBarcodeScannerOptions options) {
        return new zze(appContext, options);
    }
}
