/*
 * Backs a screen that lists access-level options, shows contact details for an id and submits a
 * small form. selectMap keeps a number in selectedId, and submitForm later sends it as the first
 * form value. An empty sender yields a one-shot warning message instead of form data.
 */
package app.viewmodel2;

import com.valvitec.administrador.siipmobile.R;
import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.dao.NivelAcessoDao;
import app.dao4.PosteRepository;
import app.entity.ConfigValues;
import app.entity.ContactDetails;
import app.entity.TaggedValue;
import ui.componentes.SingleEventLiveData;

public class MapViewModel extends AndroidViewModel {

    private Integer selectedId;
    private final NivelAcessoDao repository;
    private final PosteRepository dataSource;
    private final SingleEventLiveData<ConfigValues> pendingMessage = new SingleEventLiveData<>();
    private final MutableLiveData<ContactDetails> mapData = new MutableLiveData<>();
    private final MutableLiveData<String[]> formData = new MutableLiveData<>();
    public LiveData<ConfigValues> messages = pendingMessage;
    public LiveData<ContactDetails> mapState = mapData;
    public LiveData<String[]> formState = formData;

    @SuppressLint("NullAnnotationGroup")

    public MapViewModel(@NonNull Application application) {
        super(application);
        repository = NivelAcessoDao.getInstance(application.getApplicationContext());
        dataSource = PosteRepository.getInstance(application.getApplicationContext());
    }

    /**
     * Each call makes a new LiveData that already holds the listAll result, so observers attached
     * to an earlier one see no refresh.
     */
    public LiveData<ArrayList<TaggedValue>> loadItems() {
        MutableLiveData<ArrayList<TaggedValue>> data = new MutableLiveData<>();
        data.setValue(repository.listAll());
        return data;
    }

    public void selectMap(@NonNull Integer id, @NonNull Integer error) {
        // The second argument, not the looked-up id, is what becomes selectedId.
        this.selectedId = error;
        ContactDetails dados = dataSource.getPosteResumoEndereco(id);
        mapData.setValue(dados);
    }

    public void submitForm(@NonNull String sender, @NonNull String receiver){
        if (!sender.isEmpty()){
            // If selectMap never ran, String.valueOf receives a null Integer and the first value
            // is the text "null".
            formData.setValue(new String[]{String.valueOf(selectedId), sender, receiver});
        } else {
            pendingMessage.setValue(new ConfigValues(Integer.valueOf(R.string.atencao), R.string.msg_informe_nivel_acesso));
        }
    }

}
