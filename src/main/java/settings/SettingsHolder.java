/*
 * Pairs an MlKitContext with the value that zzqk.zzb returns for "common", both fixed when the
 * holder is constructed.
 */
package settings;

import com.google.android.gms.internal.mlkit_common.zzpz;
import com.google.android.gms.internal.mlkit_common.zzqk;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public final class SettingsHolder {

    private final MlKitContext store;
    private final zzpz settings;

    public SettingsHolder(MlKitContext store) {
        zzpz settings = zzqk.zzb("common");
        this.store = store;
        this.settings = settings;
    }
}
