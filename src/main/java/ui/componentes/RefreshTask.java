/*
 * An observer that, on each sync change, has the session view model refresh its values from the
 * stored sync controller.
 */
package ui.componentes;

import app.sync.SyncController;
import app.sync.SyncObserver;
import app.viewmodel.SessionViewModel;

public class RefreshTask extends SyncObserver {
    private final SessionViewModel service;

    public RefreshTask(SessionViewModel service, SyncController controller) {
        this.service = service;
        // controller is an inherited field, set here so that onChanged has something to pass.
        this.controller = controller;
    }

    @Override
    public void onChanged() {
        this.service.refreshValues(this.controller);
    }
}
