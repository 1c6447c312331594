/*
 * Drives an Android form that collects an address, pole plate, reference and two catalog choices,
 * checks them against the selected municipality's settings and the last GPS position, and then
 * inserts or updates a notification record. All input accumulates in one ItemDetails draft:
 * loadDraft switches to edit mode, loadRoute attaches a Ronda and one of its street entries,
 * fetchLocation stores coordinates, and saveForm fills the remaining fields, resolves ids through
 * the DAOs, validates and persists. Results reach the screen only through LiveData fields, either
 * SingleEventLiveData events (alerts, messages, save, map type) or plain holders (address parts,
 * options, draft). The map mode comes from connectivity, a per-user saved preference and whether
 * an offline map file exists for the municipality. Call loadDraft and loadRoute before saveForm,
 * because saveForm reads the editing flag, workSession and routeWork that they set.
 */
package app.viewmodel3;

import com.valvitec.administrador.siipmobile.R;

import app.entity.ConfigValues;
import app.entity.IntPair;
import app.entity.PersonName;
import app.entity.TaggedValue;

import app.model2.ItemDetails;

import app.dao.MunicipioDao;
import app.dao.NivelAcessoDao;
import app.dao.NotificationDao;
import app.dao.TipoLogradouroDao;
import app.dao.TipoOcorrenciaDao;
import app.dao.UserChoicesDao;

import app.database.BairroDao;
import app.database.LogradouroDao;

import app.dao4.PosteRepository;

import app.ronda.db.RondaDao;

import app.model6.Address;
import app.model6.AutoCompleteItem;
import app.model6.PoleSettings;

import app.ronda.model.RondaLogradouro;

import app.ronda.model.Ronda;

