/*
 * Shows one service order in a dialog and acts on it through a RouteViewModel scoped to this
 * fragment. onCreateView binds the views and adapters, registers observers on the view model's
 * LiveData states, and then setupViews reads ordem_id and is_mapa from the arguments and asks the
 * view model to load the order and its related data. Each state drives one piece of UI: text
 * fields, five grouped lists, a three-column photo grid, or an action such as opening a URI, a map
 * activity, a closing form or a choice dialog. Results reach the host through
 * OnOrdemSelectedListener.
 */
package app.dialog;

import app.model.FlaggedItem;

import app.viewmodel2.RouteViewModel;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ItemListAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.db.MensagemUtil;
import enums.TipoMapa;
import app.entity.ConfigValues;
import app.files.DirectoryController;
import app.order.ItemStatus;
import app.typeui.GroupAdapter;
import ui.componentes.DataLoader;
import ui.componentes.DebouncedClickListener;
import ui.componentes.LocationTracker;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.manutencao.FechamentoOrdemManutencaoActivity;
import com.valvitec.administrador.siipmobile.view.formularios.obras.FechamentoOrdemObraActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOfflineActivity;
import com.valvitec.administrador.siipmobile.view.mapas.MapaOnlineActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements RadioChoiceDialog.ChoiceListener so the choice dialog opened by showMapaChoice
 * reports its selection back through onChoiceMade.
 */
public class OrdemDialogFragment extends DialogFragment implements RadioChoiceDialog.ChoiceListener {

    /**
     * Obtained in onCreateView from a ViewModelProvider scoped to this fragment, and shared by
     * every observer and click handler in the class.
     */
    private RouteViewModel viewModel;

    private TextView textStatusLabel;
    private TextView textStatusAtual;
    private TextView textObservacao;
    private TextView labelObservacao;
    private TextView textData;
    private TextView textSituacao;
    private TextView textStatus;
    private TextView textEquipe;
    private TextView labelLongitude;
    private TextView textPrioridade;
    private TextView textLongitude;
    private TextView labelLatitude;
    private TextView textLatitude;
    private TextView textDataAtual;
    private TextView textNome;
    private TextView textSolicitante;
    private TextView textTipo;
    private TextView labelTelefone;
    private TextView textTelefone;
    private TextView textDescricaoCliente;
    private TextView textBairro;
    private TextView textCep;
    private TextView textCidade;
    private TextView textValor;
    private TextView textReferencia;
    private TextView textObs;
    private TextView linkTelefone;
    private CardView cardStatus;
    private CardView cards_itens;
    private RecyclerView recyclerMateriais;
    private RecyclerView recyclerServicos;
    private RecyclerView recyclerEquipamentos;
    private RecyclerView recyclerVeiculos;
    private RecyclerView recyclerEquipes;
    private RecyclerView recyclerFotos;

    /**
     * The five GroupAdapters are filled only by setGroups calls from their matching observed
     * states; photos use a separate ItemListAdapter.
     */
    private GroupAdapter adapterMateriais;
    private GroupAdapter adapterServicos;
    private GroupAdapter adapterEquipamentos;
    private GroupAdapter adapterVeiculos;
    private GroupAdapter adapterEquipes;

    private ItemListAdapter<FlaggedItem> adapterFotos;

    private Button buttonMapa;
    private Button buttonAcao;
    private Button buttonExcluir;
    private TextView buttonFechamento;

    /**
     * Called with the id emitted by completedState, just before this dialog dismisses itself.
     */
    public interface OnOrdemSelectedListener {
        void onOrdemSelected(int ordemId);
    }

    /**
     * Must be set through setOrdemListener before completedState emits, because
     * notifyOrdemSelected calls it without a null check; onDetach clears it.
     */
    private OnOrdemSelectedListener listener;
    public static String dialogName = "Dialog Ordem Fragment";

    /**
     * Runs after observeViewModel, so every state it triggers already has an observer. The
     * arguments must exist (requireNonNull); a missing ordem_id reads as 0 and a missing is_mapa
     * as false.
     */
    private void setupViews() {
        Bundle bundle = getArguments();

        recyclerMateriais.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerMateriais.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        recyclerServicos.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerServicos.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        recyclerEquipamentos.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerEquipamentos.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        recyclerVeiculos.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerVeiculos.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        recyclerEquipes.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerEquipes.addItemDecoration(new DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL));

