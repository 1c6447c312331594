package app.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valvitec.administrador.siipmobile.R;

import app.dao.AreaDao;
import app.dao.AreaSyncControl;
import app.dao.DeviceDataDao;
import app.dao.EquipeDao;
import app.dao.FabricanteDao;
import app.dao.MunicipioDao;
import app.dao.NivelAcessoDao;
import app.dao.PermissionDao;
import app.dao.PlateDao;
import app.dao.PosteSyncControl;
import app.dao.PriorityTypeDao;
import app.dao.ServiceProviderDao;
import app.dao.ServiceTypeDao;
import app.dao.TipoCadastroDao;
import app.dao.TipoCategoriaNaoAtendimentoDao;
import app.dao.TipoCausaDefeitoDao;
import app.dao.TipoDefeitoEncontradoDao;
import app.dao.TipoImpedimentoDao;
import app.dao.TipoLogradouroDao;
import app.dao.TipoOcorrenciaDao;
import app.dao.TipoOcorrenciaFechamentoDao;
import app.dao.TransferDao;
import app.dao.UnitMeasureDao;
import app.dao.UserChoicesDao;
import app.dao.UserDao;
import app.dao.ViaClassificationDao;
import app.dao2.InspectionPhotoDao;
import app.dao2.OrderPhotoDao;
import app.dao2.PolePhotoDao;
import app.dao3.OrdemFechamentoDao;
import app.dao3.ServiceOrderDao;
import app.dao4.PosteRepository;
import app.dao5.BaseCommandTypeDao;
import app.dao5.CalcamentoDao;
import app.dao5.CommandTypeDao;
import app.dao5.ConductorMaterialDao;
import app.dao5.ConductorTypeDao;
import app.dao5.ConservationStateDao;
import app.dao5.EquipmentTypeDao;
import app.dao5.InsulationTypeDao;
import app.dao5.MeasureTypeDao;
import app.dao5.PolePositionDao;
import app.dao5.PostTypeDao;
import app.dao5.ProdutoPosicaoPosteDao;
import app.dao5.ProvinceDao;
import app.dao5.TipoAlimentacaoDao;
import app.dao5.TipoBaseDao;
import app.dao5.TipoCircuitoDao;
import app.database.BairroDao;
import app.database.EnderecoAutocompleteDao;
import app.database.LogradouroDao;
import app.database.dao.ObraDao;
import app.database.dao.TipoObraDao;
import app.database2.PhaseDao;
import app.database2.PowerDao;
import app.database2.TypeDao;
import app.database3.KitProductDao;
import app.database3.LampProductDao;
import app.database3.LampTypeDao;
import app.database3.ProductDao;
import app.database3.ReturnDao;
import app.database3.TransferProductDao;
import app.entity.AppListing;
import app.evaluation.EvaluationDao;
import app.files.DirectoryController;
import app.evaluation.ModalityBaseDao;
import app.evaluation.ModalityDao;
import app.evaluation.PosteEvaluationDao;
import app.inspection.InspecaoDao;
import app.listener.ApiService;
import app.model.BaseItem;
import app.model.FlaggedItem;
import app.model.NamedItem;
import app.model6.ApiResponse;
import app.model6.CenterTeamLink;
import app.model6.CodeDescription;
import app.model6.DeviceInfo;
import app.model6.MunicipalityEntity;
import app.model6.OccurrenceRequest;
import app.model6.PoleSettings;
import app.model6.StreetFilter;
import app.model6.Team;
import app.model6.TeamFilter;
import app.product.ProductUsage;
import app.product.ProductType;
import app.ronda.db.RondaDao;
import app.ronda.db.RondaLogradouroDao;
import app.transfer.TransferDetails;
import model.DistributionCenter;
import model2.ExclusionFilter;
import model2.WorkOrder;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ronda.RoundFilter;
import servico.ordem.ExecucaoServicoDetalhada;
import servico.ordem.IdsFiltro;
import servico.ordem.Ocorrencia;
import transfer.TransferInput;
import transfer.model.ItemReference;
import transfer.model.TransferBase;
import transfer.model.TransferDraft;
import transfer.model.TransferFilter;
import transfer.model.TransferRequest;
import transfer.model.TransferSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * General data sync with the server. startSession downloads every list the app keeps (municipality,
 * team, permissions, types, products, kit stock, works, evaluations, streets, rounds...) into the
 * local tables, one request after the other, and reports its progress through the SyncStatus store
 * (getProgress) to the registered observers. The other calls send what the screens hand over
 * (transfers, closings, inspections, new poles) or refresh one part of the local data.
 *
 * Errors are kept in the static errorMessage; running is the static flag of a general session.
 */
