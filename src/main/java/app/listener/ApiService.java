/*
 * Declares the endpoints of the app's backend for Retrofit, which generates the implementation:
 * login and token refresh, permissions, per-municipality lookup lists, poles and their
 * evaluations, stock transfers, rounds, service orders, photo uploads, notifications and the
 * offline map. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. A Call runs once, so a retry needs a clone. All replies but two are wrapped in
 * ApiResponse: getServerTime yields a bare Long and downloadMapa a raw ResponseBody. Many calls
 * are scoped by a municipioId path segment, and some also by equipeId.
 */
package app.listener;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import retrofit2.Call;

import app.entity.ExtendedItem;
import app.entity.ExtraItem;
import app.model6.Address;
import app.model6.ApiResponse;
import app.model6.AuthToken;
import app.model6.AutoCompleteItem;
import app.model6.CodeDescription;
import app.model6.ConnectionType;
import app.model6.Credentials;
import app.model6.DefectCause;
import app.model6.DeviceInfo;
import app.model6.DeviceUser;
import model.DistributionCenter;
import app.model6.EvaluationModality;
import app.model6.FoundDefect;
import app.model6.ImpedimentoItem;
import app.model6.LampType;
import app.model6.MeasureTypeEntry;
import app.model6.MeasureUnit;
import app.model6.MunicipalityEntity;
import app.model6.OccurrenceRequest;
import app.model6.PermissionSet;
import app.model6.PoleSettings;
import app.model6.ServiceProvider;
import app.model6.PriorityType;
import app.model6.ProductMinStock;
import app.model6.PoleTagReplacement;
import app.model6.StreetFilter;
import app.model6.Team;
import app.model6.TeamFilter;
import app.model6.TextEntry;
import app.product.LampInfo;
import app.product.ProductUsage;
import app.product.ProductType;
import app.dto.EvaluationRecord;
import submission.EvaluationSubmission;
import model2.Budget;
import model2.ExclusionFilter;
import model2.LightingPole;
import model2.PolePosteProducts;
import model2.WorkOrder;
import app.inspection.detail.InspecaoDetalhe;
import app.notification.Notification;
import app.data.Item;
import app.data.TipoObraData;
import app.base.BaseSession;
import servico.ordem.ExecucaoServicoDetalhada;
import servico.ordem.IdsFiltro;
import servico.ordem.Ocorrencia;
import transfer.model.TransferBase;
import transfer.model.TransferDetail;
import transfer.model.TransferDraft;
import transfer.model.TransferFilter;
import transfer.model.TransferRequest;
import transfer.model.TransferSummary;
import ronda.RoundFilter;
import app.ronda.model.Ronda;
import ronda.RoundStreetRequest;

import java.util.List;

public interface ApiService {

    // Authentication
    @POST("api/token")
    Call<ApiResponse<AuthToken>> login(@Body Credentials credentials);

    /**
     * The refresh token is the whole request body rather than a field of an object, so its wire
     * form is whatever the converter produces for a plain String.
     */
    @POST("api/token/refresh")
    Call<ApiResponse<AuthToken>> refreshToken(@Body String refreshToken);

    // Municipio & Equipe & usuario
    @GET("api/municipio/{municipioId}/Usuario/{userName}/permissoes")
    Call<ApiResponse<PermissionSet.AccessInfo>> getUserPermissions(
            @Path("municipioId") Integer municipioId, @Path("userName") String userName);

