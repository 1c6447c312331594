/*
 * Drives a screen that closes a work order: it loads an order, fills the form from a stored
 * closure or starts a new one, resolves scanned codes locally or through a remote sync, validates
 * the form and saves the closure with its photos. selectItem must run first, because refresh, I0
 * and submit read the mode, currentItem and selectedId that it sets. I0 copies form input into
 * shared fields, then either saves a draft or calls submit. submit runs canSubmit and
 * validateFields, then either publishes a batch through routeLiveData or saves through saveItem.
 * Most state, such as the photo lists, the text fields and the LiveData objects, is inherited from
 * OfflineMapViewModel and shared with it.
 */
package app.offlinemap;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.model.FlaggedItem;
import app.model5.ItemDetails;
import app.model6.CodeDescription;
import app.files.DirectoryController;
import app.dao2.OrderPhotoDao;
import app.dao3.CauseDefectLinkDao;
import app.dao3.ExecutedServiceLinkDao;
import app.dao3.FoundDefectLinkDao;
import app.dao3.NoAttendanceLinkDao;
import app.dao3.OrdemFechamentoDao;
import app.database3.ClosureProductDao;
import app.sync.ApiClient;
import app.sync.SyncManager;

import app.closure.FechamentoOrdem;
import app.order.ItemStatus;

import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Only the DAOs and a few fields are declared here. Repositories, settings, the photo lists and
 * most LiveData objects come from the parent class.
 */
public class ExportViewModel extends OfflineMapViewModel {

    private final ClosureProductDao storage;
    private final OrdemFechamentoDao dataSource;
    private final OrderPhotoDao mediaStore;
    /**
     * Despite their names, these four fields are link DAOs. loadItemData uses each one to read a
     * description list for the order into data[2] to data[5].
     */
    private final FoundDefectLinkDao statsCalculator;
    private final CauseDefectLinkDao sizeCalculator;
    private final ExecutedServiceLinkDao timeCalculator;
    private final NoAttendanceLinkDao valueCalculator;

    /**
     * Carries a scanned code that settingsRepository reports as an existing plaqueta. It is
     * exposed read-only as folderLive.
     */
    private final SingleEventLiveData<String> folderEvent;
    /**
     * Receives the selected order id as text in selectItem, and is exposed as selectedIdLive.
     */
    private final MutableLiveData<String> selectedIdEvent;

    public LiveData<String> selectedIdLive;
    public LiveData<String> folderLive;
    private Integer selectedId;
    private ItemStatus currentItem;
    /**
     * The order status string. selectItem sets it, and loadItemData overwrites it with the stored
     * closure status. refresh and I0 call equals on it, so both need selectItem to have run first.
     */
    private String mode;

    public ExportViewModel(Application application) {
        super(application);

        // Every DAO is fetched through getInstance with the application context rather than the
        // Activity context.
        storage = ClosureProductDao.getInstance(application.getApplicationContext());
        dataSource = OrdemFechamentoDao.getInstance(application.getApplicationContext());
        mediaStore = OrderPhotoDao.getInstance(application.getApplicationContext());

        statsCalculator = FoundDefectLinkDao.getInstance(application.getApplicationContext());
        sizeCalculator = CauseDefectLinkDao.getInstance(application.getApplicationContext());
        timeCalculator = ExecutedServiceLinkDao.getInstance(application.getApplicationContext());
        valueCalculator = NoAttendanceLinkDao.getInstance(application.getApplicationContext());

        this.folderEvent = new SingleEventLiveData<>();
        this.selectedIdEvent = new MutableLiveData<>();
        this.selectedIdLive = selectedIdEvent;
        this.folderLive = folderEvent;
    }

