package app.mlkit;

import app.mlcore.ModelSource;

import app.logging.Logger;

public class ModelPaths {
    private final ModelSource modelSource;
    private static final Logger logger = new Logger("ModelFileHelper", "");
    /**
     * All three paths follow com.google.mlkit.<kind>.models, so "translate" gives
     * com.google.mlkit.translate.models.
     */
    public static final String translateModelsPath = String.format("com.google.mlkit.%s.models", "translate");
    static final String baseModelsPath =
            String.format("com.google.mlkit.%s.models", "base");
    public static final String customModelsPath = String.format("com.google.mlkit.%s.models", "custom");

    public ModelPaths(ModelSource modelSource) {
        this.modelSource = modelSource;
    }


}
