/*
 * Backs a map settings screen: at construction it reads the stored user choices and exposes them
 * as read-only LiveData, plus cached lists of providers and plates. The view calls loadMenus to
 * get five option lists with their selected indexes, then reports user picks through
 * applySelection and applySelectedValue, which write back to UserChoicesDao. One-shot results such
 * as errors, plate lists and validation feedback travel through SingleEventLiveData fields, while
 * menu and checkbox state sit in plain MutableLiveData that keep their last value.
 */
package app.viewmodel;

import com.valvitec.administrador.siipmobile.R;

import app.dao.MunicipioDao;
import app.dao.PermissionDao;
import app.dao.PlateDao;
import app.dao.ServiceProviderDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.database.dao.ObraDao;
import app.entity.ConfigValues;
import app.entity.NumericStats;
import app.entity.TaggedValue;
import app.model3.ParcelableSettings;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ui.componentes.SingleEventLiveData;

public class MapViewModel extends AndroidViewModel
{
	/**
	 * The six label streams get their value once in the constructor and are never updated
	 * afterwards.
	 */
	public LiveData<String> nomeLabel;
	public LiveData<String> tipoLabel;
	public LiveData<String> tipoObraLabel;
	public LiveData<String> manutencaoLabel;
	public LiveData<String> obraLabel;
	public LiveData<String> ordemLabel;

	public LiveData<ConfigValues> resultMessageLive;
	public LiveData<Integer> errorLive;
	public LiveData<ArrayList<TaggedValue>> postesLive;
	public LiveData<Boolean> posteMapLive;
	public LiveData<Boolean> mapFileLive;
	/**
	 * Key is an array of five option lists and value holds the selected index for each, so index i
	 * of the key array pairs with index i of the value array.
	 */
	public LiveData<Map.Entry<ArrayList<String>[], Integer[]>> menuLive;
	public LiveData<ConfigValues> resultStatusLive;
	public LiveData<Boolean[]> checkboxLive;
	public LiveData<Map.Entry<String, Integer>> selectedLive;
	private final ServiceProviderDao lookup;
	private final MunicipioDao repository;
	private final ObraDao posteLoader;
	private final PermissionDao syncManager;
	private final NumericStats config;
	private final ArrayList<TaggedValue> cachedItems;
	private final ArrayList<TaggedValue> obrasList;
	private final MutableLiveData<Map.Entry<ArrayList<String>[], Integer[]>> menuData = new MutableLiveData<>();
	private final MutableLiveData<Boolean> mapFileExists = new MutableLiveData<>();
	/**
	 * The SingleEventLiveData fields carry one-shot events, while the MutableLiveData fields keep
	 * their last value for new observers.
	 */
	private final SingleEventLiveData<ArrayList<TaggedValue>> postesList = new SingleEventLiveData<>();
	private final SingleEventLiveData<Integer> errorResLive = new SingleEventLiveData<>();
	private final SingleEventLiveData<ConfigValues> resultMessage = new SingleEventLiveData<>();
	private final SingleEventLiveData<Boolean> posteMapEnabled = new SingleEventLiveData<>();
	private final SingleEventLiveData<ConfigValues> resultStatus = new SingleEventLiveData<>();
	private final MutableLiveData<Boolean[]> checkboxStates = new MutableLiveData<>();
	private final MutableLiveData<Map.Entry<String, Integer>> selectedItem = new MutableLiveData<>();
	private final UserChoicesDao preferences;
	private final int sessionId;
	/**
	 * Set by validarCodigo and read by applySelectedValue right after a failed check to choose the
	 * error string.
	 */
	private int errorRes;

