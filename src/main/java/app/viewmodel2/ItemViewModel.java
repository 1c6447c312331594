/*
 * Looks up one detailed record by id through the NotificationDao singleton and spreads it over
 * LiveData for a screen to observe. selectItem keeps the record in item and publishes it along
 * with its ronda id and url. loadIndex later reads item, so it must run only after a selectItem
 * that found a record.
 */
package app.viewmodel2;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao.NotificationDao;
import app.model2.ItemDetails;

public class ItemViewModel extends AndroidViewModel {

    private final NotificationDao repository;
    private final MutableLiveData<ItemDetails> itemData = new MutableLiveData<>();
    private final MutableLiveData<Integer> indexData = new MutableLiveData<>();
    private final MutableLiveData<String> nameData = new MutableLiveData<>();
    private final MutableLiveData<String> descData = new MutableLiveData<>();
    private ItemDetails item;
    public LiveData<ItemDetails> itemState = itemData;
    public LiveData<Integer> indexState = indexData;
    public LiveData<String> nameState = nameData;
    public LiveData<String> descState = descData;

    @SuppressLint("NullAnnotationGroup")
    public ItemViewModel(@NonNull Application application) {
        super(application);
        repository = NotificationDao.getInstance(this.getApplication().getApplicationContext());
    }

    public void loadIndex(){
        indexData.setValue(item.getId());
    }

    public void selectItem(@NonNull Integer id){
        ItemDetails dados = repository.findDetailedById(id);
        // item is overwritten even when the lookup returns null, so a miss clears the earlier
        // selection and a following loadIndex throws NullPointerException.
        this.item = dados;
        if(dados != null) {
            itemData.setValue(dados);
            // A ronda id of 0 (ronda_id NULL, read by getInt) counts as absent and leaves nameState unchanged.
            if (item.getRondaId() != 0) {
                nameData.setValue(Integer.toString(item.getRondaId()));
            }
            // A null url leaves descState at whatever it held before.
            if(item.getUrl() != null){
                descData.setValue(item.getUrl());
            }
        }
    }


}
