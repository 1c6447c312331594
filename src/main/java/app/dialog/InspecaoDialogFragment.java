/*
 * Shows one inspection's details in a dialog, with its flagged items in a three-column grid.
 * onCreateView binds the views and registers one observer per ScheduleViewModel LiveData. Only
 * after that does it ask the view model to load data for the id in the arguments, and each
 * observer feeds one display method. The finish button asks the view model for an index; when
 * indexState emits, that index goes to the OnStatusSelectListener and the dialog closes. The
 * listener is set only through setOnStatusListener.
 */
package app.dialog;

import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import app.summary.AppConstants;

import app.adapter2.ItemListAdapter;

import app.model.FlaggedItem;

import app.viewmodel2.ScheduleViewModel;

import ui.componentes.DateUtils;
import ui.componentes.DebouncedClickListener;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;

import java.util.List;
import java.util.Objects;

public class InspecaoDialogFragment
        extends
            DialogFragment {

    public static String TITLE = "Inspecao Dialog Fragment";

    private CardView cardCor,cardItens;
    private TextView numeroText,nomeText,codigoText,codigoLabel;
    private TextView quantidadeText,descricaoText,observacaoText,observacaoLabel;
    private TextView dataText,responsavelText,prazoText,tipoText,categoriaText,loteText,obraText;
    /**
     * Set only by setOnStatusListener and read in onStatusSelecionado when indexState emits.
     */
    private OnStatusSelectListener statusListener;
    private RecyclerView recyclerItens;
    private ItemListAdapter<FlaggedItem> adapterItens;
    private Button botaoFinalizar;
    /**
     * Obtained with this fragment as the store owner, so it outlives a recreated view but not the
     * fragment itself.
     */
    private ScheduleViewModel viewModel;

    private void configurarInspecao(){
        // getArguments() must be non-null here. If the inspecao_id key is missing, Bundle's
        // default makes the id 0.
        viewModel.selectItem( getArguments().getInt("inspecao_id") );
        // Observers are already registered, and LiveData delivers to them only once this fragment
        // is started, which comes after adapterItens is created below. So exibirItens never meets
        // a null adapter.
        viewModel.loadList();
        viewModel.postItem();
        viewModel.loadTitle();
        viewModel.loadIcon();
        viewModel.loadDates();
        adapterItens = new ItemListAdapter<>(requireContext());
        // Three columns per row.
        recyclerItens.setLayoutManager( new GridLayoutManager(requireContext(), 3) );
        recyclerItens.setAdapter(adapterItens);
        // The click only asks for an index. The listener is called and the dialog closed later, in
        // onStatusSelecionado, when indexState emits.
        botaoFinalizar.setOnClickListener(new DebouncedClickListener(this::onFinalizarClick));

    }
    private void onFinalizarClick(View v){
        viewModel.loadIndex();

    }

    /**
     * Takes a raw List from listState. The items card stays hidden until the first list arrives.
     */
    private void exibirItens(List items){    cardItens.setVisibility(VISIBLE);
        adapterItens.setItems(items);
    }

    /**
     * The plate is shown as given and the dates as dd/MM/yyyy and the time; an inspection with no
     * closing date reads as not finished. The other text fields fall back to unknown_response when
     * null. The id is an int and is always printed.
     */
    private void preencherInspecao(AppConstants appConstants) {
        numeroText.setText(appConstants.getPlaqueta());
        quantidadeText.setText(Integer.toString(appConstants.getId()));
        // getDataInicio goes to dataHora without a null check, so the start date must be present,
        // unlike the closing date below.
        dataText.setText(dataHora(appConstants.getDataInicio()));
        responsavelText.setText(appConstants.getMunicipio() == null ? getString(R.string.unknown_response) : appConstants.getMunicipio());
        prazoText.setText(appConstants.getDataFechamento() == null ? getString(R.string.texto_inspecao_nao_finalizada) : dataHora(appConstants.getDataFechamento()));
        tipoText.setText(appConstants.getLogradouro() == null ? getString(R.string.unknown_response) : appConstants.getLogradouro());
        categoriaText.setText(appConstants.getBairro() == null ? getString(R.string.unknown_response) : appConstants.getBairro());
        loteText.setText(appConstants.getCep() == null ? getString(R.string.unknown_response) : appConstants.getCep());
        obraText.setText(appConstants.getReferencia() == null ? getString(R.string.unknown_response) : appConstants.getReferencia());
        descricaoText.setText(appConstants.getObservacao() == null ? getString(R.string.unknown_response) : appConstants.getObservacao());
    }

    /** A stored date-time as the view model shows it: 2026-12-16T16:35:19 gives 16/12/2026 16:35:19. */
    private static String dataHora(String iso) {
        // With no T, partes has one entry and partes[1] throws ArrayIndexOutOfBoundsException.
        // With more than one T, as in aTbTc, only a and b are used.
        String[] partes = iso.split("T");
        return DateUtils.toBrDate(partes[0]) + " " + partes[1];
    }

    /**
     * The label and the value are made visible together, and only once the round number arrives.
     */
    private void exibirObservacao(String observacao){    observacaoText.setVisibility(VISIBLE);
        observacaoLabel.setVisibility(VISIBLE);
        observacaoText.setText(observacao);
    }

    /**
     * cor is a color resource id, not a color value, and ContextCompat resolves it. A null cor
     * fails on unboxing.
     */
    private void definirCor(Integer cor){    cardCor.setBackgroundColor(ContextCompat.getColor(requireContext(), cor));
    }

    private void exibirNome(String nome){    nomeText.setText(nome);
    }

    /**
     * The label and the value become visible together, and only once a closing date arrives.
     */
    private void exibirCodigo(String codigo){    codigoText.setVisibility(VISIBLE);
        codigoLabel.setVisibility(VISIBLE);
        codigoText.setText(codigo);
    }

    /**
     * Requires setOnStatusListener to have been called; the dialog closes right after reporting.
     */
    private void onStatusSelecionado(Integer index){    statusListener.onValueSelected(index);
        dismiss();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resources.getSystem() gives the whole device's metrics, not the app's. On a 1080 px wide
        // screen the dialog is round(972.0) = 972 px wide, and its height wraps its content.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Dialog dialog = getDialog();

        // Throws NullPointerException here, not on the next line, when the fragment has no dialog.
        Objects.requireNonNull(dialog);
        dialog.getWindow().setLayout((int) Math.round(metrics.widthPixels * 0.9),
                WRAP_CONTENT);
    }

    /**
     * Every observer uses the fragment as lifecycle owner. They stay registered until the fragment
     * is destroyed and deliver only while it is at least started.
     */
    private void observarViewModel(){    viewModel.listState.observe(this, this::exibirItens);
        viewModel.itemState.observe(this, this::preencherInspecao);
        viewModel.titleState.observe(this, this::exibirObservacao);
        viewModel.iconState.observe(this, this::definirCor);
        viewModel.startDateState.observe(this, this::exibirNome);
        viewModel.endDateState.observe(this, this::exibirCodigo);
        viewModel.indexState.observe(this, this::onStatusSelecionado);
    }

    /**
     * The listener is not kept in the arguments, so a fragment recreated by the system has none
     * until this is called again.
     */
    public void setOnStatusListener(InspecaoDialogFragment.OnStatusSelectListener listener){
        this.statusListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_inspecao_info, container, false);
        viewModel = new ViewModelProvider(this).get(ScheduleViewModel.class);
        cardCor = view.findViewById(R.id.card_view_inspecao_color);
        numeroText = view.findViewById(R.id.text_view_inspecao_number);
        quantidadeText = view.findViewById(R.id.text_view_inspecao_quantity);
        nomeText = view.findViewById(R.id.text_view_inspecao_name);
        codigoText = view.findViewById(R.id.text_view_inspecao_code);
        codigoLabel = view.findViewById(R.id.label_text_view_inspecao_code);
        descricaoText = view.findViewById(R.id.text_view_inspecao_description);
        observacaoText = view.findViewById(R.id.text_view_inspecao_observation);
        observacaoLabel = view.findViewById(R.id.label_text_view_inspecao_observation);
        dataText = view.findViewById(R.id.text_view_inspecao_date);
        responsavelText = view.findViewById(R.id.text_view_inspecao_responsible);
        prazoText = view.findViewById(R.id.text_view_inspecao_deadline);
        tipoText = view.findViewById(R.id.text_view_inspecao_type);
        categoriaText = view.findViewById(R.id.text_view_inspecao_category);
        loteText = view.findViewById(R.id.text_view_inspecao_batch);
        obraText = view.findViewById(R.id.text_view_inspecao_work);
        cardItens = view.findViewById(R.id.card_view_inspecao_items);
        recyclerItens = view.findViewById(R.id.recycler_view_inspecao_items);
        botaoFinalizar = view.findViewById(R.id.buttonFinalizarSchedule);
        // Observers come first, then configurarInspecao. Both run after every view field is bound,
        // because the callbacks and the adapter setup write into those fields.
        observarViewModel();
        configurarInspecao();
        return view;
    }

    /**
     * index is whatever indexState carries; this class passes it on unchanged.
     */
    public interface OnStatusSelectListener {
        void onValueSelected(Integer index);
    }
}
