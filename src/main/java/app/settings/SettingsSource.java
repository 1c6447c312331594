/*
 * Optional-module API whose getOptions returns a Play services Task that completes with a Barcode.
 */
package app.settings;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.android.gms.tasks.Task;

public interface SettingsSource extends OptionalModuleApi {

    Task<Barcode> getOptions();
}