	public MapViewModel(Application application)
	{
		super(application);

		preferences = UserChoicesDao.getInstance(application.getApplicationContext());
		lookup = ServiceProviderDao.getInstance(application.getApplicationContext());
		PlateDao reportData = PlateDao.getInstance(application.getApplicationContext());
		repository = MunicipioDao.getInstance(application.getApplicationContext());
		syncManager = PermissionDao.getInstance(application.getApplicationContext());
		posteLoader = ObraDao.getInstance(application.getApplicationContext());

		config = preferences.getUserChoice();
		sessionId = UserDao.getInstance(application.getApplicationContext()).getId();
		MutableLiveData<String> nomeLive = new MutableLiveData<>();
		MutableLiveData<String> tipoLive = new MutableLiveData<>();
		MutableLiveData<String> tipoObraLive = new MutableLiveData<>();
		MutableLiveData<String> manutencaoLive = new MutableLiveData<>();
		MutableLiveData<String> obraLive = new MutableLiveData<>();
		MutableLiveData<String> ordemLive = new MutableLiveData<>();

		UserChoicesDao preferencesLocal = preferences;
		ServiceProviderDao lookupLocal = lookup;

		nomeLabel = nomeLive;
		tipoLabel = tipoLive;
		tipoObraLabel = tipoObraLive;
		manutencaoLabel = manutencaoLive;
		obraLabel = obraLive;
		ordemLabel = ordemLive;
		resultMessageLive = resultMessage;
		postesLive = postesList;
		errorLive = errorResLive;
		posteMapLive = posteMapEnabled;
		mapFileLive = mapFileExists;
		menuLive = menuData;
		resultStatusLive = resultStatus;

		checkboxLive = checkboxStates;
		selectedLive = selectedItem;

		// The labels are filled from UserChoicesDao, except ordemLabel, which takes the tag of the
		// choices object loaded above.
		nomeLive.setValue(preferencesLocal.getUserEmail());
		tipoLive.setValue(preferencesLocal.getMunicipalityName());
		tipoObraLive.setValue(preferencesLocal.getTeamDescription());
		manutencaoLive.setValue(preferencesLocal.getResponsibleDescription());
		obraLive.setValue(preferencesLocal.getExecutorDescription());
		ordemLive.setValue(config.getTag());
		// Both lists are loaded once here, so data that changes later shows up only in a new
		// instance.
		obrasList = lookupLocal.findAll(config.getClicks());

		cachedItems = reportData.findPlates();
	}

	/**
	 * Checks a plate code and stores the error resource in errorRes; codigo must not be null. An
	 * empty code gives the required-plate error.
	 */
	private boolean validarCodigo(String codigo)
	{
		if (codigo.isEmpty())
		{
			errorRes = R.string.erro_placa_obrigatoria;
			return false;
		}
		// Seven characters such as "ABC1234" pass here and also clear errorRes.
		if (codigo.matches("[A-Z]{3}[0-9]{4}"))
		{
			errorRes = 0;
			return true;
		}
		// Anything outside 7 to 8 characters fails before the slower pattern checks, e.g. "AB123"
		// (5) or "ABC-12345" (9).
		if (codigo.length() > 8 || codigo.length() < 7)
		{
			errorRes = R.string.erro_placa_invalida;
			return false;
		}
		// Accepts "ABC-1234" and the letter-in-fourth-place form with or without a hyphen, e.g.
		// "ABC1D23" or "ABC-1D23". This branch leaves errorRes as it was.
		if (codigo.matches("[A-Z]{3}-[0-9]{4}") || codigo.matches("[A-Z]{3}-?[0-9][A-Z][0-9]{2}"))
		{
			return true;
		}
		else
		{
			errorRes = R.string.erro_placa_invalida;
			return false;
		}
	}

	/**
	 * Maps a selector name to the matching preference setter, keyed by the current session id;
	 * names that match no case are ignored.
	 */
	public void applySelection(Integer selection, String description, String selectorName)
	{
		switch (selectorName)
		{
			case "select_manutencao":
				//Tipo de manutencao
				preferences.setMaintenancePreference(sessionId, selection);

				break;

			case "select_tipo_obra":
				preferences.setWorkType(sessionId, selection);
				break;

			case "select_mapa_online_offline":
				//Mapa online ou offline
				preferences.setMapOnOff(sessionId, selection);
				break;

			case "select_tipo_mapa":
				preferences.setMapType(sessionId, selection);
				break;

			case "select_obra":
				//obra
				preferences.setPreferredWorkId(sessionId, posteLoader.findIdByDescricao(description));
				break;
		}
	}

