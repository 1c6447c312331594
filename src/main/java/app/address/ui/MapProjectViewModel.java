/*
 * Backs a screen that creates or edits a record (`ItemDetails`) together with its list of photo
 * points (`NamedItem`), reading and writing shared state inherited from `OfflineStore`
 * (`allItems`, `maxItems`, `selectedIndex`, `settings` and many LiveData holders). `switchMode`
 * starts each session: it sets `editMode`, chooses the working id through `setSelectedIndex` and
 * loads the points. The UI then adds, removes and selects points, `openMap` validates the record
 * and posts its items grouped by state, and `saveCurrentMap` fills `currentMap`, inserts or
 * updates it and then moves or deletes photo files. Separately, `connectAndFetch` watches the
 * network and either posts an online/offline map choice or offers options whose pick comes back
 * through `saveSelection`. `points` stays null until `switchMode` has run `reloadPoints`, so
 * methods that read `points` need `switchMode` first.
 */
package app.address.ui;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.entity.TaggedValue;

import app.model.NamedItem;

import app.model4.ItemDetails;

import app.dao.UserChoicesDao;

import app.dao2.PolePhotoDao;

import app.files.DirectoryController;

import app.db.MensagemUtil;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

public class MapProjectViewModel extends OfflineStore {

    private final UserChoicesDao settings2;
    private final PolePhotoDao pointStorage;
    /**
     * Read once from `settings2.getUserId()` at construction; it is the key under which the
     * online/offline map choice is stored and read.
     */
    private final Integer lastMapId;
    /**
     * Points taken out of the list while inactive; `validateAndSave` passes them to `updatePoste`
     * in edit mode, and `exportPoints` deletes their files.
     */
    private final List<NamedItem> removedPoints = new ArrayList<>();

    /**
     * One-shot events: a newly built point waiting to be added, an error string resource, and the
     * online/offline map state.
     */
    private final SingleEventLiveData<NamedItem>  pointEvent;
    private final SingleEventLiveData<Integer>    errorEvent;
    /**
     * The key is true when the online map is used; the value is the municipality id.
     */
    private final SingleEventLiveData<Map.Entry<Boolean, Integer>> offlineStateEvent;

    private final MutableLiveData<Boolean>       editModeLive;
    /**
     * The key is `settings.getMinPolePhotos()` and the value is the current points list, so
     * observers get the limit and the list in one value.
     */
    private final MutableLiveData<Map.Entry<Integer, List<NamedItem>>> pointsLive;
    private final MutableLiveData<String>        nameLive;
    private final MutableLiveData<ArrayList<TaggedValue>> mapOptionsLive;
    private final MutableLiveData<Boolean>       editModeFlag;
    private final MutableLiveData<Boolean>       themeFlag;
    private final MutableLiveData<Integer>       primaryColorLive;
    private final MutableLiveData<Integer>       secondaryColorLive;
    private final MutableLiveData<Boolean>       buttonEnabledFlag;
    private final MutableLiveData<Boolean>       fabEnabledFlag;
    private final MutableLiveData<ItemDetails> currentMapLive;

    public LiveData<Integer> errorMessage;
    public LiveData<Boolean> editModeState;
    public LiveData<Map.Entry<Integer, List<NamedItem>>> pointsState;
    public LiveData<NamedItem> pointEventState;
    public LiveData<String>  nameState;
    public LiveData<ArrayList<TaggedValue>> mapOptionsState;
    public LiveData<Map.Entry<Boolean, Integer>> offlineState;
    public LiveData<Boolean> editModeFlagState, themeState;
    public LiveData<Integer> primaryColorState, secondaryColorState;
    public LiveData<Boolean> buttonState, fabState;
    public LiveData<ItemDetails> currentMapState;

    private List<NamedItem> points;

    /**
     * Chooses update versus insert in `validateAndSave` and whether `setSelectedIndex` replaces
     * the working id.
     */
    private boolean editMode;

    private ItemDetails currentMap = new ItemDetails();

