package app.settings;

import app.api.ClientApi;
import app.codigo.ResultadoCodigo;
import app.tasks.PendingTask;

/**
 * Client API that adds the options request as a pending task.
 */
public interface SettingsSource extends ClientApi {

    PendingTask<ResultadoCodigo> getOptions();
}
