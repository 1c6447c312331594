/*
 * Shows one inspection: selectItem loads it into item, and the other methods read item to publish
 * its photos, dates, title, icon and id. selectItem replaces item only when the lookup finds
 * something, so a miss keeps the previous inspection. With nothing loaded yet, every loader throws
 * NullPointerException.
 */
package app.viewmodel2;

import com.valvitec.administrador.siipmobile.R;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Objects;

import app.dao2.InspectionPhotoDao;
import app.inspection.InspecaoDao;
import app.model.FlaggedItem;
import app.summary.AppConstants;
import ui.componentes.DateUtils;
import ui.componentes.SingleEventLiveData;

public class ScheduleViewModel extends AndroidViewModel {

    private final InspectionPhotoDao repository;
    private final InspecaoDao settings;
    private final SingleEventLiveData<Integer> indexEvent = new SingleEventLiveData<>();
    private final MutableLiveData<List<FlaggedItem>> listData = new MutableLiveData<>();
    private final MutableLiveData<AppConstants> itemData = new MutableLiveData<>();
    private final MutableLiveData<String> titleData = new MutableLiveData<>();
    private final MutableLiveData<Integer> iconData = new MutableLiveData<>();
    private final MutableLiveData<String> startDateData = new MutableLiveData<>();
    private final MutableLiveData<String> endDateData = new MutableLiveData<>();
    private AppConstants item;
    public LiveData<List<FlaggedItem>> listState = listData;
    public LiveData<AppConstants> itemState = itemData;
    public LiveData<String> titleState = titleData;
    public LiveData<Integer> iconState = iconData;
    public LiveData<String> startDateState = startDateData;
    public LiveData<String> endDateState = endDateData;
    public  LiveData<Integer> indexState = indexEvent;

    public ScheduleViewModel(@NonNull Application application) {
        super(application);
        repository = InspectionPhotoDao.getInstance(application.getApplicationContext());
        settings = InspecaoDao.getInstance(application.getApplicationContext());

    }

    public void loadList(){
        // Initial photos come first, followed by the rest; addAll writes into the list the DAO
        // returned, and an empty result posts nothing.
        List<FlaggedItem> list = repository.findInitialByInspecao(item.getId());
        list.addAll(repository.findByInspecao(item.getId()));
        if (!list.isEmpty()) listData.setValue(list);
    }
    public void loadIndex(){
        indexEvent.setValue(item.getId());
    }
    public void loadDates(){
        // Each date text is split at T into a date part and a time part. The date part is
        // reformatted by DateUtils.toBrDate and the time part is joined after a space. Text
        // without a T makes index 1 throw ArrayIndexOutOfBoundsException.
        String[] partsStart = item.getDataInicio().split("T");
        this.startDateData.setValue(String.format("%s %s", DateUtils.toBrDate(partsStart[0]), partsStart[1]));

        //Carregar atributos relativos ao processo final
        if (item.getStatus().equals(AppConstants.STATUS_FINISHED)){
            String[] partsEnd = item.getDataFechamento().split("T");
            this.endDateData.setValue(String.format("%s %s", DateUtils.toBrDate(partsEnd[0]), partsEnd[1]));
        }
    }
    public void postItem(){
        this.itemData.setValue(item);
    }
    public void loadTitle(){
            // A null ronda id leaves titleState unchanged.
            if (item.getRondaId() != null) titleData.setValue(Integer.toString(item.getRondaId()));
    }
    public void loadIcon(){
        // Draft, finished and sent statuses map to three color resources; any other status, null
        // included, posts no icon.
        if (Objects.equals(item.getStatus(), AppConstants.STATUS_DRAFT)){
        iconData.setValue(R.color.item_inicial_verde);
        } else if (Objects.equals(item.getStatus(), AppConstants.STATUS_FINISHED)) {
        iconData.setValue(R.color.status_azul);
        } else if (Objects.equals(item.getStatus(), AppConstants.STATUS_SENT)) {
        iconData.setValue(R.color.alerta_amarelo);
        }
    }

    public void selectItem(@NonNull Integer id){
        AppConstants dados = settings.getById(id);
        if(dados != null) this.item = dados;
    }

}