        // Photos use a three-column grid, while the other five lists are vertical with dividers.
        recyclerFotos.setLayoutManager(new GridLayoutManager(requireContext(), 3));

        viewModel.loadRoute(Objects.requireNonNull(bundle).getInt("ordem_id"), bundle.getBoolean("is_mapa"));

        recyclerMateriais.setAdapter(adapterMateriais);
        recyclerServicos.setAdapter(adapterServicos);
        recyclerEquipamentos.setAdapter(adapterEquipamentos);
        recyclerVeiculos.setAdapter(adapterVeiculos);
        recyclerEquipes.setAdapter(adapterEquipes);
        recyclerFotos.setAdapter(adapterFotos);

        viewModel.loadAddress();
        // Reads the deadline's current value once instead of observing it, so the date shown is
        // whatever getDeadline holds right after loadRoute and loadAddress return.
        textDataAtual.setText(MensagemUtil.formatDate(viewModel.getDeadline().getValue()));

        viewModel.showAlert();
        viewModel.loadShare();
        viewModel.loadDistanceLabel();
        viewModel.emitFirstPair();

        // Each call creates a new LocationTracker from the current context and hands it to the
        // view model; the fragment keeps no tracker of its own.
        viewModel.requestLocation(new LocationTracker(requireContext()));
        viewModel.updateTitle();

        // Three buttons wrap their handler in DebouncedClickListener; the delete button does not,
        // and its handler only opens a confirmation dialog.
        buttonFechamento.setOnClickListener(new DebouncedClickListener(this::onFechamentoClick));
        buttonMapa.setOnClickListener(new DebouncedClickListener(this::onMapaClick));
        buttonAcao.setOnClickListener(new DebouncedClickListener(this::onStatusClick));
        buttonExcluir.setOnClickListener(this::onExcluirClick);

