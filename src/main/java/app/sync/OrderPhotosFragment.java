package app.sync;

import app.dao2.OrderPhotoDao;
import app.listener.ApiService;
import app.model.FlaggedItem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of orders whose closing was sent: the order is no longer on the device, and its id (the
 * photo's position) is the server's.
 */
public class OrderPhotosFragment extends PhotoSyncFragment<FlaggedItem> {

    @Override
    protected List<FlaggedItem> findPending(Context context) {
        OrderPhotoDao dao = OrderPhotoDao.getInstance(context);
        List<FlaggedItem> pending = new ArrayList<>();
        for (Integer ordemId : dao.getOrdemIds()) {
            pending.addAll(dao.findByOrdem(ordemId));
        }
        return pending;
    }

    @Override
    protected void send(SyncManager sync, ApiService api, Integer municipioId, List<FlaggedItem> photos,
                        SyncManager.ResultCallback callback) {
        sync.sendClosingPhotos(api, municipioId, photos, callback);
    }
}
