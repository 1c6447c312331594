package app.viewmodel2;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valvitec.administrador.siipmobile.R;

import java.util.List;

import app.dao2.PolePhotoDao;
import app.dao4.PoleTransformerDao;
import app.dao4.PosteRepository;
import app.database3.RlProdutoPosteDao;
import app.entity.ConfigValues;
import app.files.DirectoryController;
import app.model.NamedItem;
import app.model4.ItemDetails;
import app.model4.RangeSettings;
import ui.componentes.SingleEventLiveData;

/**
 * Details of one pole created in a works site (PosteInfoDialogFragment): the pole with its
 * products and photos, edit (opens the pole form with the site and pole ids) and delete (pole,
 * products, transformer link, and photo rows and files).
 */
public class PosteViewModel extends AndroidViewModel {

    private final PosteRepository posteRepository;
    private final PolePhotoDao photoDao;
    private final RlProdutoPosteDao productDao;
    private final PoleTransformerDao transformerLinkDao;

    private final SingleEventLiveData<ConfigValues> mensagem = new SingleEventLiveData<>();
    private final MutableLiveData<ItemDetails> item = new MutableLiveData<>();
    private final MutableLiveData<String> titulo = new MutableLiveData<>();
    private final MutableLiveData<List<NamedItem>> list = new MutableLiveData<>();
    private final MutableLiveData<String[]> details = new MutableLiveData<>();
    private final SingleEventLiveData<Uri> uri = new SingleEventLiveData<>();
    private final SingleEventLiveData<Integer[]> edit = new SingleEventLiveData<>();

    /** Messages: a text in getName or a string resource in getRetries, colour in getTimeout. */
    public final LiveData<ConfigValues> mensagemData = mensagem;
    public final LiveData<ItemDetails> itemData = item;
    /** The pole's plate. */
    public final LiveData<String> tituloData = titulo;
    /** The pole's photos; posted only when it has any. */
    public final LiveData<List<NamedItem>> listData = list;
    /** Order, works site, batch and pole, for poles that carry them. */
    public final LiveData<String[]> detailsData = details;
    public final LiveData<Uri> uriData = uri;
    /** Works site id and pole id of the pole to edit. */
    public final LiveData<Integer[]> editData = edit;

    private Integer posteId;
    private ItemDetails poste;

    public PosteViewModel(@NonNull Application application) {
        super(application);
        posteRepository = PosteRepository.getInstance(application.getApplicationContext());
        photoDao = PolePhotoDao.getInstance(application.getApplicationContext());
        productDao = RlProdutoPosteDao.getInstance(application.getApplicationContext());
        transformerLinkDao = PoleTransformerDao.getInstance(application.getApplicationContext());
    }

    public void carregarPoste(Integer posteId) {
        this.posteId = posteId;
        this.poste = posteId == null ? null : posteRepository.getPosteDetalhes(posteId);
        if (poste == null) {
            mensagem.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado, R.color.colorError));
            return;
        }
        // getPosteDetalhes selects neither the works site nor the plate; the pole's row holds both.
        ItemDetails row = posteRepository.getPosteByUid(posteId);
        poste.setObraInicialId(row.getObraInicialId());
        poste.setNumber(row.getNumber());
        List<NamedItem> fotos = photoDao.findByPoste(posteId);
        poste.setPhotos(fotos);
        item.setValue(poste);
        titulo.setValue(poste.getNumber());
        if (fotos != null && !fotos.isEmpty()) list.setValue(fotos);
    }

    /** Opens the pole form in edit mode for the loaded pole. */
    public void sincronizarPoste() {
        if (poste == null) {
            mensagem.setValue(new ConfigValues(false, R.string.nenhum_item_encontrado, R.color.colorError));
            return;
        }
        edit.setValue(new Integer[]{poste.getObraInicialId(), posteId});
    }

    /**
     * Deletes the loaded pole with its products and transformer link; its photo rows and files
     * are removed only when that succeeded.
     */
    public void excluirPoste() {
        if (poste == null) return;
        RangeSettings link = transformerLinkDao.findLinkByPoste(posteId);
        List<app.model5.ItemDetails> produtos = productDao.findByPoste(posteId, true, poste.getObraInicialId());
        if (posteRepository.deletePosteComKit(posteId, link, produtos)) {
            if (poste.getPhotos() != null) {
                for (NamedItem foto : poste.getPhotos()) {
                    photoDao.deleteByPhotoId(foto.getId());
                    DirectoryController.deleteFile(foto.getDescription());
                }
            }
        } else {
            mensagem.setValue(new ConfigValues(false, R.string.erro_excluir_poste, R.color.colorError));
        }
    }
}