    public MapProjectViewModel(Application app) {
        super(app);
        this.settings2 = UserChoicesDao.getInstance(app.getApplicationContext());
        this.pointStorage = PolePhotoDao.getInstance(app);
        this.lastMapId  = settings2.getUserId();

        this.pointEvent  = new SingleEventLiveData<>();
        this.errorEvent  = new SingleEventLiveData<>();
        this.offlineStateEvent = new SingleEventLiveData<>();
        this.editModeLive= new MutableLiveData<>();
        this.pointsLive  = new MutableLiveData<>();
        this.nameLive    = new MutableLiveData<>();
        this.mapOptionsLive = new MutableLiveData<>();
        this.editModeFlag= new MutableLiveData<>();
        this.themeFlag   = new MutableLiveData<>();
        this.primaryColorLive   = new MutableLiveData<>();
        this.secondaryColorLive = new MutableLiveData<>();
        this.buttonEnabledFlag  = new MutableLiveData<>();
        this.fabEnabledFlag     = new MutableLiveData<>();
        this.currentMapLive= new MutableLiveData<>();

        // Each public field holds the same object as its private holder, but typed as `LiveData`,
        // so observers get no setter through it.
        this.errorMessage = errorEvent;
        this.editModeState= editModeLive;
        this.pointsState   = pointsLive;
        this.pointEventState = pointEvent;
        this.nameState     = nameLive;
        this.mapOptionsState = mapOptionsLive;
        this.offlineState    = offlineStateEvent;
        this.editModeFlagState = editModeFlag;
        this.themeState  = themeFlag;
        this.primaryColorState = primaryColorLive;
        this.secondaryColorState = secondaryColorLive;
        this.buttonState   = buttonEnabledFlag;
        this.fabState      = fabEnabledFlag;
        this.currentMapState = currentMapLive;

    }

    /**
     * Pending state is delegated entirely to `geocoder.isRecentlyCreated` for the given id.
     */
    @Override protected Boolean isPending(Integer id) {
        return geocoder.isRecentlyCreated(id);
    }

    /**
     * A failed database write posts an error and returns before `exportPoints`, so photo files are
     * only moved or deleted after the insert or update succeeded.
     */
    private boolean validateAndSave() {
        if (editMode) {
            if (!addressSearcher.updatePoste(currentMap, removedPoints, getSelectedAddress(), removedInherited)) {
                messages.setValue(new ConfigValues(false, R.string.detailTravel, R.color.error));
                return false;
            }
            exportPoints();
        } else {
            if (!addressSearcher.insertPoste(currentMap, getSelectedAddress())) {
                messages.setValue(new ConfigValues(false, R.string.saveMapSettings, R.color.error));
                return false;
            }
            exportPoints();
        }
        return true;
    }

    /**
     * The description of each point serves as its file path: active points are moved from "temp"
     * to DCIM and their new directory stored by id, then every queued removed point's file is
     * deleted.
     */
    private void exportPoints() {

        for (NamedItem point : currentMap.getPhotos()) {
            if (point.isActive()) {

                placeClient.moveFile(point, "temp", Environment.DIRECTORY_DCIM);
                pointStorage.updateDirectory(point.getId(), point.getDescription());
            }
        }

        for (NamedItem point : removedPoints) {
            DirectoryController.deleteFile(point.getDescription());
        }
    }

    /**
     * A UUID string has 36 characters, so `min(length, 50)` keeps all of it and the name is 41
     * characters: "RAND-" plus the UUID. Posting to `nameLive` shows the generated name in the UI.
     */
    private String generateRandomName() {
        String rawName = UUID.randomUUID().toString();
        final String name = "RAND-" + rawName.substring(0, Math.min(rawName.length(), 50));
        nameLive.setValue(name);

        return name;
    }

    /**
     * `maxItems` here is the working id that `setSelectedIndex` has just assigned.
     */
    private void reloadPoints() {
        points = pointStorage.findByPoste(maxItems);
        postPoints();
    }