    /**
     * Compares values stored in the closure (pageOne, pageTwo and pageCurrent, filled by
     * loadItemData) against the current accountCode, accountMode and lastToken. It stops at the
     * first mismatch.
     */
    private boolean validateFields() {
        // The three checks run only when a closure is stored (in progress or pending). Any other
        // status passes without being compared.
        if (Objects.equals(mapRepository.findStatus(selectedId), ItemStatus.STATUS_EM_ANDAMENTO) || Objects.equals(mapRepository.findStatus(selectedId), ItemStatus.STATUS_PENDENTE)) {
            if (!accountCode.equals(pageOne)) {
                String currentCodeString = providerRepository.getDescricaoById(pageOne);
                String expectedCodeString = providerRepository.getDescricaoById(accountCode);
                // The pair is [stored, current], both turned into descriptions, so the observer
                // can show which person differs.
                tagsLiveData.setValue(new String[]{currentCodeString, expectedCodeString});
                return false;
            }

            if (!accountMode.equals(pageTwo)) {
                String currentNameString = providerRepository.getDescricaoById(pageTwo);
                String expectedNameString = providerRepository.getDescricaoById(accountMode);

                folderLiveData.setValue(new String[]{currentNameString, expectedNameString});
                return false;
            }

            if (!lastToken.equals(pageCurrent)) {
                // Plate numbers are compared and published as raw text, with no description
                // lookup.
                keysLiveData.setValue(new String[]{pageCurrent, lastToken});
                return false;
            }
        }
        return true;
    }

