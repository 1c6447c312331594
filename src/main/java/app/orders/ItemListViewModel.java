/*
 * Loads the return products of one transfer from the local return store and exposes them as
 * observable data.
 */
package app.orders;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.database3.ReturnDao;
import app.model5.ItemFlags;

import java.util.List;

public class ItemListViewModel extends AndroidViewModel {
    private final ReturnDao settingsRepo;
    private final MutableLiveData<List<ItemFlags>> itemsLiveData;
    public final LiveData<List<ItemFlags>> items;

    public ItemListViewModel(Application application) {
        super(application);
        settingsRepo = ReturnDao.getInstance(application);
        itemsLiveData = new MutableLiveData();
        items = itemsLiveData;
    }

    /**
     * A null lookup result keeps the previously published list; an empty list is still published.
     */
    public void loadItems(int transferId) {
        List<ItemFlags> found = settingsRepo.findReturnProductsByTransfer(transferId);
        if (found != null) {
            itemsLiveData.setValue(found);
        }
    }
}