    private void postOfflineState(Integer mapStatus) {
        // Key is true when the online map is used
        Boolean onOffMode = mapStatus == 0;
        // A one-entry map is built only to obtain a `Map.Entry`; the iterator's first entry is
        // that single pair.
        Map map = new HashMap<>();
        map.put(onOffMode, settings.getMunicipalityId());
        offlineStateEvent.setValue((Map.Entry) map.entrySet().iterator().next());
    }

    /**
     * Returns false when `allItems` is empty.
     */
    private boolean hasLockedItem() {
        for (app.model5.ItemDetails item : allItems) {
            if (item.isRecurring()) return true;
        }
        return false;
    }

    /**
     * When connected, an existing map file with no stored choice offers both options, a stored
     * choice is posted as is, and no file forces online (0). When disconnected, an existing file
     * forces offline (1); otherwise a warning is posted. The path is `dir + "/" + municipalityId +
     * ".map"`, for example "/maps/12.map".
     */
    private void onConnectionChanged(String dir, NetworkMonitor.ConnectionState state) {
        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {
            Integer mapStatus = settings2.getMapOnOff(lastMapId);
            File mapFile = new File(dir + "/" + settings.getMunicipalityId() + ".map");
            boolean fileExists = mapFile.exists();

            if (fileExists) {
                if (mapStatus == null) {
                    ArrayList<TaggedValue> options = new ArrayList<>();
                    // Both options carry id -1; the option the user picks returns through
                    // `saveSelection`.
                    options.add(new TaggedValue(-1, "Mapa Online", null));
                    options.add(new TaggedValue(-1, "Mapa Offline", null));
                    mapOptionsLive.setValue(options);
                }
                else {
                    postOfflineState(mapStatus);
                }
            }
            else {
                postOfflineState(0);
            }
        }
        else {

            File mapFile = new File(dir + "/" + settings.getMunicipalityId() + ".map");
            if (mapFile.exists())
                postOfflineState(1);
            else {
                messages.setValue(new ConfigValues(false, R.string.successNetworkOnMsg, R.color.alerta_amarelo));
            }
        }
    }

    private void postPoints() {
        HashMap<Integer, List<NamedItem>> map = new HashMap<>();
        map.put(settings.getMinPolePhotos(), points);
        pointsLive.setValue(map.entrySet().iterator().next());
    }

    private void setSelectedIndex(int id) {

        // In edit mode this assignment stands, so the working id is the given id.
        maxItems  = id;
        // Outside edit mode the working pole id (maxItems) is a fresh id, and the given id is kept as
        // selectedMapId. In edit mode selectedMapId is left as it was.
        if (!editMode) {
            this.maxItems = MensagemUtil.nextId();
            this.selectedIndex = id;
        }
        // Example outside edit mode: id 7 gives a fresh `maxItems`, `selectedIndex` 7 and posts
        // true, while id 0 posts false. In edit mode the post reflects the earlier
        // `selectedIndex`.
        editModeLive.setValue(selectedIndex != 0);
    }

