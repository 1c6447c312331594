package app.sync;

import app.dao2.InspectionPhotoDao;
import app.listener.ApiService;
import app.model.FlaggedItem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of inspections already sent: their link carries the server id (the photo's amount), set
 * when the inspection was accepted. Photos of inspections still on the device are left out.
 */
public class InspectionPhotosFragment extends PhotoSyncFragment<FlaggedItem> {

    @Override
    protected List<FlaggedItem> findPending(Context context) {
        List<FlaggedItem> pending = new ArrayList<>();
        for (List<FlaggedItem> group : InspectionPhotoDao.getInstance(context).findAllGroupedByInspecao().values()) {
            for (FlaggedItem photo : group) {
                if (photo.getAmount() != null && photo.getAmount() != 0) {
                    pending.add(photo);
                }
            }
        }
        return pending;
    }

    @Override
    protected void send(SyncManager sync, ApiService api, Integer municipioId, List<FlaggedItem> photos,
                        SyncManager.ResultCallback callback) {
        sync.sendInspectionPhotos(api, municipioId, photos, callback);
    }
}
