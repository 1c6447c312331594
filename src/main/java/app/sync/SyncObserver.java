/*
 * Base type for listeners that SyncController calls after every store change.
 */
package app.sync;

public abstract class SyncObserver {

    protected SyncManager api;
    protected SyncController controller;

    public abstract void onChanged();

}