public class SyncManager {

    /**
     * Set while a general session runs; cleared when its progress store is complete.
     */
    public static boolean running;
    /**
     * Last error of any call, null when none happened since resetError.
     */
    public static String errorMessage;
    /**
     * Server id of the last transfer created by returnTransfers.
     */
    public static Integer lastInsertedId;

    private final Context context;
    private final SyncStatus progress;
    private final List<SyncObserver> listeners;

    public SyncManager(Context context) {
        this.context = context;
        this.progress = new SyncStatus();
        this.listeners = new ArrayList<>();
    }

    public static void resetError() {
        errorMessage = null;
    }

    public static void setRunning(boolean runningIn) {
        running = runningIn;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Progress store of the general session.
     */
    public SyncStatus getProgress() {
        return progress;
    }

    /**
     * Observers are told, in registration order, after every progress change.
     */
    public void addListener(SyncObserver listener) {
        listener.api = this;
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (SyncObserver listener : listeners) {
            listener.onChanged();
        }
    }

    // Connection ---------------------------------------------------------------------------------

    /**
     * Checks the connection and renews the access token when it is about to expire. On failure the
     * ApiClient message becomes the error message.
     */
    public void checkConnectionThenSync(ApiClient apiClient, ResultCallback callback) {
        apiClient.refreshIfNeeded(result -> {
            if (result != SyncResult.SUCCESS) {
                errorMessage = ApiClient.lastMessage;
            }
            callback.onResult(result);
        });
    }

    /**
     * Reads this device's record (POST api/dispositivo/listar) into tbDadosAparelho. An empty answer
     * means the device was removed on the server: APARELHO_EXCLUIDO.
     */
    public void checkDeviceRegistration(ApiService api, DeviceInfo deviceInfo, ResultCallback callback) {
        fetch(api.listDevices(deviceInfo), devices -> {
            if (devices == null || devices.isEmpty()) {
                return SyncResult.APARELHO_EXCLUIDO;
            }
            DeviceDataDao.getInstance(context).replace(devices.get(0));
            return SyncResult.SUCCESS;
        }, callback);
    }

    // General session ----------------------------------------------------------------------------

    /**
     * Downloads every list of the municipality and team into the local tables. cleanData wipes the
     * pole data and its sync controls first (municipality changed), so SincronizarPostes starts
     * over. replaceCatalog also rewrites the product catalogue from the kit stock.
     */
    public void startSession(final Integer municipioId, final Integer equipeId, final Boolean cleanData,
                             final Boolean replaceCatalog) {
        final ApiService api = ApiClient.anonClient;
        final UserDao userDao = UserDao.getInstance(context);
        final AppListing user = userDao.getUser();
        final String userName = user == null ? null : user.getTitle();
        final Integer userId = userDao.getId();
        final SyncStatus p = progress;

        if (Boolean.TRUE.equals(cleanData)) {
            PosteRepository.getInstance(context).deleteAll();
            PosteSyncControl.getInstance(context).clear();
            AreaSyncControl.getInstance(context).clear();
        }

        final List<Step> steps = new ArrayList<>();

        // Group 1: municipality, team and user.
        p.setThresholdB(7);
        steps.add(next -> {
            PoleSettings filter = new PoleSettings();
            filter.setMunicipalityId(municipioId);
            step(api.listMunicipalities(filter), list -> {
                MunicipioDao dao = MunicipioDao.getInstance(context);
                dao.deleteAll();
                dao.insertAll(list);
            }, p::incR, p::incH, next);
        });
        final Integer[] kitId = new Integer[1];
        steps.add(next -> fetch(api.listTeams(new TeamFilter(municipioId, null, false)), list -> {
            EquipeDao dao = EquipeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
            kitId[0] = findKitId(list, equipeId);
            return SyncResult.SUCCESS;
        }, result -> {
            if (result == SyncResult.SUCCESS) {
                p.incH();
            }
            p.incR();
            notifyListeners();
            if (kitId[0] == null) {
                next.run();
                return;
            }
            // The team's row keeps the center its kit is tied to (destination of its returns).
            fetch(api.getDistributionCenter(kitId[0]), center -> {
                updateRelatedCenter(equipeId, center);
                return SyncResult.SUCCESS;
            }, centerResult -> next.run());
        }));
        steps.add(next -> step(api.getUserPermissions(municipioId, userName), access -> {
            PermissionDao dao = PermissionDao.getInstance(context);
            dao.delete();
            if (access != null && access.getAccessibility() != null) {
                dao.insert(access.getAccessibility(), userId);
            }
        }, p::incR, p::incH, next));
        steps.add(next -> step(api.listActiveProviders(municipioId, equipeId), list -> {
            ServiceProviderDao dao = ServiceProviderDao.getInstance(context);
            dao.delete();
            dao.insert(list);
        }, p::incR, p::incH, next));
        steps.add(next -> step(api.listPlates(municipioId), list -> {
            PlateDao dao = PlateDao.getInstance(context);
            dao.delete();
            dao.insert(list);
        }, p::incR, p::incH, next));
        steps.add(next -> {
            DeviceInfo filter = DeviceDataDao.getInstance(context).getDeviceIdentity();
            filter.setCityId(municipioId);
            step(api.listDevices(filter), list -> {
                if (list != null && !list.isEmpty()) {
                    DeviceDataDao.getInstance(context).replace(list.get(0));
                }
            }, p::incR, p::incH, next);
        });
        steps.add(next -> step(api.listAreaTypes(municipioId), list -> {
            AreaDao dao = AreaDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incR, p::incH, next));

        // Group 2: service order types.
        p.setThresholdC(8);
        steps.add(next -> step(api.listPriorityTypes(municipioId), list -> {
            PriorityTypeDao dao = PriorityTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listExecutedServices(municipioId), list -> {
            ServiceTypeDao dao = ServiceTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listNoServiceReasons(municipioId), list -> {
            TipoImpedimentoDao dao = TipoImpedimentoDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listNoServiceCategories(municipioId, null), list -> {
            TipoCategoriaNaoAtendimentoDao dao = TipoCategoriaNaoAtendimentoDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listDefectCauses(municipioId), list -> {
            TipoCausaDefeitoDao dao = TipoCausaDefeitoDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listFoundDefects(municipioId), list -> {
            TipoDefeitoEncontradoDao dao = TipoDefeitoEncontradoDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.listOccurrenceClosingTypes(), list -> {
            TipoOcorrenciaFechamentoDao dao = TipoOcorrenciaFechamentoDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));
        steps.add(next -> step(api.createOccurrence(new OccurrenceRequest(municipioId)), list -> {
            TipoOcorrenciaDao dao = TipoOcorrenciaDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incS, p::incK, next));

        // Group 3: pole and network types.
        p.setThresholdF(14);
        addTypeList(steps, api.listBaseTypes(municipioId), list -> {
            TipoBaseDao dao = TipoBaseDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listConnectionTypes(municipioId), list -> {
            CommandTypeDao dao = CommandTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listConnectionBaseTypes(), list -> {
            BaseCommandTypeDao dao = BaseCommandTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listPoleMaterials(municipioId), list -> {
            PostTypeDao dao = PostTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listConductorMaterials(municipioId), list -> {
            ConductorMaterialDao dao = ConductorMaterialDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listConductorGauges(municipioId), list -> {
            ConductorTypeDao dao = ConductorTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listInsulationTypes(municipioId), list -> {
            InsulationTypeDao dao = InsulationTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listPavingTypes(municipioId), list -> {
            CalcamentoDao dao = CalcamentoDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listCircuitTypes(municipioId), list -> {
            TipoCircuitoDao dao = TipoCircuitoDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listFeedingTypes(municipioId), list -> {
            TipoAlimentacaoDao dao = TipoAlimentacaoDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listEquipmentTypes(municipioId), list -> {
            EquipmentTypeDao dao = EquipmentTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listPositionTypes(municipioId), list -> {
            PolePositionDao dao = PolePositionDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listPolePositionProducts(municipioId), list -> {
            ProdutoPosicaoPosteDao dao = ProdutoPosicaoPosteDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);
        addTypeList(steps, api.listLightingUnits(municipioId), list -> {
            ProvinceDao dao = ProvinceDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incY, p::incG);

        // Group 4: measurement, conservation, access and street types.
        p.setThresholdJ(5);
        addTypeList(steps, api.listMeasurements(municipioId), list -> {
            MeasureTypeDao dao = MeasureTypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incB, p::incI);
        addTypeList(steps, api.listConservationStates(municipioId), list -> {
            ConservationStateDao dao = ConservationStateDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incB, p::incI);
        addTypeList(steps, api.listAccessLevels(), list -> {
            NivelAcessoDao dao = NivelAcessoDao.getInstance(context);
            dao.clear();
            for (CodeDescription item : list) {
                dao.insert(item);
            }
        }, p::incB, p::incI);
        addTypeList(steps, api.listRoadTypes(municipioId), list -> {
            ViaClassificationDao dao = ViaClassificationDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incB, p::incI);
        addTypeList(steps, api.listStreetTypes(municipioId), list -> {
            TipoLogradouroDao dao = TipoLogradouroDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incB, p::incI);

        // Group 5: transformer types.
        p.setThresholdD(3);
        addTypeList(steps, api.listTransformerPowerTypes(municipioId), list -> {
            PowerDao dao = PowerDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incD, p::incP);
        addTypeList(steps, api.listPhaseTypes(municipioId), list -> {
            PhaseDao dao = PhaseDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incD, p::incP);
        addTypeList(steps, api.listTransformerTypes(new MunicipalityEntity(municipioId)), list -> {
            TypeDao dao = TypeDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incD, p::incP);

        // Group 6: products, manufacturers and lamps.
        p.setThresholdG(6);
        addTypeList(steps, api.listManufacturers(), list -> {
            FabricanteDao dao = FabricanteDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incT, p::incJ);
        addTypeList(steps, api.listUnitsOfMeasure(), list -> {
            UnitMeasureDao dao = UnitMeasureDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incT, p::incJ);
        addTypeList(steps, api.searchProducts(new ProductType.ProdutoDetalhado(true)), list -> {
            ProductDao dao = ProductDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incT, p::incJ);
        addTypeList(steps, api.listLampTypes(), list -> {
            LampTypeDao dao = LampTypeDao.getInstance(context);
            dao.clearLampTypes();
            dao.insertLampTypes(list);
        }, p::incT, p::incJ);
        addTypeList(steps, api.listLamps(), list -> {
            LampProductDao dao = LampProductDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incT, p::incJ);
        addTypeList(steps, api.listLampRegistrations(municipioId, null), list -> {
            TipoCadastroDao dao = TipoCadastroDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incT, p::incJ);

        // Group 7: works of the team.
        p.setThresholdI(2);
        addTypeList(steps, api.listWorkTypes(municipioId), list -> {
            TipoObraDao dao = TipoObraDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incA, p::incN);
        addTypeList(steps, api.listWorkTeams(municipioId, equipeId), list -> {
            ObraDao dao = ObraDao.getInstance(context);
            dao.deleteAll();
            dao.insertAll(list);
        }, p::incA, p::incN);

        // Group 8: evaluations.
        p.setThresholdP(3);
        addTypeList(steps, api.listEvaluationModalities(), list -> {
            ModalityBaseDao dao = ModalityBaseDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incE, p::incM);
        addTypeList(steps, api.listEvaluationModalityTypes(municipioId), list -> {
            ModalityDao dao = ModalityDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incE, p::incM);
        // The evaluated poles go up first; each one the server takes leaves the device.
        steps.add(next -> {
            PosteEvaluationDao evaluated = PosteEvaluationDao.getInstance(context);
            sendEach(evaluated.findPendingEvaluations().iterator(), e -> api.submitEvaluation(municipioId, e),
                    (e, answer) -> evaluated.deleteEvaluation(e.getEvaluationId(), e.getPosteId()),
                    SyncResult.SUCCESS, result -> next.run());
        });
        addTypeList(steps, api.listPendingEvaluations(municipioId, equipeId), list -> {
            EvaluationDao dao = EvaluationDao.getInstance(context);
            dao.deleteAll();
            dao.saveAll(list, equipeId, userName);
            dao.recountEvaluated(list);
        }, p::incE, p::incM);

        // Group 10: neighbourhoods and streets, then the address autocomplete built from them.
        p.setMaxH(2);
        addTypeList(steps, api.listarBairros(new MunicipalityEntity(municipioId)), list -> {
            BairroDao dao = BairroDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
        }, p::incZ, p::incO);
        addTypeList(steps, api.listarLogradouros(new StreetFilter(municipioId, null, true)), list -> {
            LogradouroDao dao = LogradouroDao.getInstance(context);
            dao.clear();
            dao.insertAll(list);
            EnderecoAutocompleteDao autocomplete = EnderecoAutocompleteDao.getInstance(context);
            autocomplete.clear();
            autocomplete.insertFromLogradouros();
        }, p::incZ, p::incO);

        // Flag one: rounds of the team.
        steps.add(next -> fetch(api.listRounds(new RoundFilter(municipioId, equipeId)), list -> {
            RondaDao dao = RondaDao.getInstance(context);
            dao.deleteAll();
            // The rounds' streets go too: they come again with the server's ids.
            RondaLogradouroDao.getInstance(context).deleteAll();
            dao.insertAll(list);
            p.setLastA(list.size());
            return SyncResult.SUCCESS;
        }, result -> {
            p.markS();
            notifyListeners();
            next.run();
        }));

        // Flag two: stock of the team's kit.
        steps.add(next -> {
            if (kitId[0] == null) {
                p.setLastE(0);
                notifyListeners();
                next.run();
                return;
            }
            fetch(api.searchStock(new ProductUsage.DistributionCenterInfo(kitId[0])), list -> {
                storeKitStock(list, Boolean.TRUE.equals(replaceCatalog));
                p.setLastE(list.size());
                return SyncResult.SUCCESS;
            }, result -> {
                p.markF0();
                notifyListeners();
                next.run();
            });
        });

        // Flag three: poles removed on the server since the last pole sync.
        steps.add(next -> {
            String since = PosteSyncControl.getInstance(context).getLastUpdateDate();
            fetch(api.listExcludedPoleIds(new ExclusionFilter(municipioId, since)), ids -> {
                p.setThresholdK(ids.size());
                PosteRepository poles = PosteRepository.getInstance(context);
                for (Integer id : ids) {
                    poles.deletePoste(id);
                    p.addC(1);
                }
                return SyncResult.SUCCESS;
            }, result -> {
                p.markD0();
                notifyListeners();
                next.run();
            });
        });

        notifyListeners();
        runSteps(steps.iterator());
    }

    private void runSteps(final Iterator<Step> iterator) {
        if (!iterator.hasNext()) {
            progress.isComplete();
            notifyListeners();
            return;
        }
        iterator.next().run(() -> runSteps(iterator));
    }

    private <T> void addTypeList(List<Step> steps, Call<ApiResponse<T>> call, Store<T> store,
                                 Runnable onFinished, Runnable onSucceeded) {
        steps.add(next -> step(call, store, onFinished, onSucceeded, next));
    }

    /**
     * One request of a progress group: the group's step counter moves whatever the outcome, its
     * success counter only when the list was stored.
     */
    private <T> void step(Call<ApiResponse<T>> call, Store<T> store, Runnable onFinished,
                          Runnable onSucceeded, Runnable next) {
        fetch(call, data -> {
            store.save(data);
            return SyncResult.SUCCESS;
        }, result -> {
            if (result == SyncResult.SUCCESS) {
                onSucceeded.run();
            }
            onFinished.run();
            notifyListeners();
            next.run();
        });
    }

    private Integer findKitId(List<Team> teams, Integer equipeId) {
        if (teams == null || equipeId == null) {
            return null;
        }
        for (Team team : teams) {
            if (equipeId.equals(team.getId())) {
                return team.getKitCenterId();
            }
        }
        return null;
    }

    private void updateRelatedCenter(Integer equipeId, DistributionCenter center) {
        if (center != null && center.getRelatedCenterId() != null) {
            EquipeDao.getInstance(context).updateCddRelacionado(new CenterTeamLink(equipeId, center.getRelatedCenterId()));
        }
    }

    private void storeKitStock(List<ProductUsage> stock, boolean withCatalog) {
        KitProductDao dao = KitProductDao.getInstance(context);
        dao.clearKitProducts();
        if (withCatalog) {
            dao.syncKitProducts(stock);
        } else {
            dao.insertKitProducts(stock);
        }
    }

    // Partial refreshes ---------------------------------------------------------------------------

    /**
     * Replaces the kit stock of the given distribution center (POST api/estoque/buscar).
     * withCatalog also adds the products, types and manufacturers of the stock to the catalogue.
     */
    public void syncAttachments(ApiService api, Integer kitId, boolean withCatalog, ResultCallback callback) {
        fetch(api.searchStock(new ProductUsage.DistributionCenterInfo(kitId)), list -> {
            storeKitStock(list, withCatalog);
            return SyncResult.SUCCESS;
        }, callback);
    }

    /**
     * Downloads the team's service orders (of one work, or those without a work when obraId is
     * null). An order already being worked on locally keeps its local row.
     */
    public void syncPending(ApiService api, Integer municipioId, Integer equipeId, Integer obraId,
                            ResultCallback callback) {
        fetch(api.listWorkOrdersByWork(municipioId, equipeId, obraId), orders -> {
            ServiceOrderDao dao = ServiceOrderDao.getInstance(context);
            for (Ocorrencia order : orders) {
                String localStatus = dao.findStatus(order.getId());
                if (localStatus == null || localStatus.isEmpty() || app.order.ItemStatus.STATUS_OPEN.equals(localStatus)) {
                    dao.deleteById(order.getId());
                    dao.saveOrder(order, null);
                }
            }
            return SyncResult.SUCCESS;
        }, callback);
    }

    /**
     * Looks a pole up by its plate (GET api/municipio/{m}/poste/numeroPoste/{n}) and stores it.
     */
    public void fetchRemoteRecord(String plate, ResultCallback callback) {
        Integer municipioId = UserChoicesDao.getInstance(context).getMunicipalityId();
        fetch(ApiClient.anonClient.getPoleByNumber(municipioId, plate), pole -> {
            if (pole == null) {
                return SyncResult.FAILURE;
            }
            PosteRepository.getInstance(context).insertPosteCompleto(pole);
            return SyncResult.SUCCESS;
        }, callback);
    }

    // Uploads ------------------------------------------------------------------------------------

    /**
     * Sends the stored order closings (all, or those of one work), one after the other; each one
     * accepted by the server is removed locally. Any refused closing makes the result FAILURE.
     */
    public void syncReadings(ApiService api, Integer municipioId, Integer obraId, ResultCallback callback) {
        OrdemFechamentoDao dao = OrdemFechamentoDao.getInstance(context);
        List<ExecucaoServicoDetalhada> closings = obraId == null ? dao.listAll() : dao.listByObra(obraId);
        sendEach(closings.iterator(), closing -> api.submitClosing(municipioId, closing),
                (closing, answer) -> dao.delete(closing), SyncResult.SUCCESS, callback);
    }

    /**
     * Hands the given orders back to the server (PUT api/municipio/{m}/OrdemServico/reabrirordens)
     * and removes them locally once accepted.
     */
    public void applyRemovals(ApiService api, Integer municipioId, List<Integer> ids, ResultCallback callback) {
        IdsFiltro filter = new IdsFiltro();
        filter.setIds(ids);
        fetch(api.reopenOrders(municipioId, filter), answer -> {
            ServiceOrderDao dao = ServiceOrderDao.getInstance(context);
            for (Integer id : ids) {
                dao.deleteOrderCascade(id);
            }
            return SyncResult.SUCCESS;
        }, callback);
    }

    /**
     * Sends the stored inspections (POST api/inspecao); each accepted one is marked synced with
     * the server id, so its photos can follow.
     */
    public void syncDeviceInspections(ApiService api, ResultCallback callback) {
        InspecaoDao dao = InspecaoDao.getInstance(context);
        sendEach(dao.listAllWithDetails().iterator(), api::createInspection,
                (inspection, serverId) -> dao.markSynced(inspection.getId(), inspection.getPlaqueta(), serverId),
                SyncResult.SUCCESS, callback);
    }

    /**
     * Sends a pole created for a work (POST api/poste) and moves the local references to the id
     * the server gave it.
     */
    public void processRecord(ApiService api, WorkOrder pole, ResultCallback callback) {
        fetch(api.createPole(pole), serverId -> {
            if (serverId == null) {
                return SyncResult.FAILURE;
            }
            PosteRepository.getInstance(context).replacePosteUid(pole.getAppId(), serverId, false);
            return SyncResult.SUCCESS;
        }, callback);
    }

    // Photos -------------------------------------------------------------------------------------

    /**
     * Sends the photos of inspections the server already has (POST
     * api/municipio/{m}/inspecao/{id}/foto), one after the other; the inspection's server id is the
     * photo's amount and its flag (initial photo) goes as inicio. Each accepted photo loses its
     * row, its link and its file.
     */
    public void sendInspectionPhotos(ApiService api, Integer municipioId, List<FlaggedItem> photos,
                                     ResultCallback callback) {
        InspectionPhotoDao dao = InspectionPhotoDao.getInstance(context);
        sendEach(photos.iterator(), photo -> api.uploadInspectionPhoto(municipioId, photo.getAmount(),
                        photoPart(photo), photo.getFlag(), photo.getWeight(), photo.getPrice(), photo.getNotes()),
                (photo, answer) -> {
                    dao.deleteByPhotoId(photo.getId());
                    DirectoryController.deleteFile(photo.getDescription());
                }, SyncResult.SUCCESS, callback);
    }

    /**
     * Sends the photos of closed orders (POST api/municipio/{m}/OrdemServicoFechamento/{id}/foto),
     * the order id being the photo's position. Each accepted photo loses its row, its link and its
     * file.
     */
    public void sendClosingPhotos(ApiService api, Integer municipioId, List<FlaggedItem> photos,
                                  ResultCallback callback) {
        OrderPhotoDao dao = OrderPhotoDao.getInstance(context);
        sendEach(photos.iterator(), photo -> api.uploadClosingPhoto(municipioId, photo.getPosition(),
                        photo.getFlag(), photo.getWeight(), photo.getPrice(), photo.getNotes(), photoPart(photo)),
                (photo, answer) -> {
                    dao.deleteByPhotoId(photo.getId());
                    DirectoryController.deleteFile(photo.getDescription());
                }, SyncResult.SUCCESS, callback);
    }

    /**
     * Sends the photos of poles the server already has (POST /api/municipio/{m}/Poste/{id}/foto);
     * the pole's server id is the photo's amount and its enabled flag says whether it is the
     * principal photo. Each accepted photo loses its row, its link and its file.
     */
    public void sendPolePhotos(ApiService api, Integer municipioId, List<NamedItem> photos,
                               ResultCallback callback) {
        PolePhotoDao dao = PolePhotoDao.getInstance(context);
        sendEach(photos.iterator(), photo -> api.uploadPolePhoto(municipioId, photo.getAmount(), photoPart(photo),
                        RequestBody.create(MediaType.parse("text/plain"), String.valueOf(Boolean.TRUE.equals(photo.getEnabled())))),
                (photo, answer) -> {
                    dao.deleteByPhotoId(photo.getId());
                    DirectoryController.deleteFile(photo.getDescription());
                }, SyncResult.SUCCESS, callback);
    }

    /**
     * The photo's file (its description holds the path) as the form part "foto", under its own
     * file name.
     */
    private static MultipartBody.Part photoPart(BaseItem photo) {
        File file = new File(photo.getDescription());
        return MultipartBody.Part.createFormData("foto", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    // Transfers ----------------------------------------------------------------------------------

    /**
     * Replaces the local transfers with those the filter finds (POST api/transferencia/buscar),
     * reading each one's items (GET api/transferencia/{id}). A transfer leaving centerId is a
     * return (devolução).
     */
    public void syncTransfers(ApiService api, TransferFilter filter, Integer centerId, ResultCallback callback) {
        fetch(api.searchTransfers(filter), summaries -> {
            TransferDao.getInstance(context).deleteAll();
            TransferProductDao.getInstance(context).clearTransfers();
            ReturnDao.getInstance(context).deleteAll();
            return SyncResult.SUCCESS;
        }, result -> {
            if (result != SyncResult.SUCCESS) {
                callback.onResult(result);
            }
        }, summaries -> readTransfers(api, summaries.iterator(), centerId, callback));
    }

    private void readTransfers(ApiService api, Iterator<TransferSummary> iterator, Integer centerId,
                               ResultCallback callback) {
        if (!iterator.hasNext()) {
            callback.onResult(SyncResult.SUCCESS);
            return;
        }
        TransferSummary summary = iterator.next();
        fetch(api.getTransfer(summary.getId()), detail -> {
            boolean devolution = centerId != null && centerId.equals(summary.getOriginId());
            TransferDao.getInstance(context).insert(summary, devolution);
            if (detail != null) {
                if (devolution) {
                    ReturnDao.getInstance(context).insertReturns(new TransferDetails(detail));
                } else {
                    TransferProductDao.getInstance(context).insertTransfer(new TransferInput(false, detail));
                }
            }
            return SyncResult.SUCCESS;
        }, result -> {
            if (result == SyncResult.SUCCESS) {
                readTransfers(api, iterator, centerId, callback);
            } else {
                callback.onResult(result);
            }
        });
    }

    /**
     * Creates the given transfers (POST api/transferencia); lastInsertedId keeps the id of the last
     * one created.
     */
    public void returnTransfers(ApiService api, List<TransferDraft> drafts, ResultCallback callback) {
        sendEach(drafts.iterator(), api::createTransfer, (draft, id) -> lastInsertedId = id,
                SyncResult.SUCCESS, callback);
    }

    /**
     * Moves a transfer on: status 2 releases it (liberar), 1 approves it with the judged items
     * (aprovar) and 4 rejects it (reprovar), both with the observation.
     */
    public void sendTransferUpdate(ApiService api, Integer transferId, String observation, Integer status,
                                   List<ItemReference> items, ResultCallback callback) {
        Call<ApiResponse<Integer>> call;
        if (status != null && status == 1) {
            TransferRequest request = new TransferRequest();
            request.setObservation(observation);
            request.setItems(items);
            call = api.approveTransfer(transferId, request);
        } else if (status != null && status == 4) {
            TransferBase request = new TransferBase();
            request.setObservation(observation);
            call = api.rejectTransfer(transferId, request);
        } else {
            call = api.releaseTransfer(transferId);
        }
        fetch(call, answer -> SyncResult.SUCCESS, callback);
    }

    // Request plumbing ---------------------------------------------------------------------------

    /**
     * Sends the items one after the other and stops at the first failure.
     */
    private <T, R> void sendEach(Iterator<T> items, Sender<T, R> sender, Accepted<T, R> accepted,
                                 SyncResult resultSoFar, ResultCallback callback) {
        if (!items.hasNext()) {
            callback.onResult(resultSoFar);
            return;
        }
        T item = items.next();
        fetch(sender.send(item), answer -> {
            accepted.accept(item, answer);
            return SyncResult.SUCCESS;
        }, result -> {
            if (result == SyncResult.SUCCESS) {
                sendEach(items, sender, accepted, resultSoFar, callback);
            } else {
                callback.onResult(result);
            }
        });
    }

    private <T> void fetch(Call<ApiResponse<T>> call, Handler<T> handler, ResultCallback callback) {
        fetch(call, handler, callback, null);
    }

    /**
     * Runs the call; on an answer with a body the handler stores its data and decides the result.
     * Failures set errorMessage. then, when given, receives the data after a successful handler
     * instead of the callback.
     */
    private <T> void fetch(Call<ApiResponse<T>> call, Handler<T> handler, ResultCallback callback,
                           Then<T> then) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<T>> c, @NonNull Response<ApiResponse<T>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    T data = response.body().getData();
                    SyncResult result;
                    try {
                        result = handler.handle(data);
                    } catch (RuntimeException e) {
                        errorMessage = context.getString(R.string.error_title) + " "
                                + context.getString(R.string.sync_failed);
                        result = SyncResult.FAILURE;
                    }
                    if (result == SyncResult.SUCCESS && then != null) {
                        then.run(data);
                    } else {
                        callback.onResult(result);
                    }
                } else {
                    showError(response.errorBody(), response.code());
                    callback.onResult(response.code() == 401 ? SyncResult.INCORRECT_ARGUMENTS : SyncResult.FAILURE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<T>> c, @NonNull Throwable t) {
                errorMessage = context.getString(R.string.error_title) + " "
                        + context.getString(R.string.no_connection);
                callback.onResult(SyncResult.NO_CONNECTION);
            }
        });
    }

    /**
     * The server's own message is used when the error body is an ApiResponse.
     */
    private void showError(ResponseBody errorBody, int code) {
        ApiResponse<?> answer = null;
        if (errorBody != null) {
            try {
                answer = new Gson().fromJson(errorBody.charStream(), ApiResponse.class);
            } catch (RuntimeException e) {
                answer = null;
            }
        }
        errorMessage = context.getString(R.string.error_title) + " "
                + (answer == null || answer.getErrorMessage() == null
                ? code + " " + context.getString(R.string.sync_failed)
                : answer.getErrorMessage());
    }

    private interface Step {
        void run(Runnable next);
    }

    private interface Store<T> {
        void save(T data);
    }

    private interface Handler<T> {
        SyncResult handle(T data);
    }

    private interface Then<T> {
        void run(T data);
    }

    private interface Sender<T, R> {
        Call<ApiResponse<R>> send(T item);
    }

    private interface Accepted<T, R> {
        void accept(T item, R answer);
    }

    // Result types -------------------------------------------------------------------------------

    public interface ResultCallback {
        void onResult(SyncResult result);
    }

    /**
     * Status of a sync stage. Every SyncResult is one, so a stage callback can be compared with
     * StageStatus.SUCCESS.
     */
    public interface StageStatus {
        SyncResult SUCCESS = SyncResult.SUCCESS;
    }

    public enum SyncResult implements StageStatus {
        SUCCESS, NO_CONNECTION, FAILURE, INCORRECT_ARGUMENTS, APARELHO_EXCLUIDO
    }
}