    /**
     * Final step of the remote chain. It is called by the fetchRemoteRecord callback with the
     * result of fetching the scanned number.
     */
    private void onSaveResult(String number, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS) {
            applyLocalId(number);

            // updateFilter runs before filterText is reassigned, so it sees the previous
            // filterText value.
            updateFilter(number);

            setPasswordState(true, number);
            filterText = number;
        } else {
            // A failed fetch still keeps the scanned number as filterText, but with no local id.
            maxItems = null;

            // The main field shows the number in upper case, and nameErrorLiveData receives it as
            // typed.
            selectedLocation.setValue(new ConfigValues(number.toUpperCase(), R.id.edit_codigo_principal));

            updateFilter(number);
            filterText = number;
            nameErrorLiveData.setValue(number);

            setPasswordState(true, number);

            // Clears the busy flag that onSyncResult set to true before the lookup began. On
            // success, applyLocalId already clears it.
            cancelFlag.setValue(false);
        }
    }

    /**
     * Callback of checkConnectionThenSync. On success it chains to fetchRemoteRecord and then
     * onSaveResult. On failure it falls back to the same local path used offline.
     */
    private void onSyncResult(SyncManager sync, String code, SyncManager.SyncResult result) {
        if (result == SyncManager.SyncResult.SUCCESS)
            sync.fetchRemoteRecord(code, (saveResult) -> onSaveResult(code, saveResult));
        else {
            // If the sync fails, the code is parsed locally and kept as filterText, so
            // setPasswordState receives the new code.
            applyLocalId(code);
            setPasswordState(true, code);

            updateFilter(code);
            filterText = code;

            cancelFlag.setValue(false);
        }
    }

    /**
     * Callback of the NetworkMonitor created in the public onSyncResult. applyLocalId clears
     * cancelFlag on both of its paths, so the offline branch needs no separate reset.
     */
    private void onConnectionState(SyncManager sync, ApiClient client, String scannedText, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED)
            sync.checkConnectionThenSync(client, (result) -> onSyncResult(sync, scannedText, result));
        else {
            applyLocalId(scannedText);
            setPasswordState(true, scannedText);

            updateFilter(scannedText);
            filterText = scannedText;
        }
    }

    /**
     * Fills the form from the stored closure for selectedId. It then publishes the start date and
     * time, an eight-slot summary row and the save state.
     */
    private void loadItemData() {
        FechamentoOrdem item = dataSource.findByUId(selectedId);

        userName = item.getDataInicio();
        userEmail = item.getHoraInicio();
        mode = item.getStatus();

        // These stored ids and the plate number are what validateFields later compares against the
        // current account values.
        pageOne = item.getResponsavelId();
        pageTwo = item.getExecutanteId();
        pageCurrent = item.getNumeroPlacaVeiculo();

        cachedPlanIndex = item.getOcorrenciaId();

        // With multi-select on and a stored plaqueta, both index counters go up by one, as refresh
        // does for open orders.
        if (isMultiSelect() && item.getPlaqueta() != null && !item.getPlaqueta().isEmpty()) {
            onlineIndex += 1;
            offlineIndex += 1;
        }

        // The coordinates are copied only when both are present. Otherwise the earlier values
        // stay, and canSubmit rejects a 0,0 location.
        if (item.getLongitude() != null && item.getLatitude() != null) {
            latitude = item.getLatitude();
            longitude = item.getLongitude();
        }

        // The stored path serves as both emptyText and filterText. With no path, they become ""
        // and null, which later checks tell apart.
        if (item.getPlaqueta() != null) {
            maxItems = sessionRepository.getPosteUidByPlaqueta(item.getPlaqueta());

            emptyText = item.getPlaqueta();
            filterText = item.getPlaqueta();
        } else {
            emptyText = "";
            filterText = null;
        }

        // allDetails keeps the order's unregistered products. submit uses them to pick out items
        // to report as removed.
        allDetails = storage.getUnregisteredProducts(selectedId);

        if (mode.equals(ItemStatus.STATUS_PENDENTE))
            selectedSize.setValue(new Integer[]{R.id.text_mensagem_exportacao, 0});

        if (mode.equals(ItemStatus.STATUS_FINALIZADO))
            countLiveData.setValue(R.string.aviso_ordem_parcial);

        String local = routeRepository.findById(cachedPlanIndex).getDescription();

        // Slots: 0 route description for cachedPlanIndex, 1 plaqueta, 2 to 5 the four link
        // description lists, 6 a category description, 7 the observation.
        String[] data = new String[8];
        data[0] = local;

        String description = mapRepository.findPlaqueta(selectedId);

        // When the order has its own plaqueta, the path comes from the order record instead, and
        // editing is locked.
        if (description != null && !description.isEmpty()) {
            data[1] = currentItem.getPlaqueta();

            selectedPosition.setValue(R.id.edit_codigo_principal);
            enabledFlag = false;
        }else 	data[1] = item.getPlaqueta();

        data[2] = statsCalculator.getDescriptions(selectedId).toString();
        data[3] = sizeCalculator.getDescriptions(selectedId).toString();
        data[4] = timeCalculator.getDescriptions(selectedId).toString();
        data[5] = valueCalculator.getDescriptions(selectedId).toString();

        String value = data[5];
        // split always returns at least one element, so all[0] exists even for empty text. For
        // example, "A;B" looks up the category of "A".
        String[] all = value.split(";");
        String disconnection = all[0];
        data[6] = tagRepository.findCategoriaDescricao(disconnection);

        // currentText is set before onChanged, in the same order as applyLocalId and reload.
        currentText = emptyText;
        // Products are listed for the resolved poste id and this order, with the flag false.
        this.setItems(storage.getProductsForClosure(maxItems, selectedId, false));
        onChanged();

        // Slot 7 is filled before keyListText fires, so the published row is complete.
        data[7] = item.getObservacao();

        folderPair.setValue(new String[]{userName, userEmail});
        keyListText.setValue(data);
        // The counts and save state are recomputed only after the row has been published.
        updatePageCounts();
        updateSaveState();
    }

    /**
     * Checks run in order, and the first failure returns false. submit() shows a warning only when
     * errorState is set and is not -1.
     */
    private boolean canSubmit() {
        ItemDetails bemInserido = getSelectedDetails();

        // A location of exactly 0,0 counts as no fix, and this is checked before any photo or
        // field rule.
        if (latitude == 0 && longitude == 0) {
            messages.setValue(new ConfigValues(false, R.string.erro_sem_localizacao, R.color.colorError));
            return false;
        }

        // The same validateRange call decides in I0 whether a draft save may go ahead. Here a
        // failure simply stops submission.
        if (!validateRange(onlineRoutes.size(), settings.getMinInitialOsPhotos(), settings.isValidatePoleNumberOsClosure()))
            return false;

        // A true result from validateField means the field failed, so submission stops.
        if (isMultiSelect() && validateField(passwordText, R.id.edit_codigo_principal, R.string.erro_codigo_obrigatorio)) return false;

        // Status 1 ("EXECUTADO") also requires lastKey, nextText and entriesText.
        if (cachedPlanIndex == 1) {
            if (validateField(lastKey, R.id.edit_codigo_d, R.string.erro_codigo_d)) return false;
            if (validateField(nextText, R.id.edit_codigo_e, R.string.erro_codigo_e)) return false;
            if (validateField(entriesText, R.id.edit_codigo_f, R.string.erro_codigo_f)) return false;
        }

        if (hasPendingFilter()) {
            // -1 marks a failure that submit must not turn into a warning dialog.
            errorState = -1;
            return false;
        }

        if (bemInserido != null && bemInserido.getRemovedInconsistent() != null) {
            // Publishes the inconsistent item's code and note, so the observer can point at it.
            tabsLiveData.setValue(new String[]{bemInserido.getCode(), bemInserido.getNote()});
            return false;
        }

        if (requiresConfirmation()) {
            errorState = R.string.erro_dados_conflitantes;
            return false;
        }

        // Dependencies block submission for every status except 2.
        if (hasDependencies() && cachedPlanIndex != 2) {
            errorState = R.string.erro_status_item_obrigatorio;
            return false;
        }

        // For status 1, offlineRoutes must reach getMinFinalOsPhotos. The event carries one entry
        // mapping that limit to true.
        if (cachedPlanIndex == 1 && offlineRoutes.size() < settings.getMinFinalOsPhotos()) {
            // Builds a single entry that maps the limit to true. For example, a limit of 4 gives
            // 4=true, which progressLiveData carries.
            Map<Integer, Boolean> message = new HashMap<>();
            message.put(settings.getMinFinalOsPhotos(), true);

            progressLiveData.setValue(new LinkedList<>(message.entrySet()).get(0));
            return false;
        }

        return true;
    }

    /**
     * Resolves a scanned code to a local poste id. On failure it shows an error, leaves maxItems
     * null and keeps the current product list.
     */
    private void applyLocalId(String value) {
        maxItems = sessionRepository.getPosteUidByPlaqueta(value);

        if (maxItems == null) {
            messages.setValue(new ConfigValues(false, R.string.erro_leitura_codigo, R.color.colorError));
            cancelFlag.setValue(false);
            return;
        }

        // The flag true here differs from refresh, which loads by poste with false.
        LinkedList<List<ItemDetails>> result = storage.loadProductsByPoste(maxItems, true);

        setItems(result);
        // currentText must be set before onChanged, which reads it.
        this.currentText = value;
        onChanged();
        selectedLocation.setValue(new ConfigValues(value.toUpperCase(), R.id.edit_codigo_principal));
        messages.setValue(new ConfigValues(false, R.string.msg_codigo_lido, R.color.colorSuccess));
        cancelFlag.setValue(false);
    }

    /**
     * The saved photo list holds onlineRoutes first, then offlineRoutes.
     */
    public void saveItem(String status) {
        // Builds a new closure from the current form fields instead of editing the loaded record.
        FechamentoOrdem item = new FechamentoOrdem();
        item.setUId(selectedId);
        // A copy is made so that the following addAll leaves onlineRoutes itself unchanged.
        item.setFotos(new ArrayList<>(onlineRoutes));
        item.getFotos().addAll(offlineRoutes);
        item.setDataInicio(userName);
        item.setHoraInicio(userEmail);
        // Closing date and time come from the clock at the moment of saving.
        item.setDataFechamento(this.pagingState.buildDates().getAbout());
        item.setHoraFechamento(this.pagingState.buildTime().getHelp());

        item.setResponsavelId(accountCode);
        item.setExecutanteId(accountMode);
        item.setEquipeId(accountTypeId);

        item.setObservacao(keyText);

        item.setPlaqueta(passwordText);
        item.setOcorrenciaId(cachedPlanIndex);
        // Each description list is turned into ids by its own repository: lastKey to defects,
        // nextText to causes, entriesText to executed services, secondaryValue to impediments.
        item.setDefeitoIds(Arrays.asList(regionRepository.findIdsByDescricoes(lastKey)));
        item.setCausasDefeitoIds(Arrays.asList(tileRepository.findIdsByDescricoes(nextText)));
        item.setServicoExecutadoIds(Arrays.asList(pointRepository.findIdsByDescriptions(entriesText)));
        item.setImpedimentoIds(Arrays.asList(cacheRepository.findIdsByDescription(secondaryValue)));
        // statusText is null when the name input was empty, as set in I0.
        item.setNumeroPlacaVeiculo(statusText);

        item.setLongitude(longitude);
        item.setLatitude(latitude);
        item.setStatus(status);
        item.setItens(allItems);

        // The save also receives the photos queued for removal, emptyText and the order's new
        // products. Its boolean result gates all the file work below.
        boolean save = dataSource.save(
                item, removedRoutes, null, emptyText, null,
                null, true, storage.getNewProductsByOrder(item.getUId()), removedInherited);

        if (save) {
            // Only after a successful save are active photos moved from "temp" to "DCIM" and their
            // stored directory updated.
            for (FlaggedItem i : item.getFotos()) {
                if (i.isActive()) {
                    downloadClient.moveFile(i, "temp", "DCIM");
                    mediaStore.updateDirectory(i.getId(), i.getDescription());
                }
            }

            // Queued photo files are deleted only here, so a failed save keeps them on disk.
            for (FlaggedItem del : removedRoutes) DirectoryController.deleteFile(del.getDescription());

            consentLiveData.setValue(true);

        } else  messages.setValue(new ConfigValues(false, R.string.erro_salvar, R.color.colorError));
    }

    /**
     * Entry point for an order. It loads the order record, its status and poste id, and splits its
     * photos into initial and non-initial lists.
     */
    public void selectItem(Integer itemId) {
        selectedId = itemId;
        currentItem = mapRepository.findOrder(itemId);

        mode = currentItem.getStatus();

        maxItems = currentItem.getPosteId();
        selectedIdEvent.setValue(selectedId.toString());

        // A null plaqueta becomes "", so emptyText is never null after selection.
        emptyText = currentItem.getPlaqueta() == null ? "" : currentItem.getPlaqueta();
        // The label is plural when multi-select is required.
        selectedCount.setValue(isMultiSelect() ? R.string.rotulo_codigos : R.string.rotulo_codigo);

        onlineRoutes = mediaStore.findInitialByOrdem(selectedId);
        offlineRoutes = mediaStore.findNotInitialByOrdem(selectedId);

        // The settings limits are captured at the moment of selection.
        onlineKey = settings.getMinInitialOsPhotos();
        offlineKey = settings.getMinFinalOsPhotos();
    }

    /**
     * Needs selectItem first. A stored closure is reloaded through loadItemData, and an open order
     * is prepared here.
     */
    public void refresh() {
        // Open orders (no closure stored yet) start now: the start date and time come from the
        // clock, not from a stored closure.
        if (!mode.equals(ItemStatus.STATUS_OPEN)) loadItemData();
        else {
            userName = pagingState.buildDates().getAbout();
            userEmail = pagingState.buildTime().getHelp();

            // Products are loaded only for a real poste id, so null or 0 leaves the list empty.
            if (currentItem.getPosteId() != null && !currentItem.getPosteId().equals(0)) {
                LinkedList<List<ItemDetails>> result = storage.loadProductsByPoste(currentItem.getPosteId(), false);

                setItems(result);
                this.currentText = emptyText;
                onChanged();
            }

            folderPair.setValue(new String[]{userName, userEmail});
            selectedLocation.setValue(new ConfigValues(currentItem.getPlaqueta(), R.id.edit_codigo_principal));

            // A preset plaqueta locks the main code field and raises both index counters in
            // multi-select mode.
            if (currentItem.getPlaqueta() != null && !currentItem.getPlaqueta().isEmpty()) {
                if (isMultiSelect()) {
                    onlineIndex += 1;
                    offlineIndex += 1;
                }

                selectedPosition.setValue(R.id.edit_codigo_principal);
                enabledFlag = false;
            }
        }
    }

    /**
     * Copies the form values into shared fields. nameVal must not be null, because isEmpty is
     * called on it. A true submit saves a draft, and false runs the full submit.
     */
    public void I0(Boolean submit, String statusTextVal, String codeAVal, String codeBVal, String codeCVal, String codeDVal, String codeEVal, String codeFVal, String nameVal, String noteTextVal) {
        primaryText = statusTextVal;
        passwordText = codeAVal;
        primaryValue = codeBVal;
        secondaryValue = codeCVal;
        lastKey = codeDVal;
        nextText = codeEVal;
        entriesText = codeFVal;
        statusText = nameVal.isEmpty() ? null : nameVal;
        keyText = noteTextVal;

        // Set only when cachedPlanIndex is still null. "EXECUTADO" in any case gives 1, and any
        // other text gives 2. For example, "executado" gives 1.
        if (cachedPlanIndex == null) cachedPlanIndex = (statusTextVal.equalsIgnoreCase("EXECUTADO")) ? 1 : 2;

        if (submit) {
            // A closure already pending upload gets a warning instead of being saved back as a
            // draft.
            if (mode.equals(ItemStatus.STATUS_PENDENTE)) {
                messageLiveData.setValue(new ConfigValues(R.string.atencao, R.string.aviso_itens_nao_cadastrados));
            } else if (validateRange(onlineRoutes.size(), settings.getMinInitialOsPhotos(), settings.isValidatePoleNumberOsClosure()))
                saveItem(ItemStatus.STATUS_EM_ANDAMENTO);
            else if (errorState != null && errorState != -1)
                messageLiveData.setValue(new ConfigValues(R.string.aviso, errorState));

        } else submit();
    }

    /**
     * Status 1 hands a batch to the observer through routeLiveData instead of saving. Other statuses
     * save at once as closed.
     */
    public void submit() {
        // Both checks must pass. canSubmit covers form and photo rules, and validateFields covers
        // mismatches with the stored closure.
        if (canSubmit()) {
            if (validateFields()) {
                if (cachedPlanIndex == 1) {
                    List<CodeDescription> byIds = new LinkedList<>();

                    // Each ';'-separated part of entriesText is parsed separately. For example, "a;b"
                    // gives two entries.
                    for (String entriesText : entriesText.split(";")) byIds.add(pointRepository.findByDescription(entriesText));

                    List<ItemDetails> selected = new ArrayList<>();
                    List<ItemDetails> unselected = new ArrayList<>();
                    // Removed items start with the inherited products removed for this order.
                    List<ItemDetails> removed = new ArrayList<>(this.storage.getRemovedInheritedProducts(selectedId, removedInherited));

                    for (ItemDetails inactive : allDetails) {
                        // An unregistered item is also reported as removed when it is active, not
                        // recurring and not ready.
                        if (inactive.isActive() && !inactive.isRecurring() && !inactive.isReady()) removed.add(inactive);
                    }

                    // Ready items go to the primary list, and inactive recurring ones to the
                    // tertiary list. Any other item goes to neither.
                    for (ItemDetails details : this.allItems) {
                        if (details.isReady()) selected.add(details);
                        else if (!details.isActive() && details.isRecurring()) unselected.add(details);
                    }

                    // The same mapSettings object is reused, with its four lists replaced on each
                    // submit.
                    mapSettings.setEntries(byIds);
                    mapSettings.setSecondary(removed);
                    mapSettings.setPrimary(selected);
                    mapSettings.setTertiary(unselected);

                    routeLiveData.setValue(mapSettings);

                } else saveItem(ItemStatus.STATUS_PENDENTE);
            }
        } else if (errorState != null && errorState != -1)
            messageLiveData.setValue(new ConfigValues(R.string.atencao, errorState));

    }

    /**
     * bemInserido decides between a photo request and a missing-photo error. selectedId is sent to
     * the observer as the request payload.
     */
    @Override
    public void onToggle(Boolean bemInserido, boolean selected) {
        // The selected flag decides which list is compared with getSecondaryCode (the maximum
        // number of photos): onlineRoutes, or offlineRoutes.
        if (bemInserido) {
            if (selected) {
                if (onlineRoutes.size() < settings.getSecondaryCode()) firstLiveData.setValue(selectedId);
                else messages.setValue(new ConfigValues(false, R.string.erro_itens_obrigatorios, R.color.colorError));
            } else {
                if (offlineRoutes.size() < settings.getSecondaryCode()) secondLiveData.setValue(selectedId);
                else messages.setValue(new ConfigValues(false, R.string.erro_itens_obrigatorios, R.color.colorError));
            }
        } else {
            // The error text depends on whether the device runs Android 10 (Q) or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                messages.setValue(new ConfigValues(false, R.string.erro_foto_obrigatoria, R.color.colorError));
            else messages.setValue(new ConfigValues(false, R.string.erro_fotos_incompletas, R.color.colorError));
            statusFlag.setValue(true);
        }
    }

    @Override
    protected boolean isMultiSelect() {
        // A null setting counts as false.
        return Boolean.TRUE.equals(settings.getPoleNumberOsClosureRequired());
    }

    /**
     * Handles a scanned or typed code. An empty code clears the state, and a non-empty one is
     * checked against local records before any remote lookup.
     */
    @Override
    public void onSyncResult(SyncManager sync, ApiClient client, String scannedText) {
        if (scannedText.isEmpty()) {
            resetLists();

            maxItems = null;
            // The previous code is reported only when there was one, and then filterText becomes
            // "".
            if (filterText != null && !filterText.isEmpty())
                phoneErrorLiveData.setValue(filterText);

            setPasswordState(true, scannedText);
            updateFilter(scannedText);
            this.filterText = scannedText;

        } else {
            // Marks a lookup as busy. Each local branch clears it, and the remote chain clears it
            // when it finishes.
            cancelFlag.setValue(true);

            // The first matching kind wins: numeric, then text code, then tag. The title keeps
            // filterText, not the scanned text.
            if (settingsRepository.existsPlaqueta(scannedText)) {
                // In each local branch the main field keeps the previous filterText, and the
                // scanned code goes to that branch's own LiveData.
                selectedLocation.setValue(new ConfigValues(filterText, R.id.edit_codigo_principal));

                folderEvent.setValue(scannedText);

                setPasswordState(true, filterText);
                cancelFlag.setValue(false);
            } else if (sessionRepository.isDesinstalado(scannedText)) {
                selectedLocation.setValue(new ConfigValues(filterText, R.id.edit_codigo_principal));

                emailErrorLiveData.setValue(scannedText);

                setPasswordState(true, filterText);
                cancelFlag.setValue(false);
            } else if (sessionRepository.isRecemCriado(scannedText)) {

                selectedLocation.setValue(new ConfigValues(filterText, R.id.edit_codigo_principal));
                passwordErrorLiveData.setValue(scannedText);

                setPasswordState(true, filterText);
                cancelFlag.setValue(false);
            } else {
                resetLists();
                // any other code is looked up remotely once the connection state is known
                new NetworkMonitor(getApplication().getApplicationContext(), (state) -> onConnectionState(sync, client, scannedText, state));
            }
        }
    }

    /**
     * After the parent update, the non-initial photo list is emptied. Deletion or queuing depends
     * on each photo's active flag.
     */
    @Override
    public void applyDownloadMode(String mode) {
        super.applyDownloadMode(mode);
        // Active photos have their file deleted now. Inactive ones are queued in removedRoutes,
        // whose files are deleted after a successful save.
        for (FlaggedItem inserted : offlineRoutes) {
            if (inserted.isActive()) DirectoryController.deleteFile(inserted.getDescription());
            else removedRoutes.add(inserted);
        }
        offlineRoutes.clear();

        // clearRoutes receives the list that is already empty.
        clearRoutes(offlineRoutes);

        emailText.setValue(mode);

        // The save state is recomputed because the photo lists changed.
        updateSaveState();
    }

    @Override
    protected Boolean isPending(Integer itemId) {
        // Delegates to storage, which reports whether the product id belongs to a new product.
        return storage.isNewProduct(itemId);
    }

    @Override
    protected void updateSaveState() {
        // The parent runs first, so the flags set below are the last ones published.
        super.updateSaveState();
        // With no status yet, saving is always enabled. Otherwise the screen is ready once
        // onlineRoutes reaches getMinInitialOsPhotos. For example, a limit of 3 with 2 photos gives
        // false.
        if (cachedPlanIndex == null)
            this.validFlag.setValue(true);
        else this.loadingFlag.setValue(onlineRoutes.size() >= settings.getMinInitialOsPhotos());
    }

    @Override
    public void reload(LinkedList<List<ItemDetails>> details) {
        // Deletes the order's closing products, then queries again. The details argument is
        // replaced by the fresh query before it reaches the parent.
        mapRepository.deleteClosingProducts(selectedId, true);
        allDetails = storage.getUnregisteredProducts(selectedId);
        details = storage.getProductsForClosure(maxItems, selectedId, false);

        // As in applyLocalId, currentText is set before onChanged reads it.
        currentText = emptyText;
        onChanged();

        super.reload(details);
    }
}
