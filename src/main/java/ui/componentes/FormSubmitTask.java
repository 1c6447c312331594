/*
 * Connects a sync manager to the device status view model as an observer, so the view model's
 * status follows sync progress. The class keeps no state of its own beyond the view model and the
 * inherited manager reference.
 */
package ui.componentes;

import app.entity.DeviceSummary;
import app.sync.SyncManager;
import app.sync.SyncObserver;
import app.viewmodel.DeviceStatusViewModel;

/**
 * On every sync change, builds a new DeviceSummary from the 34 progress fields and hands it to the
 * view model.
 */
public class FormSubmitTask extends SyncObserver {
    /**
     * The view model that receives each rebuilt summary; fixed for the life of the observer.
     */
    private final DeviceStatusViewModel sender;

    public FormSubmitTask(DeviceStatusViewModel sender, SyncManager api) {
        this.sender = sender;
        // api is inherited rather than declared here. onChanged reads progress from it, so it must
        // be set before any notification arrives.
        this.api = api;
    }

    @Override
    public void onChanged() {
        // The arguments are positional: item1 through item34 must line up with the order of the
        // DeviceSummary constructor, so adding or moving one field shifts every later value.
        // getProgress is called again for each item, so each of the 34 values comes from whatever
        // the manager returns at that call.
        this.sender.applyStatus(
                new DeviceSummary(
                        this.api.getProgress().item1(),
                        this.api.getProgress().item2(),
                        this.api.getProgress().item3(),
                        this.api.getProgress().item4(),
                        this.api.getProgress().item5(),
                        this.api.getProgress().item6(),
                        this.api.getProgress().item7(),
                        this.api.getProgress().item8(),
                        this.api.getProgress().item9(),
                        this.api.getProgress().item10(),
                        this.api.getProgress().item11(),
                        this.api.getProgress().item12(),
                        this.api.getProgress().item13(),
                        this.api.getProgress().item14(),
                        this.api.getProgress().item15(),
                        this.api.getProgress().item16(),
                        this.api.getProgress().item17(),
                        this.api.getProgress().item18(),
                        this.api.getProgress().item19(),
                        this.api.getProgress().item20(),
                        this.api.getProgress().item21(),
                        this.api.getProgress().item22(),
                        this.api.getProgress().item23(),
                        this.api.getProgress().item24(),
                        this.api.getProgress().item25(),
                        this.api.getProgress().item26(),
                        this.api.getProgress().item27(),
                        this.api.getProgress().item28(),
                        this.api.getProgress().item29(),
                        this.api.getProgress().item30(),
                        this.api.getProgress().item31(),
                        this.api.getProgress().item32(),
                        this.api.getProgress().item33(),
                        this.api.getProgress().item34()));
    }
}