        // When the dialog was opened with is_mapa true, the map button is hidden.
        if (bundle.getBoolean("is_mapa")) {
            buttonMapa.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the view model only; any visible result arrives through the states observed in
     * observeViewModel.
     */
    private void onFechamentoClick(View view) {
        viewModel.openInMaps();
    }

    /**
     * Passes a fresh LocationTracker and the string form of the directory that DirectoryController
     * returns for "mapas".
     */
    private void onMapaClick(View view) {
        viewModel.openMap(new LocationTracker(requireContext()), new DirectoryController(requireContext()).getOrCreateDir("mapas").toString());
    }

    private void onStatusClick(View view) {
        viewModel.checkRouteReady(new LocationTracker(requireContext()));
    }

    /**
     * Positive button of the delete confirmation; submitRoute runs only after the user confirms.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        viewModel.submitRoute();
    }

    /**
     * The alert's buttons close the dialog on their own, so declining needs no further action
     * here.
     */
    private static void onNegativeClick(DialogInterface dialog, int which) {
    }

    private void onExcluirClick(View view) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.excluir)
                .setMessage(R.string.dialog_cancel_ordem)
                .setPositiveButton(R.string.positive_button, this::onCancelConfirmed)
                .setNegativeButton(R.string.negative_button, OrdemDialogFragment::onNegativeClick)
                .create()
                .show();
    }

    /**
     * getRetries is used as a string resource id, and getTimeout goes in the last argument, the
     * slot where openUri passes a color resource.
     */
    private void showMessage(ConfigValues config) {
        MensagemUtil.showMessage(getView(), requireContext(), getString(config.getRetries()), config.getTimeout());
    }

    /**
     * flags needs at least two entries: [0] is a text resource id and [1] a color resource id. The
     * status card becomes visible only once alertState emits.
     */
    private void showStatus(Integer[] flags) {
        cardStatus.setVisibility(View.VISIBLE);
        textStatusLabel.setText(getResources().getText(flags[0]));
        cardStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), flags[1]));
    }

    /**
     * The photo card becomes visible whenever itemsState emits, even if the list is empty.
     */
    private void showFotos(List itens) {
        cards_itens.setVisibility(View.VISIBLE);
        adapterFotos.setItems(itens);
    }

    private void setButtonTextRes(Integer textRes) {
        buttonAcao.setText(textRes);
    }

    /**
     * ACTION_VIEW lets Android pick an app for the URI; if none can handle it, startActivity
     * throws ActivityNotFoundException and the no_find_app message is shown in red instead.
     */
    private void openUri(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            MensagemUtil.showMessage(getView(), requireContext(), getString(R.string.no_find_app), R.color.red);
        }
    }

    /**
     * Shown on the activity's FragmentManager with this fragment as its listener, so the selection
     * comes back in onChoiceMade and then goes to saveRoute.
     */
    private void showMapaChoice(ArrayList items) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("tipo_dialog", "select_mapa_online_offline");
        args.putParcelableArrayList("itens", items);
        RadioChoiceDialog dialog = new RadioChoiceDialog();
        dialog.setListener(this);
        dialog.setArguments(args);
        dialog.show(manager, "Dialog Fragment");
    }

    /**
     * flags holds [0] ordem id, [1] municipio id, [2] equipe id and [3] a mode, where 0 opens
     * MapaOnlineActivity and any other value opens MapaOfflineActivity. For example, {12, 3, 5, 1}
     * starts MapaOfflineActivity with ordem_id 12, municipio_id 3 and equipe_id 5. Starting it
     * pauses this fragment, and onPause dismisses the dialog.
     */
    private void openMapa(Integer[] flags) {
        Intent intent;

        if (flags[3].equals(0)) {
            intent = new Intent(requireActivity(), MapaOnlineActivity.class);
        } else {
            intent = new Intent(requireActivity(), MapaOfflineActivity.class);
        }

        intent.putExtra("ordem_id", flags[0]);
        intent.putExtra("tipo_mapa", TipoMapa.ORDEM_UNICA);
        intent.putExtra("municipio_id", flags[1]);
        intent.putExtra("equipe_id", flags[2]);
        startActivity(intent);
    }

    private void showExcluirButton(Boolean flag) {
        buttonExcluir.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the id to the host, then closes the dialog.
     */
    private void notifyOrdemSelected(Integer ordemId) {
        listener.onOrdemSelected(ordemId);
        dismiss();
    }

    /**
     * parts[0] must be a decimal integer string, or Integer.valueOf throws NumberFormatException;
     * the form receives it as ordemServicoId.
     */
    private void openFechamentoManutencao(String[] parts) {
        Intent intent = new Intent(requireActivity(), FechamentoOrdemManutencaoActivity.class);
        intent.putExtra("ordemServicoId", Integer.valueOf(parts[0]));
        startActivity(intent);
        dismiss();
    }

    /**
     * The array needs at least three entries: parts[0] becomes ordem_id and parts[2] becomes
     * obra_id, and parts[1] is not read. For example, {"7","x","3"} opens the form with ordem_id
     * 7, obra_id 3 and is_fechamento_ordem_obra true.
     */
    private void openFechamentoObra(String[] parts) {
        Intent intent = new Intent(requireActivity(), FechamentoOrdemObraActivity.class);
        intent.putExtra("ordem_id", Integer.valueOf(parts[0]));
        intent.putExtra("obra_id", Integer.valueOf(parts[2]));
        intent.putExtra("is_fechamento_ordem_obra", true);
        startActivity(intent);
        dismiss();
    }

    /**
     * A null array hides both coordinate labels and values; otherwise [0] goes to the latitude and
     * [1] to the longitude.
     */
    private void showLocation(String[] locationXy) {
        if (locationXy == null) {
            labelLatitude.setVisibility(View.GONE);
            textLatitude.setVisibility(View.GONE);
            labelLongitude.setVisibility(View.GONE);
            textLongitude.setVisibility(View.GONE);
        } else {
            textLatitude.setText(locationXy[0]);
            textLongitude.setText(locationXy[1]);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so a displayed "1133334444"
     * becomes tel:1133334444 and the user still places the call.
     */
    private void callTelefone(DialogInterface dialogInterface, int i) {
        Uri uri = Uri.parse("tel:" + textTelefone.getText().toString());
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        requireContext().startActivity(intent);
    }

    private static void onCancelCall(DialogInterface dialogInterface, int i) {
    }

    /**
     * Asks for confirmation before handing the displayed number to callTelefone.
     */
    private void onTelefoneClick(View view) {
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.ask_make_call)
                .setPositiveButton(R.string.positive_button, this::callTelefone)
                .setNegativeButton(R.string.negative_button, OrdemDialogFragment::onCancelCall)
                .create()
                .show();
    }

    /**
     * The entry's key is a Boolean show flag and its value the number as a CharSequence; other
     * types make the casts throw ClassCastException. A true key shows the label, the number and
     * the link and attaches the click handler, and false hides all three.
     */
    private void showTelefone(Map.Entry telefone) {
        if ((Boolean) telefone.getKey()) {
            labelTelefone.setVisibility(View.VISIBLE);
            textTelefone.setVisibility(View.VISIBLE);
            linkTelefone.setVisibility(View.VISIBLE);
            textTelefone.setText((CharSequence) telefone.getValue());
            linkTelefone.setOnClickListener(this::onTelefoneClick);
        } else {
            labelTelefone.setVisibility(View.GONE);
            textTelefone.setVisibility(View.GONE);
            linkTelefone.setVisibility(View.GONE);
        }
    }

    private void showValor(Double valor) {
        // The currency text comes from DataLoader.formatCurrency, given the value and the vl_pt
        // string resource.
        textValor.setText(DataLoader.formatCurrency(valor, getString(R.string.vl_pt)));
    }

    /**
     * Runs for each selectedState emission and fills the order fields directly from ItemStatus.
     */
    private void showOrdem(ItemStatus ordem) {
        textStatusAtual.setText(String.valueOf(ordem.getId()));
        textStatus.setText(ordem.getStatus());
        // Uses the device's default locale and time zone. getDataOrdemServico must return a Date or Number, or
        // DateFormat.format throws IllegalArgumentException.
        textData.setText(DateFormat.getDateTimeInstance().format(ordem.getDataOrdemServico()));
        textNome.setText(ordem.getReclamante());
        textTipo.setText(ordem.getPlaqueta());
        // Joins street and number with ", ", so "Main" and 10 give "Main, 10".
        textDescricaoCliente.setText(ordem.getLogradouro() + ", " + ordem.getNumero());
        textBairro.setText(ordem.getBairro());
        textCep.setText(ordem.getCep());
        // Only a null latitude hides the coordinates; otherwise both values are turned into text
        // with String.valueOf.
        showLocation(ordem.getLatitude() == null ? null : new String[]{String.valueOf(ordem.getLatitude()), String.valueOf(ordem.getLongitude())});
        textReferencia.setText(ordem.getReferencia());
        textObs.setText(ordem.getObservacao());
    }

    /**
     * The observation label and text become visible only when routeLabelState emits.
     */
    private void showObservacao(String observacao) {
        labelObservacao.setVisibility(View.VISIBLE);
        textObservacao.setVisibility(View.VISIBLE);
        textObservacao.setText(observacao);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host once the fragment is detached.
        listener = null;
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they stay registered for the
     * fragment's whole life and receive values only while it is at least started.
     */
    private void observeViewModel() {
        viewModel.errorState.observe(this, this::showMessage);
        viewModel.alertState.observe(this, this::showStatus);
        // Shows element [1] followed by element [0] in parentheses, so {"A","B"} becomes "B (A)".
        viewModel.shareState.observe(this, prioridade -> textPrioridade.setText(prioridade[1] + " (" + prioridade[0] + ")"));
        viewModel.addressState.observe(this, textEquipe::setText);
        viewModel.labelState.observe(this, textSolicitante::setText);
        viewModel.pairState.observe(this, this::showTelefone);
        viewModel.distanceState.observe(this, this::showValor);
        viewModel.nameState.observe(this, textCidade::setText);
        viewModel.selectedState.observe(this, this::showOrdem);
        viewModel.relayState.observe(this, adapterMateriais::setGroups);
        viewModel.reactorState.observe(this, adapterServicos::setGroups);
        viewModel.lampState.observe(this, adapterEquipamentos::setGroups);
        viewModel.armState.observe(this, adapterVeiculos::setGroups);
        viewModel.bulbState.observe(this, adapterEquipes::setGroups);
        viewModel.routeLabelState.observe(this, this::showObservacao);
        viewModel.itemsState.observe(this, this::showFotos);
        viewModel.shortTitleState.observe(this, this::setButtonTextRes);
        viewModel.uriState.observe(this, this::openUri);
        viewModel.mapOptionsState.observe(this, this::showMapaChoice);
        viewModel.routeArgsState.observe(this, this::openMapa);
        viewModel.flagState.observe(this, this::showExcluirButton);
        viewModel.completedState.observe(this, this::notifyOrdemSelected);
        viewModel.createArgsState.observe(this, this::openFechamentoManutencao);
        viewModel.updateArgsState.observe(this, this::openFechamentoObra);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog whenever the fragment pauses, which includes each time it starts a map
        // or closing activity.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog takes 90% of the screen width
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Resources.getSystem() gives the metrics of the whole display; a width of 1080 pixels
        // gives Math.round(972.0) = 972, while the height wraps the content.
        int width = (int) Math.round(metrics.widthPixels * 0.9);
        // getDialog() is null when the fragment is not shown as a dialog, and requireNonNull then
        // throws here.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        Objects.requireNonNull(window).setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOrdemListener(OnOrdemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChoiceMade(Integer tipoDialog, Integer selectedId, Boolean openDialog, Integer id, String descricao) {
        // Only a non-null selectedId is acted on; openDialog is passed through to saveRoute
        // unchanged.
        if (selectedId != null) viewModel.saveRoute(selectedId, openDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model, views and adapters must all exist before observeViewModel and setupViews
        // run, because both use these fields at once.
        viewModel = new ViewModelProvider(this).get(RouteViewModel.class);
        View view = inflater.inflate(R.layout.dialog_fragment_ordem, container, false);
        cardStatus = view.findViewById(R.id.card_status);
        textStatusLabel = view.findViewById(R.id.text_status_label);
        textStatusAtual = view.findViewById(R.id.text_status_atual);
        textObservacao = view.findViewById(R.id.text_observacao);
        labelObservacao = view.findViewById(R.id.label_observacao);
        textSituacao = view.findViewById(R.id.text_situacao);
        labelLongitude = view.findViewById(R.id.label_longitude);
        textLongitude = view.findViewById(R.id.text_longitude);
        textPrioridade = view.findViewById(R.id.text_prioridade);
        textData = view.findViewById(R.id.text_data);
        labelLatitude = view.findViewById(R.id.label_latitude);
        textLatitude = view.findViewById(R.id.text_latitude);
        textDataAtual = view.findViewById(R.id.text_data_atual);
        textNome = view.findViewById(R.id.text_nome);
        textSolicitante = view.findViewById(R.id.text_solicitante);
        textTipo = view.findViewById(R.id.text_tipo);
        labelTelefone = view.findViewById(R.id.label_telefone);
        textTelefone = view.findViewById(R.id.text_telefone);
        textStatus = view.findViewById(R.id.text_status);
        textEquipe = view.findViewById(R.id.text_equipe);
        textDescricaoCliente = view.findViewById(R.id.text_descricao_cliente);
        textBairro = view.findViewById(R.id.text_bairro);
        textCep = view.findViewById(R.id.text_cep);
        textCidade = view.findViewById(R.id.text_cidade);
        textValor = view.findViewById(R.id.text_valor);
        textReferencia = view.findViewById(R.id.text_referencia);
        textObs = view.findViewById(R.id.text_obs);
        recyclerMateriais = view.findViewById(R.id.recycler_materiais);
        recyclerServicos = view.findViewById(R.id.recycler_servicos);
        recyclerEquipamentos = view.findViewById(R.id.recycler_equipamentos);
        recyclerVeiculos = view.findViewById(R.id.recycler_veiculos);
        recyclerEquipes = view.findViewById(R.id.recycler_equipes);
        cards_itens = view.findViewById(R.id.cards_itens);
        recyclerFotos = view.findViewById(R.id.recycler_fotos);
        buttonFechamento = view.findViewById(R.id.ic_date_fechamento);
        linkTelefone = view.findViewById(R.id.link_telefone);
        buttonMapa = view.findViewById(R.id.button_mapa);
        buttonExcluir = view.findViewById(R.id.button_excluir);
        buttonAcao = view.findViewById(R.id.button_acao);
        adapterMateriais = new GroupAdapter(requireContext());
        adapterServicos = new GroupAdapter(requireContext());
        adapterEquipamentos = new GroupAdapter(requireContext());
        adapterVeiculos = new GroupAdapter(requireContext());
        adapterEquipes = new GroupAdapter(requireContext());
        adapterEquipes = new GroupAdapter(requireContext());
        adapterFotos = new ItemListAdapter<>(requireContext());

        observeViewModel();
        setupViews();

        return view;
    }
}
