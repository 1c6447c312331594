package app.sync;

import app.dao2.PolePhotoDao;
import app.listener.ApiService;
import app.model.NamedItem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of poles the server already has: their link carries the pole's server id (the photo's
 * amount). Photos of poles not yet sent are left out.
 */
public class PolePhotosFragment extends PhotoSyncFragment<NamedItem> {

    @Override
    protected List<NamedItem> findPending(Context context) {
        List<NamedItem> pending = new ArrayList<>();
        for (List<NamedItem> group : PolePhotoDao.getInstance(context).findAllGroupedByPoste().values()) {
            for (NamedItem photo : group) {
                if (photo.getAmount() != null && photo.getAmount() != 0) {
                    pending.add(photo);
                }
            }
        }
        return pending;
    }

    @Override
    protected void send(SyncManager sync, ApiService api, Integer municipioId, List<NamedItem> photos,
                        SyncManager.ResultCallback callback) {
        sync.sendPolePhotos(api, municipioId, photos, callback);
    }
}