	/**
	 * Compares value with the three type codes one by one. The checks are separate, so if two
	 * codes are equal more than one branch runs and the last flag set wins. Returns null when
	 * value matches none of them.
	 */
	public Boolean applySelectedValue(String description, Integer value, Integer obra_bta, Integer obra_mt, Integer campanha)
	{
		Boolean flag = null;

		if (Objects.equals(value, obra_bta))
		{
			preferences.setExecutorId(lookup.findIdByDescricao(description));
			// A one-entry HashMap is used only to build a Map.Entry holding the description and
			// its type code for selectedItem.
			HashMap<String, Integer> executor = new HashMap<>();
			executor.put(description, value);
			selectedItem.setValue(executor.entrySet().iterator().next());
			flag = true;
		}

		if (Objects.equals(value, obra_mt))
		{
			preferences.setResponsibleId(lookup.findIdByDescricao(description));
			HashMap<String, Integer> executor = new HashMap<>();
			executor.put(description, value);
			selectedItem.setValue(executor.entrySet().iterator().next());
			flag = true;
		}

		if (Objects.equals(value, campanha))
		{
			// A plate is saved and published only if it passes validarCodigo; on failure both
			// result streams get the stored error, the status one tinted with the error colour.
			if (validarCodigo(description))
			{
				preferences.setPlate(description);
				HashMap<String, Integer> executor = new HashMap<>();
				executor.put(description, value);
				selectedItem.setValue(executor.entrySet().iterator().next());
				flag = true;
			}
			else
			{
				flag = false;
				resultStatus.setValue(new ConfigValues(false, errorRes, R.color.colorError));
				resultMessage.setValue(new ConfigValues(false, errorRes, 0));
			}
		}

		return flag;
	}

	/**
	 * Obtem Obras
	 */
	public MutableLiveData<ArrayList<TaggedValue>> getObras()
	{
		// Each call wraps the same cached list in a new LiveData, so observers of an earlier
		// result get no updates.
		MutableLiveData<ArrayList<TaggedValue>> item = new MutableLiveData<>();
		item.setValue(obrasList);

		return item;
	}

	public void loadMenus(String appRoot)
	{
		// The flag is only ever set to true; when the file is missing, mapFileExists keeps its
		// earlier value, which starts as null.
		if (new File(appRoot + "/" + config.getImpressions() + ".map").exists())
		{
			mapFileExists.setValue(true);
		}
		posteMapEnabled.setValue(repository.findById(config.getImpressions()).getPlateDigitable());

		ArrayList<String> mapList = new ArrayList<>();
		ArrayList<String> tipoList = new ArrayList<>();
		ArrayList<String> obraList = new ArrayList<>();
		ArrayList<String> inspections = new ArrayList<>();
		// Slots 0 to 4 are, in order, map mode, map type, work, maintenance type and inspection
		// kind; the view reads them by position.
		ArrayList<String>[] arrays = new ArrayList[5];
		Integer[] selected = new Integer[5];

		mapList.add("Mapa Online");
		mapList.add("Mapa Offline");
		arrays[0] = mapList;
		selected[0] = config.getComments();

		tipoList.add("Mapa de Postes");
		tipoList.add("Mapa de Ordens");
		arrays[1] = tipoList;
		selected[1] = config.getSaves();

		List<ParcelableSettings> data = posteLoader.findAll();

		// selected[2] becomes the position of the work whose id matches the stored one. With no
		// match it stays null, and with duplicate ids the last match wins.
		Integer id_obra = config.getReplies();
		for (int i = 0; i < data.size(); i++)
		{
			obraList.add(data.get(i).getDescricao());
			if (Objects.equals(id_obra, data.get(i).getId()))
			{
				selected[2] = i;
			}
		}

		arrays[2] = obraList;

		ArrayList<String> tipoManutencao = new ArrayList<>();
		arrays[3] = tipoManutencao;
		tipoManutencao.add("Postes");
		tipoManutencao.add("Ordens");
		selected[3] = config.getFollows();

		arrays[4] = inspections;
		inspections.add("Inspeções");
		inspections.add("Ordens de Serviço");
		selected[4] = config.getReposts();

		// As in applySelectedValue, a single-entry map is used only to build the Map.Entry that
		// menuData carries.
		HashMap<ArrayList<String>[], Integer[]> values = new HashMap<>();
		values.put(arrays, selected);
		menuData.setValue(values.entrySet().iterator().next());
		// Checkbox states are published after the menus, in the same call.
		checkboxStates.setValue(syncManager.getInspecaoOrdemServico());
	}

	/**
	 * Publishes the plate list loaded in the constructor, or an error event when that list is null
	 * or empty.
	 */
	public void refreshPostes()
	{
		if (cachedItems == null || cachedItems.isEmpty())
		{
			errorResLive.setValue(R.string.erro_sem_placas);
		}
		else
		{
			postesList.setValue(cachedItems);
		}
	}
}