    @GET("api/municipio/{municipioId}/Caminhao/placas")
    Call<ApiResponse<List<String>>> listPlates(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/tipo/modalidadeAvaliacao")
    Call<ApiResponse<List<EvaluationModality>>> listEvaluationModalityTypes(
            @Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/tipo/area")
    Call<ApiResponse<List<CodeDescription>>> listAreaTypes(@Path("municipioId") Integer municipioId);

    /**
     * No municipality appears in the path, so nothing in the request scopes this list, unlike
     * listBaseTypes.
     */
    @GET("api/tipo/modalidadeAvaliacaoBase")
    Call<ApiResponse<List<CodeDescription>>> listEvaluationModalities();

    @GET("api/municipio/{municipioId}/Tipo/base")
    Call<ApiResponse<List<CodeDescription>>> listBaseTypes(@Path("municipioId") Integer municipioId);

    /**
     * The filter and each returned item share the PoleSettings type, so the fields set on the
     * filter object travel as the search criteria in the JSON body.
     */
    @POST("api/Municipio/listar")
    Call<ApiResponse<List<PoleSettings>>> listMunicipalities(@Body PoleSettings filter);

    @POST("api/ronda/listar")
    Call<ApiResponse<List<Ronda>>> listRounds(@Body RoundFilter filter);

    /**
     * No body is declared, so Retrofit sends an empty POST; only the transfer id in the path says
     * which transfer is released.
     */
    @POST("api/Transferencia/{id}/liberar")
    Call<ApiResponse<Integer>> releaseTransfer(@Path("id") Integer id);

    /**
     * Approval declares a TransferRequest body while rejectTransfer declares TransferBase; by the
     * declared-type rule noted at createPole, each sends only the fields of its own declared type.
     */
    @POST("api/Transferencia/{id}/aprovar")
    Call<ApiResponse<Integer>> approveTransfer(@Path("id") Integer id, @Body TransferRequest transfer);

    @POST("api/Transferencia/{id}/reprovar")
    Call<ApiResponse<Integer>> rejectTransfer(@Path("id") Integer id, @Body TransferBase transfer);

    /**
     * Three path ids pick the street within the round within the municipality, none of which may
     * be null; the RoundStreetRequest body carries the update.
     */
    @PUT("api/municipio/{municipioId}/Ronda/{rondaId}/logradouro/{logradouroId}")
    Call<ApiResponse<Integer>> updateRoundStreet(@Path("municipioId") Integer municipioId,
            @Path("rondaId") Integer rondaId, @Path("logradouroId") Integer logradouroId,
            @Body RoundStreetRequest request);

    /**
     * An empty-bodied POST that names a whole team, whereas reopenOrders uses a PUT whose
     * IdsFiltro body selects the orders.
     */
    @POST("api/municipio/{municipioId}/OrdemServico/equipe/{equipeId}/reabrirordens")
    Call<ApiResponse<Integer>> reopenTeamOrders(@Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId);

    @PUT("api/municipio/{municipioId}/OrdemServico/reabrirordens")
    Call<ApiResponse<Integer>> reopenOrders(@Path("municipioId") Integer municipioId,
            @Body IdsFiltro filtro);

    /**
     * The search criteria go in the body, so this read is a POST; the reply is handed to the
     * converter as a stream instead of being buffered first.
     */
    @POST("api/transferencia/buscar")
    @Streaming
    Call<ApiResponse<List<TransferSummary>>> searchTransfers(@Body TransferFilter filtro);

    /**
     * Reads one transfer by id as a single TransferDetail, streamed like the search.
     */
    @GET("api/transferencia/{id}")
    @Streaming
    Call<ApiResponse<TransferDetail>> getTransfer(@Path("id") Integer id);

    @POST("api/transferencia")
    Call<ApiResponse<Integer>> createTransfer(@Body TransferDraft draft);

    // Poste
    @GET("api/municipio/{municipioId}/poste/equipe/{equipeId}/avaliacao/siipMobile")
    @Streaming
    Call<ApiResponse<List<PolePosteProducts>>> listPoleEvaluations(@Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId);

    /**
     * Same reply type as listPoleEvaluations, so both pole lists parse the same way; only the path
     * after the team id differs.
     */
    @GET("api/municipio/{municipioId}/Poste/equipe/{equipeId}/poste/obra")
    @Streaming
    Call<ApiResponse<List<PolePosteProducts>>> listPolesForWork(@Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId);

    /**
     * The pole number is a String path value that Retrofit percent-encodes, so a number holding a
     * slash or a space still forms a single segment.
     */
    @GET("api/municipio/{municipioId}/poste/numeroPoste/{numeroPoste}")
    Call<ApiResponse<LightingPole>> getPoleByNumber(@Path("municipioId") Integer municipioId,
            @Path("numeroPoste") String numeroPoste);

    @GET("api/municipio/{municipioId}/AvaliacaoPoste/equipe/{equipeId}/liberadas")
    Call<ApiResponse<List<EvaluationRecord>>> listPendingEvaluations(@Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId);

    /**
     * The body and the reply payload share the EvaluationSubmission type.
     */
    @POST("api/municipio/{municipioId}/AvaliacaoPoste/enviar")
    Call<ApiResponse<EvaluationSubmission>> submitEvaluation(@Path("municipioId") Integer municipioId,
            @Body EvaluationSubmission evaluation);

    /**
     * A PUT with no ids in the path: the pole and tag are identified only by fields of the
     * PoleTagReplacement body, and the reply payload has the same type.
     */
    @PUT("api/poste/siipMobile/plaqueta")
    Call<ApiResponse<PoleTagReplacement>> sendPlateRecord(@Body PoleTagReplacement data);

    @GET("api/municipio/{municipioId}/Tipo/defeitoencontrado")
    Call<ApiResponse<List<FoundDefect>>> listFoundDefects(@Path("municipioId") Integer municipioId);

    @GET("api/tipo/ocorrenciafechamento")
    Call<ApiResponse<List<CodeDescription>>> listOccurrenceClosingTypes();

    // Lista
    @GET("api/municipio/{municipioId}/tipo/prioridadeOrdemServico")
    Call<ApiResponse<List<PriorityType>>> listPriorityTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/obra")
    Call<ApiResponse<List<TipoObraData>>> listWorkTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/medicao")
    Call<ApiResponse<List<MeasureTypeEntry>>> listMeasurements(@Path("municipioId") Integer municipioId);

    @GET("api/fabricante")
    Call<ApiResponse<List<ExtendedItem>>> listManufacturers();

    @GET("api/tipo/unidademedida")
    Call<ApiResponse<List<CodeDescription>>> listUnitsOfMeasure();

    @GET("api/tipo/ligacaoBase")
    Call<ApiResponse<List<CodeDescription>>> listConnectionBaseTypes();

    @GET("api/tipo/lampada")
    Call<ApiResponse<List<LampType>>> listLampTypes();

    /**
     * Although mapped to POST, this returns a list of TextEntry, with the OccurrenceRequest body
     * acting as the query.
     */
    @POST("api/tipo/ocorrencia")
    Call<ApiResponse<List<TextEntry>>> createOccurrence(@Body OccurrenceRequest type);

    @GET("api/Tipo/nivelAcessoPoste")
    Call<ApiResponse<List<CodeDescription>>> listAccessLevels();

    @GET("api/lampada")
    Call<ApiResponse<List<LampInfo>>> listLamps();

    /**
     * The argument passed as exibir is sent as the cadastroLampada query parameter, and a null
     * value omits it.
     */
    @GET("api/municipio/{municipioId}/tipo/cadastroLampada")
    Call<ApiResponse<List<CodeDescription>>> listLampRegistrations(@Path("municipioId") Integer municipioId,
            @Query("cadastroLampada") Integer exibir);

    @GET("api/municipio/{municipioId}/Tipo/estadoConservacaoPlaca")
    Call<ApiResponse<List<CodeDescription>>> listConservationStates(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/ligacao")
    Call<ApiResponse<List<ConnectionType>>> listConnectionTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/motivonaoatendimento")
    Call<ApiResponse<List<ImpedimentoItem>>> listNoServiceReasons(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/causadefeito")
    Call<ApiResponse<List<DefectCause>>> listDefectCauses(@Path("municipioId") Integer municipioId);

    /**
     * The Boolean is written into the query string as true or false; passing null drops the
     * parameter entirely.
     */
    @GET("api/municipio/{municipioId}/tipo/categorianaoatendimento")
    Call<ApiResponse<List<ExtraItem>>> listNoServiceCategories(@Path("municipioId") Integer municipioId,
            @Query("categorianaoatendimento") Boolean categorianaoatendimento);

    @GET("api/municipio/{municipioId}/Tipo/unidadeiluminacao")
    Call<ApiResponse<List<CodeDescription>>> listLightingUnits(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/via")
    Call<ApiResponse<List<CodeDescription>>> listRoadTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/logradouro")
    Call<ApiResponse<List<CodeDescription>>> listStreetTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/isolamentocondutor")
    Call<ApiResponse<List<CodeDescription>>> listInsulationTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/calcamento")
    Call<ApiResponse<List<CodeDescription>>> listPavingTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/circuito")
    Call<ApiResponse<List<CodeDescription>>> listCircuitTypes(@Path("municipioId") Integer municipioId);


    @GET("api/municipio/{municipioId}/Tipo/posicaoPosteProduto")
    Call<ApiResponse<List<CodeDescription>>> listPolePositionProducts(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/posicao")
    Call<ApiResponse<List<CodeDescription>>> listPositionTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/equipamento")
    Call<ApiResponse<List<CodeDescription>>> listEquipmentTypes(@Path("municipioId") Integer municipioId);


    @GET("api/municipio/{municipioId}/Tipo/alimentacao")
    Call<ApiResponse<List<CodeDescription>>> listFeedingTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/potenciatransformador")
    Call<ApiResponse<List<CodeDescription>>> listTransformerPowerTypes(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/fasetransformador")
    Call<ApiResponse<List<CodeDescription>>> listPhaseTypes(@Path("municipioId") Integer municipioId);

    /**
     * Posts a MunicipalityEntity as its filter instead of using a municipioId path segment;
     * listTransformers and listarBairros take the same body type.
     */
    @POST("api/tipoTransformador/listar")
    Call<ApiResponse<List<CodeDescription>>> listTransformerTypes(@Body MunicipalityEntity filtro);

    @GET("api/municipio/{municipioId}/Tipo/materialPoste")
    Call<ApiResponse<List<CodeDescription>>> listPoleMaterials(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/materialcondutor")
    Call<ApiResponse<List<CodeDescription>>> listConductorMaterials(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/bitolacondutor")
    Call<ApiResponse<List<CodeDescription>>> listConductorGauges(@Path("municipioId") Integer municipioId);

    @GET("api/municipio/{municipioId}/Tipo/servicoexecutado")
    Call<ApiResponse<List<ProductMinStock>>> listExecutedServices(@Path("municipioId") Integer municipioId);

    /**
     * The filter is ProductUsage.DistributionCenterInfo, a type nested in the class of the result
     * items.
     */
    @POST("api/estoque/buscar")
    Call<ApiResponse<List<ProductUsage>>> searchStock(@Body ProductUsage.DistributionCenterInfo filter);

    @GET("api/municipio/{municipioId}/ObraEquipe/equipe/{equipeId}")
    Call<ApiResponse<List<Item>>> listWorkTeams(@Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId);

    /**
     * The reply is a single Budget object rather than a list, and it is streamed; the filter is
     * the nested Budget.Filter.
     */
    @POST("api/poste/siipMobile/listar")
    @Streaming
    Call<ApiResponse<Budget>> listSiipPoles(@Body Budget.Filter filter);

    @POST("api/dispositivo/listar")
    Call<ApiResponse<List<DeviceUser>>> listDevices(@Body DeviceInfo filter);

    /**
     * A multipart upload: the photo part carries its own name and file data, while principal is a
     * separate part the caller builds as a RequestBody. The leading slash makes this path resolve
     * from the host root, so a path prefix in the base URL is not applied here.
     */
    @Multipart
    @POST("/api/municipio/{municipioId}/Poste/{posteId}/foto")
    Call<ApiResponse<String>> uploadPolePhoto(@Path(value = "municipioId", encoded = true) Integer municipioId,
                                              @Path(value = "posteId", encoded = true) Integer poleId,
                                              @Part MultipartBody.Part photo, @Part("principal") RequestBody isMain);

    @POST("api/municipio/{municipioId}/OrdemServicoFechamento")
    Call<ApiResponse<String>> submitClosing(@Path("municipioId") Integer municipioId,
            @Body ExecucaoServicoDetalhada record);

    /**
     * The full URL overrides the base URL, so this request goes to a different host, and its body
     * converts straight to a Long with no ApiResponse wrapper.
     */
    @GET("https://apis.provider.example/time")
    Call<Long> getServerTime();

    @POST("api/equipe/listar")
    Call<ApiResponse<List<Team>>> listTeams(@Body TeamFilter filter);

    /**
     * Both ids travel as query parameters instead of path segments, and a null one drops its
     * parameter.
     */
    @GET("api/Prestador/ativo")
    Call<ApiResponse<List<ServiceProvider>>> listActiveProviders(@Query("municipioId") Integer municipioId,
            @Query("equipeId") Integer equipeId);

    @POST("api/produto/buscar")
    @Streaming
    Call<ApiResponse<List<ProductType>>> searchProducts(@Body ProductType.ProdutoDetalhado filter);

    @POST("api/transformador/listar")
    @Streaming
    Call<ApiResponse<List<BaseSession>>> listTransformers(@Body MunicipalityEntity filter);

    /**
     * The trailing slash is kept in the URL that is sent.
     */
    @POST("api/notificacao/siipmobile/")
    Call<ApiResponse<Integer>> sendNotification(
            @Body Notification record);

    /**
     * Takes the same Notification body as sendNotification, but addresses a round through the
     * rondaId path segment.
     */
    @POST("api/notificacao/ronda/{rondaId}")
    Call<ApiResponse<Integer>> sendRoundNotification(
            @Path("rondaId") Integer rondaId,
            @Body Notification record);

    /**
     * The reply is a streamed list of bare Integer ids rather than pole records.
     */
    @POST("api/poste/siipMobile/listar/postesExcluidosIds")
    @Streaming
    Call<ApiResponse<List<Integer>>> listExcludedPoleIds(@Body ExclusionFilter filter);

    /**
     * The reply items are typed MeasureUnit.
     */
    @GET("api/tipo/produto")
    Call<ApiResponse<List<MeasureUnit>>> listProducts();

    /**
     * The last path segment is the literal text obraId, not a placeholder; the work id travels in
     * the obraId query parameter.
     */
    @GET("api/municipio/{municipioId}/OrdemServico/equipe/{equipeId}/obra/obraId")
    Call<ApiResponse<List<Ocorrencia>>> listWorkOrdersByWork(
            @Path("municipioId") Integer municipioId,
            @Path("equipeId") Integer equipeId,
            @Query("obraId") Integer obraId);

    /**
     * Every field is a multipart part. The Boolean passed as closing goes out as inicio, and
     * latitude, longitude and data are turned into part bodies by the Retrofit converter, so their
     * wire form follows that converter.
     */
    @Multipart
    @POST("api/municipio/{municipioId}/inspecao/{inspecaoId}/foto")
    Call<ApiResponse<String>> uploadInspectionPhoto(@Path(value = "municipioId", encoded = true) Integer municipioId,
            @Path(value = "inspecaoId", encoded = true) Integer inspectionId,
            @Part MultipartBody.Part photo, @Part("inicio") Boolean closing,
            @Part("latitude") Double latitude, @Part("longitude") Double longitude, @Part("data") String date);

    /**
     * Takes the same metadata as uploadInspectionPhoto, but inicio, latitude, longitude and data
     * are query parameters and only the photo is a part; any null one is left out of the URL.
     */
    @Multipart
    @POST("api/municipio/{municipioId}/OrdemServicoFechamento/{ordemId}/foto")
    Call<ApiResponse<String>> uploadClosingPhoto(@Path(value = "municipioId", encoded = true) Integer municipioId,
                                                 @Path(value = "ordemId", encoded = true) Integer orderId, @Query("inicio") Boolean closing,
                                                 @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                                                 @Query("data") String date, @Part MultipartBody.Part photo);

    /**
     * Posts a whole InspecaoDetalhe, and the only payload in the reply is an Integer.
     */
    @POST("api/inspecao")
    Call<ApiResponse<Integer>> createInspection(
            @Body InspecaoDetalhe inspecao);

    // Gson writes the body as its declared type, so the works pole (WorkOrder) that processRecord
    // sends is declared here: its team, included/removed products and transformer go with it.
    @POST("api/poste")
    Call<ApiResponse<Integer>> createPole(
            @Body WorkOrder body);

    @POST("api/dispositivo")
    Call<ApiResponse<Integer>> createDevice(
            @Body DeviceUser body);

    /**
     * Streams the street list matching the StreetFilter body; listarBairros posts a
     * MunicipalityEntity instead.
     */
    @POST("api/logradouro/listar")
    @Streaming
    Call<ApiResponse<List<Address>>> listarLogradouros(
            @Body StreetFilter addressRequest
    );

    @POST("api/bairro/listar")
    @Streaming
    Call<ApiResponse<List<AutoCompleteItem>>> listarBairros(
            @Body MunicipalityEntity request);

    /**
     * Returns one DistributionCenter by id, not wrapped in a list.
     */
    @GET("api/CentroDistribuicao/{id}")
    Call<ApiResponse<DistributionCenter>> getDistributionCenter(@Path("id") Integer id);

    /**
     * The municipality's offline map, a Mapsforge .map file, as raw bytes. Streamed so the file
     * is written as it arrives instead of being held in memory (DownloadMapaService).
     */
    @GET("api/municipio/{municipioId}/mapa")
    @Streaming
    Call<ResponseBody> downloadMapa(@Path("municipioId") Integer municipioId);
}