import ui.componentes.DataLoader;
import ui.componentes.DateUtils;
import ui.componentes.LocationTracker;
import ui.componentes.NetworkMonitor;
import ui.componentes.SingleEventLiveData;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationFormViewModel extends AndroidViewModel {

    private final NotificationDao routeRepository;
    private final NivelAcessoDao tagRepository;
    private final LogradouroDao addressRepository;
    private final TipoLogradouroDao typeRepository;
    private final BairroDao regionRepository;
    private final PosteRepository customerRepository;
    private final TipoOcorrenciaDao sectionRepository;
    private final RondaDao workRepository;
    /**
     * Settings of the municipality marked selected, read once in the constructor; every
     * requirement check and the offline map file name use this object.
     */
    private final PoleSettings poleSettings;
    private final UserChoicesDao preferences;
    private final DateUtils userSession = new DateUtils();

    /**
     * User id read once at construction; it keys the saved map mode preference in fetchMapOptions
     * and onMapTypeSelected.
     */
    private final Integer savedId;
    /**
     * Ronda loaded by loadRoute; while it is null, saveForm leaves the draft's ronda id as it was
     * and passes null to insert.
     */
    private Ronda workSession;
    /**
     * Starts as an empty RondaLogradouro rather than null, so saveForm copies its id into the
     * draft's total even if loadRoute was never called; loadRoute(null) makes it null and skips
     * that step.
     */
    private RondaLogradouro routeWork = new RondaLogradouro();

    /**
     * Set by loadDraft; decides whether saveForm updates or inserts.
     */
    private boolean editing;
    /**
     * Last position from storeLocation; null until the tracker delivers one, and validateForm
     * rejects null or exactly zero values, so saving without a position stops at the GPS question.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The single record being built; saveForm writes into it on every attempt, so values from a
     * rejected attempt stay until the next attempt overwrites them.
     */
    private final ItemDetails draft = new ItemDetails();

    /**
     * One IntPair reused by every validation alert: first is the message string resource, second
     * the view id of the field to flag. Each failure mutates and re-posts this same instance.
     */
    private final IntPair alertState2 = new IntPair();

    private final SingleEventLiveData<ConfigValues> messageEvent;
    private final SingleEventLiveData<ConfigValues> gpsMessageEvent;

    private final SingleEventLiveData<IntPair> alertEvent;

    private final SingleEventLiveData<Boolean> saveEvent;
    private final SingleEventLiveData<Map.Entry<Boolean, Integer>> mapTypeEvent;

    private final MutableLiveData<String> errorMessage;
    private final MutableLiveData<String> stateLive;
    private final MutableLiveData<String> cityLive;
    private final MutableLiveData<String> countryLive;
    private final MutableLiveData<String[]> addressLines;
    private final MutableLiveData<String> roundTitleLive;
    private final MutableLiveData<String[]> pairLive;
    private final MutableLiveData<PersonName> locationLive;
    private final MutableLiveData<ArrayList<TaggedValue>> mapOptionsLive;
    private final MutableLiveData<ItemDetails> draftLive;

    private final MutableLiveData<Boolean> flagLive;

    /**
     * Public read-only views of the private holders above, assigned in the constructor; the screen
     * observes these while only this class sets values.
     */
    public LiveData<Map.Entry<Boolean, Integer>> mapTypeState;
    public LiveData<ConfigValues> messageState;
    public LiveData<String> errorState;
    public LiveData<ConfigValues> gpsMessageState;
    public LiveData<String> countryState;
    public LiveData<PersonName> locationState;
    public LiveData<String> stateState;
    public LiveData<String> cityState;
    public LiveData<String> roundTitleState;
    public LiveData<String[]> addressState;
    public LiveData<ArrayList<TaggedValue>> mapOptionsState;
    public LiveData<ItemDetails> draftState;
    public LiveData<Boolean> saveState;
    public LiveData<IntPair> alertState;

    public LiveData<Boolean> flagState;

    /**
     * Gets each DAO singleton with the application context, takes the selected municipality's
     * settings and the user id once, then creates the holders and points each public LiveData at
     * its private counterpart.
     */
    public LocationFormViewModel(Application application) {
        super(application);

        routeRepository = NotificationDao.getInstance(application.getApplicationContext());
        tagRepository = NivelAcessoDao.getInstance(application.getApplicationContext());
        addressRepository = LogradouroDao.getInstance(application.getApplicationContext());
        typeRepository = TipoLogradouroDao.getInstance(application.getApplicationContext());
        regionRepository = BairroDao.getInstance(application.getApplicationContext());
        customerRepository = PosteRepository.getInstance(application.getApplicationContext());
        sectionRepository = TipoOcorrenciaDao.getInstance(application.getApplicationContext());
        workRepository = RondaDao.getInstance(application.getApplicationContext());
        poleSettings = MunicipioDao.getInstance(application.getApplicationContext()).findSelected();
        preferences = UserChoicesDao.getInstance(application.getApplicationContext());

        savedId = preferences.getUserId();

        messageEvent = new SingleEventLiveData<>();
        gpsMessageEvent = new SingleEventLiveData<>();

        alertEvent = new SingleEventLiveData<>();

        saveEvent = new SingleEventLiveData<>();
        mapTypeEvent = new SingleEventLiveData<>();

        errorMessage = new MutableLiveData<>();
        stateLive = new MutableLiveData<>();
        cityLive = new MutableLiveData<>();
        countryLive = new MutableLiveData<>();
        addressLines = new MutableLiveData<>();
        roundTitleLive = new MutableLiveData<>();
        pairLive = new MutableLiveData<>();
        locationLive = new MutableLiveData<>();
        mapOptionsLive = new MutableLiveData<>();
        draftLive = new MutableLiveData<>();

        flagLive = new MutableLiveData<>();

        mapTypeState = mapTypeEvent;
        messageState = messageEvent;
        errorState = errorMessage;
        gpsMessageState = gpsMessageEvent;
        countryState = countryLive;
        locationState = locationLive;
        stateState = stateLive;
        cityState = cityLive;
        roundTitleState = roundTitleLive;
        addressState = addressLines;
        mapOptionsState = mapOptionsLive;
        draftState = draftLive;
        saveState = saveEvent;

        alertState = alertEvent;

        flagState = flagLive;
    }

    /**
     * The repository returns the id as a string: an unknown description yields a null id, and a
     * match is parsed with Integer.valueOf, which throws on a non-numeric string.
     */
    private void applySection(String section) {
        String occurrenceTypeId = sectionRepository.findIdByDescription(section);
        draft.setOccurrenceTypeId(occurrenceTypeId == null ? null : Integer.valueOf(occurrenceTypeId));
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, posting either the GPS
     * question or one alert naming the message and the field to focus; returns true only when
     * every check passes. The order decides which problem the user sees first: location, plate,
     * address, lengths, reference, then the two selections.
     */
    private boolean validateForm(LocationManager manager, String section, String tag) {

        // A disabled GPS provider, a missing coordinate or a coordinate of exactly 0 counts as no
        // position; latitude -23.5 with longitude 0 still fails.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || latitude == null
            || longitude == null
            || latitude == 0
            || longitude == 0) {

            gpsMessageEvent.setValue(new ConfigValues(
                    R.string.conNo,
                    R.string.con_saveWithNoLocationFix_question));

            return false;
        }

        // With the plate required, only a null plate fails here.
        if (poleSettings.getPoleNumberNotificationRequired()) {

            if (draft.getPlate() == null) {

                alertState2.setFirst(R.string.notify_checkPoleNumber);
                alertState2.setSecond(R.id.etl_plate);

                alertEvent.setValue(alertState2);

                return false;
            }
        }

        // A plate matching a pole whose caption is set is rejected as already found; no matching
        // pole, or one without a caption, passes. The lookup runs twice with the same plate.
        if (customerRepository.getPosteByPlaqueta(draft.getPlate()) != null
                && customerRepository.getPosteByPlaqueta(draft.getPlate()).getCaption() != null) {

            alertState2.setFirst(R.string.home_plateFound);
            alertState2.setSecond(R.id.etl_plate);

            alertEvent.setValue(alertState2);

            return false;

        }

        // When the municipality requires an address, street, number, street type and neighborhood
        // must each be present, checked in that order.
        if (poleSettings.getAddressNotificationRequired()) {

            if (draft.getStreet() == null) {

                alertState2.setFirst(R.string.notification_addressRequired);

                alertState2.setSecond(R.id.etl_street);

                alertEvent.setValue(alertState2);

                return false;

            }

            if (draft.getNumber() == null) {

                alertState2.setFirst(R.string.notification_addressStreetNumberRequired);

                alertState2.setSecond(R.id.etl_number);

                alertEvent.setValue(alertState2);

                return false;

            }

            if (draft.getStreetType() == null) {

                alertState2.setFirst(R.string.erro_campo_tipo_logradouro);

                alertState2.setSecond(R.id.etl_streetType);

                alertEvent.setValue(alertState2);

                return false;

            }

            if (draft.getNeighborhood() == null) {

                alertState2.setFirst(R.string.notification_addressNeighborhoodRequired);

                alertState2.setSecond(R.id.etl_neighborhood);

                alertEvent.setValue(alertState2);

                return false;
            }

        } else {

            // Street and street type must be given together or not at all
            if (draft.getStreet() == null ^ draft.getStreetType() == null) {

                // Exactly one of the two is missing here: a missing street is reported, otherwise
                // the missing piece is the street type.
                if (draft.getStreet() == null) {

                    alertState2.setFirst(R.string.notification_addressRequired);

                    alertState2.setSecond(R.id.etl_street);

                    alertEvent.setValue(alertState2);

                    return false;

                } else {

                    alertState2.setFirst(R.string.erro_campo_tipo_logradouro);

                    alertState2.setSecond(R.id.etl_streetType);

                    alertEvent.setValue(alertState2);

                    return false;
                }
            }
        }

        // Street and neighborhood are capped at 50 characters whether or not the address is
        // required; a 51-character street fails, 50 passes.
        if (draft.getStreet() != null && draft.getStreet().length() > 50) {

            alertState2.setFirst(R.string.notification_addressInvalid);

            alertState2.setSecond(R.id.etl_street);

            alertEvent.setValue(alertState2);

            return false;
        }

        if (draft.getNeighborhood() != null && draft.getNeighborhood().length() > 50) {

            alertState2.setFirst(R.string.notification_addressInvalid);

            alertState2.setSecond(R.id.etl_neighborhood);

            alertEvent.setValue(alertState2);

            return false;
        }

        if (poleSettings.getReferenceRequired() && draft.getReference() == null) {

            alertState2.setFirst(R.string.notify_checkReference);
            alertState2.setSecond(R.id.etl_reference);

            alertEvent.setValue(alertState2);

            return false;
        }

        // Both selections are always required: a null or empty section (saveForm passes its
        // catalog argument here) flags the section field, and a null or empty tag (saveForm's
        // section argument) flags the mark field.
        if(section == null || section.isEmpty()) {

            alertState2.setFirst(R.string.notification_checkSection);
            alertState2.setSecond(R.id.etl_section);

            alertEvent.setValue(alertState2);

            return false;
        }

        if(tag == null || tag.isEmpty()) {

            alertState2.setFirst(R.string.notification_checkAlert);
            alertState2.setSecond(R.id.etl_mark);

            alertEvent.setValue(alertState2);

            return false;
        }

        return true;
    }

    /**
     * Posts one entry whose key is true for mode 0 and false for any other mode, and whose value
     * is the municipality id; mode 1 with municipality 42 posts (false, 42). A null mapOption
     * throws on unboxing. The one-entry HashMap only serves to build the Map.Entry.
     */
    private void postMapType(Integer mapOption) {

        Boolean mapType = mapOption == 0;

        Map option = new HashMap<>();

        option.put(mapType, poleSettings.getMunicipalityId());

        mapTypeEvent.setValue((Map.Entry) option.entrySet().iterator().next());
    }

    /**
     * A null location keeps the previous coordinates, so a failed request does not erase an
     * earlier position.
     */
    private void storeLocation(Location location) {

        if (location != null) {

            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Online with an offline file: no saved choice offers both modes as options, a saved choice is
     * posted; online without a file posts mode 0. Offline, a file posts mode 1 and a missing file
     * posts a warning. The file is the municipality id plus ".map" under path, e.g.
     * "/maps/42.map".
     */
    private void checkMapOffline(String path, Integer mapOption, NetworkMonitor.ConnectionState state) {

        if (state == NetworkMonitor.ConnectionState.ISCONNECTED) {

            File file = new File(path + "/" + poleSettings.getMunicipalityId() + ".map");

            if (file.exists()) {

                if (mapOption == null) {

                    ArrayList<TaggedValue> selectionOptions = new ArrayList<>();

                    // Both options carry id -1, so only their order and text tell them apart.
                    selectionOptions.add(new TaggedValue(-1, "Mapa Online", null));
                    selectionOptions.add(new TaggedValue(-1, "Mapa Offline", null));

                    mapOptionsLive.setValue(selectionOptions);

                } else {

                    postMapType(mapOption);
                }

            } else {

                postMapType(0);
            }

        } else {

            File file = new File(path + "/" + poleSettings.getMunicipalityId() + ".map");

            if (file.exists()) {

                postMapType(1);

            } else {

                messageEvent.setValue(new ConfigValues(
                        false, R.string.map_noOfflineMap,
                        R.color.alerta_amarelo));
            }
        }
    }

    /**
     * Turns a pole record into the address shown in the form: id from its logradouro id, type from
     * the brand when non-empty and otherwise from addressRepository.findTipoDescricao, then
     * neighborhood, description and reference, followed by a green found message; a null record
     * posts the gray not-found message instead.
     */
    private void showAddress(app.model4.ItemDetails poste) {

        if (poste != null) {

            PersonName personName = new PersonName();

            personName.setId(poste.getLogradouroId());

            if (poste.getBrand() != null && !poste.getBrand().isEmpty()) {

                personName.setType(poste.getBrand());

            } else {

                personName.setType(addressRepository.findTipoDescricao(poste.getLogradouro(), poste.getBairro()));
            }

            personName.setNeighborhoodDescription(poste.getBairro());

            personName.setDescription(poste.getLogradouro());

            // The pole's reference fills the form's reference field; the pole holds no internal
            // number of the municipality for the field after it.
            personName.setFirstName(poste.getReferencia());

            locationLive.setValue(personName);

            messageEvent.setValue(new ConfigValues(
                    false, R.string.con_addressFound, R.color.green_dark));

        } else {

            messageEvent.setValue(new ConfigValues(
                    false, R.string.con_addressNotFound, R.color.gray_dark));
        }
    }

    /**
     * Stores last at index 0 and first at index 1, the reverse of the argument order; observers of
     * getPairs read it in that layout.
     */
    public void postNamePair(String first, String last) {

        String[] descriptions = new String[2];

        descriptions[1] = first;
        descriptions[0] = last;

        pairLive.setValue(descriptions);
    }

    /**
     * Skipped for an empty value or while editing; the value must not be null. A value that
     * customerRepository.isDesinstalado accepts is itself posted to errorState; otherwise the pole
     * record fetched for it goes to showAddress.
     */
    public void lookupPostalCode(String zipCode, boolean editing) {

        if (!zipCode.isEmpty() && !editing) {

            if (customerRepository.isDesinstalado(zipCode)) {

                errorMessage.setValue(zipCode);

            } else {

                app.model4.ItemDetails address = customerRepository.getEnderecoByPlaqueta(zipCode);

                showAddress(address);
            }
        }
    }

    /**
     * Only a true checked saves the mode as the user's preference; null or false still posts the
     * mode for this screen without saving it.
     */
    public void onMapTypeSelected(Integer mapModeId, Boolean checked) {

        if (checked != null) {

            if (checked) {

                preferences.setMapOnOff(savedId, mapModeId);
            }
        }

        postMapType(mapModeId);
    }

    /**
     * Attaches a street entry of a Ronda and marks both as in progress in memory; they are written
     * only when saveForm passes them to insert. getById and findById results are used without a
     * null check, so the street and the Ronda must both exist.
     */
    public void loadRoute(RondaLogradouro route) {

        this.routeWork = route;

        if (routeWork != null) {

            Address address = addressRepository.getById(routeWork.getLogradouroId());

            String[] descriptions = new String[2];

            descriptions[0] = address.getDescription();
            descriptions[1] = address.getType();

            addressLines.setValue(descriptions);

            roundTitleLive.setValue(routeWork.getRoundTitle());

            routeWork.setStatus("Andamento");

            // Each load counts one more visit; loading the same route twice adds two.
            routeWork.setCount(routeWork.getCount() + 1);

            // Keeps the first start time: only an unset date is stamped with the current date and
            // time.
            if (routeWork.getDate() == null) {

                routeWork.setDate(userSession.buildDateTime().getContact());
            }

            workSession = workRepository.findById(routeWork.getRondaId());

            workSession.setStatus("Andamento");
        }
    }

    /**
     * Reads the saved map mode, which may be null, before the network check, then lets
     * NetworkMonitor call checkMapOffline with the connection state; with location off it only
     * posts the permission message.
     */
    public void fetchMapOptions(LocationTracker tracker, String path) {

        if (tracker.isLocationEnabled()) {

            Integer mapSelect = preferences.getMapOnOff(savedId);

            new NetworkMonitor(getApplication().getApplicationContext(), state -> checkMapOffline(path, mapSelect, state));

        } else {

            messageEvent.setValue(new ConfigValues(
                    false, R.string.con_requestingPermission,
                    R.color.gray_dark));
        }
    }

    /**
     * The position reaches storeLocation through the tracker's callback, so the coordinates are
     * set only once that callback runs.
     */
    public void fetchLocation(LocationTracker tracker) {

        if (tracker.isLocationEnabled()) {

            tracker.requestCurrentLocation(this::storeLocation);

        } else {

            messageEvent.setValue(new ConfigValues(
                    false, R.string.con_requestingPermission,
                    R.color.gray_dark));
        }
    }

    /**
     * DataLoader.cachedNames and cachedItems are read as parallel lists: the item at the index of
     * the matching name supplies city (description), country (type) and state (neighborhood
     * description). Nothing happens when addressFound is true or the name list is null.
     */
    public void fillAddressFields(String zipCode, boolean addressFound) {
        // Fills city, state and country from the cached entry matching the zip code

        List<String> zipCodes;
        List<PersonName> zipCodeItems;

        if (!addressFound) {

            zipCodes = DataLoader.cachedNames;

            zipCodeItems = DataLoader.cachedItems;

            String typeAnyZipCode = zipCode;

            int zipCodeIndex = 0;

            while (zipCodes != null && zipCodeIndex < zipCodes.size()) {

                // typeAnyZipCode doubles as a found flag: clearing it after a match makes the next
                // pass break, so only the first match is used, and an empty zipCode stops at once.
                // With names [a, b, b] and zipCode b, index 1 fills the fields and index 2 breaks.
                if (!typeAnyZipCode.isEmpty()) {

                    if (zipCodes.get(zipCodeIndex).equals(zipCode)) {

                        PersonName personName = zipCodeItems.get(zipCodeIndex);

                        cityLive.setValue(personName.getDescription());
                        countryLive.setValue(personName.getType());
                        stateLive.setValue(personName.getNeighborhoodDescription());

                        typeAnyZipCode = "";
                    }

                } else {

                    break;
                }

                zipCodeIndex++;
            }
        }
    }

    /**
     * Each call queries all regions again and returns a fresh LiveData already holding their
     * descriptions in repository order; an empty table gives an empty array.
     */
    public LiveData<String[]> getRegionOptions() {

        MutableLiveData<String[]> data = new MutableLiveData<>();

        List<AutoCompleteItem> nbDetails = regionRepository.getAll();

        String[] options = new String[nbDetails.size()];

        for (int i = 0; i < nbDetails.size(); i++) {

            options[i] = nbDetails.get(i).getDescription();
        }

        data.setValue(options);

        return data;
    }

    /**
     * Three strings in this order: municipality description, current date formatted by
     * DateUtils.toBrDate, current time.
     */
    public LiveData<String[]> getUserInfo() {

        MutableLiveData<String[]> details = new MutableLiveData<>();

        details.setValue(
                new String[]{
                        poleSettings.getDescription(),
                        DateUtils.toBrDate(userSession.buildDates().getAbout()),
                        userSession.buildTime().getHelp()
                });

        return details;
    }

    public LiveData<ArrayList<TaggedValue>> getTypeOptions() {

        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();

        liveData.setValue(typeRepository.getAll());

        return liveData;
    }

    /**
     * Each icon getter returns a new LiveData holding a view id followed by a string resource,
     * choosing the Required label when the matching municipality setting demands the field; the
     * address setting drives this one, the dialog titles and the details.
     */
    public LiveData<int[]> getWorkIcons() {

        MutableLiveData<int[]> liveData = new MutableLiveData<>();

        if (poleSettings.getAddressNotificationRequired()) {

            liveData.setValue(new int[]{R.id.ic_road, R.string.work_workMessageRequired});

        } else {

            liveData.setValue(new int[]{R.id.ic_road, R.string.work_workMessageSuggested});
        }

        return liveData;
    }

    /**
     * Four ints forming two view id and string pairs, location first and name second.
     */
    public LiveData<int[]> getDialogTitles() {

        MutableLiveData<int[]> liveData = new MutableLiveData<>();

        if (poleSettings.getAddressNotificationRequired()) {

            liveData.setValue(new int[]{
                    R.id.ic_location, R.string.card_addressTitleRequired,
                    R.id.ic_name, R.string.ronda_roundTitleRequired});

        } else {

            liveData.setValue(new int[]{
                    R.id.ic_location, R.string.card_addressTitle,
                    R.id.ic_name, R.string.ronda_roundTitle});
        }

        return liveData;
    }

    public LiveData<int[]> getDetailIcons() {

        MutableLiveData<int[]> liveData = new MutableLiveData<>();

        if (poleSettings.getAddressNotificationRequired()) {

            liveData.setValue(new int[]{R.id.ic_detail, R.string.stv_detailsRequired});

        } else {

            liveData.setValue(new int[]{R.id.ic_detail, R.string.stv_details});
        }

        return liveData;
    }

    /**
     * Driven by the pole number requirement, not the address one.
     */
    public LiveData<int[]> getRouteIcons() {

        MutableLiveData<int[]> liveData = new MutableLiveData<>();

        if (poleSettings.getPoleNumberNotificationRequired()) {

            liveData.setValue(new int[]{R.id.ic_fence, R.string.etl_plateRequired});

        } else {

            liveData.setValue(new int[]{R.id.ic_fence, R.string.etl_plate});
        }

        return liveData;
    }

    /**
     * Driven by the reference requirement.
     */
    public LiveData<int[]> getAlertIcons() {

        MutableLiveData<int[]> liveData = new MutableLiveData<>();

        if (poleSettings.getReferenceRequired()) {

            liveData.setValue(new int[]{R.id.ic_bell, R.string.stv_markRequired});

        } else {

            liveData.setValue(new int[]{R.id.ic_bell, R.string.stv_mark});
        }

        return liveData;
    }

    /**
     * Returns the shared holder filled by postNamePair rather than a new one, so later posts reach
     * existing observers.
     */
    public LiveData<String[]> getPairs() {

        return pairLive;
    }

    /**
     * Options come from tagRepository, which saveForm also uses to turn the section text into an
     * access level id.
     */
    public LiveData<ArrayList<TaggedValue>> getSectionOptions() {

        MutableLiveData<ArrayList<TaggedValue>> liveData = new MutableLiveData<>();

        liveData.setValue(tagRepository.listAll());

        return liveData;
    }

    /**
     * Options come from sectionRepository, which applySection uses to turn the catalog text into
     * an occurrence type id.
     */
    public LiveData<ArrayList<TaggedValue>> getCatalogOptions() {

        MutableLiveData<ArrayList<TaggedValue>> catalogLive = new MutableLiveData<>();

        catalogLive.setValue(sectionRepository.listAll());

        return catalogLive;
    }

    /**
     * Only the identity fields (id, code, coordinates, municipality, owner) are copied into the
     * draft, since saveForm leaves them untouched on update, while the full record goes to
     * draftState for the form to display. An unknown id switches back to insert mode.
     */
    public void loadDraft(Integer notificationId) {

        ItemDetails details = routeRepository.findDetailedById(notificationId);

        if (details != null) {

            editing = true;

            draft.setId(notificationId);
            draft.setCode(details.getCode());
            draft.setLatitude(details.getLatitude());
            draft.setLongitude(details.getLongitude());
            draft.setMunicipalityId(details.getMunicipalityId());
            draft.setOwner(details.getOwner());

            draftLive.setValue(details);

            // A nonzero ronda id raises flagState; a zero id leaves any earlier flag value in
            // place.
            if (details.getRondaId() != 0) {

                flagLive.setValue(true);
            }

        } else {

            editing = false;
        }
    }

    /**
     * Copies the form text into the draft, turning each empty string into null (every text
     * argument must be non-null), resolves ids from descriptions, validates, then updates or
     * inserts. The catalog argument is validated as the section and resolved to an occurrence
     * type; the section argument is validated as the tag and resolved to an access level. Success
     * posts saveState with the editing flag, failure a gray message.
     */
    public void saveForm(String zipCode, String address, String suffix, String region, String reference,
                         String city, String complement, String number, String catalog, String section, LocationManager manager) {

        draft.setStreet(address.isEmpty() ? null : address);
        draft.setNumber(number.isEmpty() ? null : number);
        draft.setLabel(suffix.isEmpty() ? null : suffix);
        draft.setComplement(complement.isEmpty() ? null : complement);
        draft.setNeighborhood(region.isEmpty() ? null : region);
        draft.setCity(city.isEmpty() ? null : city);
        draft.setZipCode(zipCode.isEmpty() ? null : zipCode);
        draft.setReference(reference.isEmpty() ? null : reference);

        // Street type is not among the arguments; its id is resolved from the type already on the
        // draft.
        draft.setStreetTypeId(typeRepository.findIdByDescricao(draft.getStreetType()));

        // Ids are resolved before validation, so a rejected form still leaves them on the draft; a
        // null street is looked up as an empty string.
        draft.setAddressId(addressRepository.findIdByAddress(draft.getStreet() == null ? "" : draft.getStreet(), draft.getStreetType(), draft.getNeighborhood()));

        draft.setNeighborhoodId(regionRepository.findIdByName(draft.getNeighborhood() != null ? draft.getNeighborhood() : ""));

        draft.setAccessLevelId(tagRepository.findIdByDescription(section));

        if (validateForm(manager, catalog, section)) {

            // The occurrence type is set only after validation passes.
            applySection(catalog);

            if (workSession != null) {

                draft.setRondaId(workSession.getId());
            }

            // routeWork's id is stored in the draft's total field.
            if (routeWork != null) {

                draft.setTotal(routeWork.getId());
            }


            // On update the draft keeps the identity fields from loadDraft; on insert they are
            // built here from the user's email, the last position, the selected municipality and
            // the current date and time, and the Ronda and street entry go along with their
            // in-memory changes.
            if (editing) {

                if (routeRepository.update(draft)) {

                    saveEvent.setValue(editing);

                } else {

                    messageEvent.setValue(new ConfigValues(
                            false, R.string.sv_updateNotifySuccess,
                            R.color.gray_dark));
                }

            } else {

                draft.setCode("Ronda " + "(" + preferences.getUserEmail() + ")");
                draft.setLatitude(latitude);
                draft.setLongitude(longitude);
                draft.setMunicipalityId(poleSettings.getMunicipalityId());
                draft.setOwner(userSession.buildDateTime().getContact());

                if (routeRepository.insert(draft, workSession, routeWork)) {

                    saveEvent.setValue(editing);

                } else {

                    messageEvent.setValue(new ConfigValues(
                            false, R.string.sv_saveNotifySuccess,
                            R.color.gray_dark));
                }
            }
        }
    }
}
