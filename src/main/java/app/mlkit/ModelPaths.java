/*
 * Keeps an MlKitContext given at construction and exposes model-folder names built from one shared
 * format pattern.
 */
package app.mlkit;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import com.google.android.gms.common.internal.GmsLogger;

public class ModelPaths {
    private final MlKitContext modelSource;
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");
    /**
     * Each name fills the pattern's single %s, so this one reads
     * com.google.mlkit.translate.models.
     */
    public static final String translateModelsPath = String.format("com.google.mlkit.%s.models", "translate");
    static final String baseModelsPath =
            String.format("com.google.mlkit.%s.models", "base");
    public static final String customModelsPath = String.format("com.google.mlkit.%s.models", "custom");

    public ModelPaths(MlKitContext modelSource) {
        this.modelSource = modelSource;
    }


}