    @Override
    protected boolean validateAddress(ItemDetails address, String capNumber, Boolean hasSavedItem) {
        // Fetched before the base check runs, and used only at the conflict step below.
        app.model5.ItemDetails conflicting = getSelectedDetails();
        // The extra checks run only when the base validation passes; otherwise this returns false.
        if (super.validateAddress(address, capNumber, hasSavedItem)) {
            if (!address.isUnlit() && !address.isUninstalled()) {
                if (hasDependencies()) {
                    warningEvent.setValue(new ConfigValues(R.string.duplicateItemInMap, R.string.okToProceed, R.id.mnuCancel));
                    return false;
                }

                // Each counter counts only inactive items whose title exactly matches one fixed
                // string.
                int validPoints = 0, availablePoints = 0, selectedPoles = 0;
                for (int i = 0; i < allItems.size(); i++) {
                    app.model5.ItemDetails item = allItems.get(i);

                    if (item.getTitle().equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") && !item.isActive()) availablePoints++;
                    if (item.getTitle().equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") && !item.isActive()) validPoints++;
                    if (item.getTitle().equals("67869d3a-6e17-4b68-987b-a64ea74b31e7") && !item.isActive()) selectedPoles++;
                }

                if (validPoints < 1) {
                    warningEvent.setValue(new ConfigValues(R.string.duplicateItemInMap, R.string.closestDoorNotFound, R.id.mnuCollect));
                    return false;
                }

                if (availablePoints < 1) {
                    warningEvent.setValue(new ConfigValues(R.string.duplicateItemInMap, R.string.destinationNotFound, R.id.mnuPicker));
                    return false;
                }

                if (selectedPoles < 1) {
                    warningEvent.setValue(new ConfigValues(R.string.duplicateItemInMap, R.string.notFoundText, R.id.mnuCancel));
                    return false;
                }

                // Example: `availablePoints` 2 and `selectedPoles` 1 post both counts with their
                // labels and stop. When the counts are equal, only the two menu ids are posted.
                if (selectedPoles != availablePoints) {
                    countEvent.setValue(new Integer[] {R.id.mnuPicker, R.id.mnuCancel,
                            R.string.selectedPoles, availablePoints,
                            R.string.selectedPoints, selectedPoles,
                            R.string.deliveryPoints});
                    return false;
                } else countEvent.setValue(new Integer[] {R.id.mnuPicker, R.id.mnuCancel});

                // A selected record with a description stops validation and asks for confirmation,
                // showing its code and note.
                if (conflicting != null && conflicting.getDescription() != null) {
                    confirmDialog.setValue(new String[] {conflicting.getCode(), conflicting.getNote()});
                    return false;
                }

                if (hasSerialError()) return false;
            }

            // This check applies whatever the address state. Example: a minimum of 3 with 2 points
            // posts `routeFinished`.
            if (points.size() < settings.getMinPolePhotos()) {
                errorEvent.setValue(R.string.routeFinished);
                return false;
            }

            // An empty list passes only when the minimum is 0 or less. Otherwise at least one
            // enabled point is needed, else an error is posted and false is returned.
            if (points.isEmpty()) return true;
            for (NamedItem point : points) {
                if (point.getEnabled()) return true;
            }
            errorLiveData.setValue(new ConfigValues(false, R.string.navigationHistoryIsEmpty));
        }
        return false;
    }

    /**
     * Only builds the point and posts it through `pointEvent`; it joins the list when `addPoint`
     * is called. The count limit is `settings.getSecondaryCode()`. Blank text is replaced by a
     * random name. Without permission, a message chosen by Android version is posted and
     * `loadingState` is set to true.
     */
    public void createPoint(Boolean hasPermission, String text) {
        if (text.trim().isEmpty()) text = generateRandomName();
        if (hasPermission) {
            if (points.size() < settings.getSecondaryCode()) {
                NamedItem point = new NamedItem();
                point.setPosition(maxItems);
                point.setLabel(text);
                point.setEnabled(points.isEmpty()); // Activate point if it's the first one added

                pointEvent.setValue(point);
            } else {
                messages.setValue(new ConfigValues(false, R.string.loginSuccessful, R.color.error));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                messages.setValue(new ConfigValues(false, R.string.deliveryCompleted, R.color.error));
            } else {
                messages.setValue(new ConfigValues(false, R.string.startupFailed, R.color.error));
            }
            loadingState.setValue(true);
        }
    }

    /**
     * Appends the point and reposts the list together with the minimum count.
     */
    public void addPoint(NamedItem point) {
        points.add(point);
        postPoints();
    }

    /**
     * Deletes the files of active points but leaves them in the list and posts nothing.
     */
    public void removeSyncedPoints() {
        for (NamedItem point : points) {
            if (point.isActive()) DirectoryController.deleteFile(point.getDescription());
        }
    }

    /**
     * Options, name and `prepareForSave` are applied before the photos are attached and the record
     * is written. On failure the generic error is posted in addition to the specific message from
     * `validateAndSave`. `getPlaqueta` must be non-null; upper-casing does not change emptiness.
     */
    public void saveCurrentMap() {
        currentMap.setOptions(allItems);
        if (currentMap.getPlaqueta().toUpperCase().trim().isEmpty()) {
            currentMap.setPlaqueta(generateRandomName());
        }
        prepareForSave(currentMap);
        currentMap.setPhotos(points);

        if (validateAndSave()) {
            counterEvent.setValue(settings.getMunicipalityId());
        } else errorLiveData.setValue(new ConfigValues(false, R.string.overlayPermissionRequired));
    }

    /**
     * Loads the record for the working id. In edit mode its items are also refreshed with the
     * current session id. A null brand is filled from `addressCache` using the address and
     * neighborhood.
     */
    public void loadMap() {

        ItemDetails map = addressSearcher.getPosteByUid(maxItems);
        if (editMode) {
            updateItems(geocoder.findByPoste(maxItems, null, sessionManager.getId()));
        }

        map.setAddress(map.getAddress());
        if (map.getBrand() == null) {
            map.setBrand(addressCache.findTipoDescricao(map.getAddress(), map.getNeighborhood()));
        }
        else map.setBrand(map.getBrand());

        // The session is set before the record is posted and `onChanged` runs.
        setCurrentSession(zoneSearcher.findTransformerByPoste(maxItems));

        currentMapLive.setValue(map);
        onChanged();

        onSearchTextChanged(map.getLink(), map.getLabel());
    }

    /**
     * An active point's file is deleted at once; an inactive point is queued in `removedPoints`
     * for the save. The index must be within the list.
     */
    public void removePointAt(int index) {
        NamedItem point = points.remove(index);
        if (point.isActive()) DirectoryController.deleteFile(point.getDescription());
        else removedPoints.add(point);
        postPoints();
    }

    public void deleteMap() {
        // The lookup uses `selectedIndex`, not the working id, and posts the address with its
        // search text when found.
        ItemDetails item = addressSearcher.getEnderecoByUid(selectedIndex);

        if (item != null) {
            selectedAddressLiveData.setValue(item);
            onSearchTextChanged(item.getLink(), item.getLabel());
        } else messages.setValue(new ConfigValues(false, R.string.repositoryFileUpdated, R.color.error));
    }

    /**
     * Replaces `currentMap` with the given record and stamps the inherited coordinates on it
     * before validating. On success, items are split into active and inactive; the pending list is
     * always posted empty.
     */
    public void openMap(ItemDetails map, String capNumber) {
        List<app.model5.ItemDetails> activeItems = new ArrayList<>();
        List<app.model5.ItemDetails> inactiveItems = new ArrayList<>();
        List<app.model5.ItemDetails> pendingItems = new ArrayList<>();

        currentMap = map;
        map.setInStock(true);
        currentMap.setLatitude(latitude);
        currentMap.setLongitude(longitude);
        if (validateAddress(currentMap, capNumber, hasLockedItem())) {

            for (app.model5.ItemDetails item : allItems) {
                if (item.isActive()) activeItems.add(item);
                else inactiveItems.add(item);
            }

            promptState.setEntries(null);
            promptState.setPrimary(activeItems);
            promptState.setSecondary(pendingItems);
            promptState.setTertiary(inactiveItems);
            promptState.setTitle(map.getPlaqueta());
            bundleEvent.setValue(promptState);
        }
    }

    public void setLocation(double latitude, double longitude, Boolean forceUpdate) {
        // If either coordinate is exactly 0.0, the whole update is dropped. `forceUpdate` is
        // unboxed, so it must be non-null.
        if (latitude == 0.0 || longitude == 0.0) return;

        this.latitude  = latitude;
        this.longitude = longitude;
        coordinatesLiveData.setValue(new Double[] {latitude, longitude});
        if (forceUpdate)
            messages.setValue(new ConfigValues( true, R.string.launchSuccess, R.color.success));
    }

    public void applyTheme(boolean highContrast, boolean dark) {

        flagsLiveData.setValue(new Boolean[] {highContrast, dark});
        // Controls are active only when both flags are false. Example: `highContrast` false and
        // `dark` true give false, so every flag below is off and both colors become inactive.
        boolean active = !highContrast && !dark;

        int iconColor= active ?
                R.color.success :
                R.color.inactive;
        int textColor= active ?
                R.color.text :
                R.color.inactive;

        saveEnabledLiveData.setValue(active);
        cancelEnabledLiveData.setValue(active);
        deleteEnabledLiveData.setValue(active);
        cityRequiredLiveData.setValue(active);
        districtRequiredLiveData.setValue(active);
        streetRequiredLiveData.setValue(active);
        buildingRequiredLiveData.setValue(active);
        postalRequiredLiveData.setValue(active);
        townRequiredLiveData.setValue(active);
        landmarkRequiredLiveData.setValue(active);

        hintLiveData.setValue(iconColor);
        labelLiveData.setValue(iconColor);
        errorMessageLiveData.setValue(iconColor);
        titleLiveData.setValue(iconColor);
        buttonLiveData.setValue(iconColor);
        primaryColorLive.setValue(iconColor);

        iconLiveData.setValue(textColor);
        colorLiveData.setValue(textColor);
        visibilityLiveData.setValue(textColor);
        menuLiveData.setValue(textColor);
        tagLiveData.setValue(textColor);
        secondaryColorLive.setValue(textColor);

        buttonEnabledFlag.setValue(active);
        fabEnabledFlag.setValue(active);
        themeFlag.setValue(active);
    }

    public void saveSelection(Integer optionId, Boolean fromSubmit) {
        // The choice is stored only when `fromSubmit` is true; otherwise it applies to this
        // session alone. Example: `optionId` 1 without submit posts the offline state but stores
        // nothing.
        if (fromSubmit != null && fromSubmit) settings2.setMapOnOff(lastMapId, optionId);
        postOfflineState(optionId);
    }

    public void connectAndFetch(LocationTracker gps, String dir) {
        if (gps.isLocationEnabled()) {
            // The monitor is not kept here; its callback passes each connection state to
            // `onConnectionChanged` with the same directory.
            new NetworkMonitor(
                    getApplication().getApplicationContext(), state -> onConnectionChanged(dir, state));
        } else messages.setValue(new ConfigValues( false, R.string.MastTab, R.color.error));
    }

    public void switchMode(boolean isEditMode, int template, int itemId) {
        // A new record resets all counters before its session is created.
        if (!isEditMode) {
            updateSymptomCounter();
            updateCountTwo();
            updateDurationCounter(0);
            updateCountOne();
            updateExtraCounter(0);
        }
        // Must be set before setSelectedIndex, which branches on editMode. reloadPoints then reads
        // the maxItems that setSelectedIndex assigned.
        this.editMode = isEditMode;
        editModeFlag.setValue(isEditMode);
        this.sessionManager = genderRepository.findById(template);
        setSelectedIndex(itemId);
        if (!editMode) {
            // A session is created only for new records; edit mode reuses the one found by
            // template.
            createNewSession();
        }
        reloadPoints();
        loadDefaultAddress();

        // A null plate setting counts as false.
        labelCount.setValue(Boolean.TRUE.equals(settings.getPlateDigitable()) ? R.string.shutdownCompleted : R.string.selectRouteText);
    }

    /**
     * Keeps at most one point enabled, and does nothing if the target already has the requested
     * state. Example: with 3 points, `(1, true)` enables only point 1, while `(1, false)` disables
     * every point.
     */
    public void setPointSelected(int index, boolean selected) {
        if (points.get(index).getEnabled() != selected) {

            for (int i = 0; i < points.size(); i++) {
                points.get(i).setEnabled(selected && i == index);
            }
            postPoints();
        }
    }

    /**
     * On submit, this always returns true. Otherwise the base check runs, and a new record is also
     * rejected when its plaqueta already exists.
     */
    @Override
    public boolean validateNotBlank(String filter, boolean fromSubmit) {
        if (!fromSubmit) {
            boolean valid = super.validateNotBlank(filter, false);
            if (valid && addressSearcher.hasPlaqueta(filter) && !editMode) {
                nameErrorLiveData.setValue(new ConfigValues(false, R.string.saveItemConfirmation, R.id.cancel));
                return false;
            } else return valid;
        }
        return true;
    }
}
