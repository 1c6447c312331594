package app.dialog;

import static android.content.Intent.ACTION_VIEW;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.recyclerview.widget.RecyclerView.VERTICAL;

import selecao.SelecaoListAdapter;

import app.adapter2.ItemListAdapter;

import app.db.MensagemUtil;

import app.entity.ConfigValues;

import app.model.NamedItem;

import app.model4.ItemDetails;

import app.viewmodel2.PosteViewModel;

import ui.componentes.DebouncedClickListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;

import java.util.List;
import java.util.Objects;

/**
 * Dialog for one poste: its text fields, five option lists, an image grid, a details card and
 * edit/delete buttons. All content arrives through PosteViewModel observers, and the fragment
 * itself holds only the id.
 */
public class PosteInfoDialogFragment
        extends
            DialogFragment {
    public static String TITLE = "Poste Info Dialog Fragment";
    private final Integer posteId;
    private PosteViewModel viewModel;
    private TextView tituloText,nomeItemText,codigoItemText,descricaoItemText;
    private CardView cardDetalhes, cardListas;
    private TextView descricaoText,posteText,observacaoText,tipoText,codigoText,nomeText,
            situacaoText,dataText,responsavelText,prazoText,quantidadeText,prioridadeText,ordemText,obraText,valorText,loteText;
    private SelecaoListAdapter adapterTipos,adapterCategorias,adapterMateriais,adapterEquipes,adapterAnexos;
    private RecyclerView recyclerTipos,recyclerCategorias,recyclerMateriais,recyclerEquipes,recyclerAnexos,recyclerImagens;
    private Button botaoEditar,botaoExcluir;
    private ItemListAdapter<NamedItem> adapterImagens;

    /**
     * details is positional and needs at least four entries: 0 is the order, 1 the work, 2 the
     * batch and 3 the poste. The card becomes visible on the first emission.
     */
    private void exibirDetalhes(String[] details){        cardDetalhes.setVisibility(VISIBLE);
        ordemText.setText(Integer.parseInt(details[0]));
        obraText.setText(Integer.parseInt(details[1]));
        loteText.setText(details[2]);
        posteText.setText(details[3]);

    }
    /**
     * The id is only used when carregarPoste is called in configurarRecyclerViews.
     */
    public PosteInfoDialogFragment(Integer posteId){
        this.posteId = posteId;

    }
    /**
     * When no installed app handles ACTION_VIEW, this shows an error message in colorError instead
     * of letting the exception escape.
     */
    private void abrirUri(Uri uri){
        try {
            startActivity(new Intent(ACTION_VIEW, uri));

        }
        catch (ActivityNotFoundException e) {
            MensagemUtil.mostrarMensagem(getView(),
                    requireContext(), getString(R.string.no_apps_available),
                    R.color.colorError);
        }
    }

    /**
     * ids is positional: ids[0] is sent as obra_id and ids[1] as poste_id. The extras open
     * PosteCriacaoActivity in edit mode, with is_fechamento_ordem_obra set to false.
     */
    private void editarPoste(Integer[] ids){    Intent intent = new Intent(requireContext(), PosteCriacaoActivity.class);
        intent.putExtra("obra_id", ids[0]);
        intent.putExtra("poste_id", ids[1]);
        intent.putExtra("editar_poste", true);
        intent.putExtra("is_fechamento_ordem_obra", false);
        startActivity(intent);

        dismiss();
    }

    /**
     * Each stream feeds exactly one handler. These are attached before configurarRecyclerViews
     * calls carregarPoste, so every handler is in place when loading starts.
     */
    private void observarViewModel(){    viewModel.mensagemData.observe(getViewLifecycleOwner(), this::exibirErro);
        viewModel.itemData.observe(this, this::preencherPoste);
        viewModel.tituloData.observe(this, this::atualizarTitulo);
        viewModel.listData.observe(this, this::exibirListas);
        viewModel.detailsData.observe(this, this::exibirDetalhes);
        viewModel.uriData.observe(this, this::abrirUri);
        viewModel.editData.observe(this, this::editarPoste);
    }

    /**
     * The five option lists are vertical, and the images use a three-column grid.
     */
    private void configurarRecyclerViews(){    recyclerTipos.setLayoutManager(new LinearLayoutManager(requireContext(), VERTICAL, false));
        recyclerCategorias.setLayoutManager(new LinearLayoutManager(requireContext(), VERTICAL, false));
        recyclerMateriais.setLayoutManager(new LinearLayoutManager(requireContext(), VERTICAL, false));
        recyclerEquipes.setLayoutManager(new LinearLayoutManager(requireContext(), VERTICAL, false));
        recyclerAnexos.setLayoutManager(new LinearLayoutManager(requireContext(), VERTICAL, false));
        recyclerImagens.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerTipos.setAdapter(adapterTipos);
        recyclerCategorias.setAdapter(adapterCategorias);
        recyclerMateriais.setAdapter(adapterMateriais);
        recyclerEquipes.setAdapter(adapterEquipes);
        recyclerAnexos.setAdapter(adapterAnexos);
        recyclerImagens.setAdapter(adapterImagens);

        // Loading is requested only after every adapter is attached to its RecyclerView.
        viewModel.carregarPoste(posteId);

        botaoEditar.setOnClickListener(new DebouncedClickListener(this::sincronizarDados));
        botaoExcluir.setOnClickListener(new DebouncedClickListener(this::confirmarExclusao));

    }

    /**
     * The alert is not cancelable, so the user must pick delete or cancel. Cancel does nothing.
     */
    private void confirmarExclusao(View e){    new MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.dialog_poste_delete_title)
                .setMessage(R.string.dialog_poste_delete)
                .setPositiveButton(R.string.delete, (d, w) -> onExclusaoConfirmada(d, w))
                .setNegativeButton(R.string.cancel, (d, w) -> onExclusaoCancelada(d, w))
                .setCancelable(false)
                .show();
    }

    private void sincronizarDados(View v){    viewModel.sincronizarPoste();
    }

    /**
     * Nothing here waits on the outcome of excluirPoste.
     */
    private void onExclusaoConfirmada(DialogInterface dialog, int which) {
        viewModel.excluirPoste();

        dismiss();
    }

    private static void onExclusaoCancelada(DialogInterface dialog, int which) {
    }

    /**
     * A non-null getName is shown as is. Otherwise the text is derived from getRetries.
     */
    private void exibirErro(ConfigValues values){    MensagemUtil.mostrarMensagem(
                getView(), requireContext(), values.getName() != null ? values.getName() : getString(values.getRetries()),
                values.getTimeout()
        );
    }

    private void preencherPoste(ItemDetails itemDetails){    descricaoText.setText(itemDetails.getDetailText());
        observacaoText.setText(itemDetails.getObservation());
        tipoText.setText(itemDetails.getTitle());
        codigoText.setText(itemDetails.getModel());
        nomeText.setText(itemDetails.getCategory());
        situacaoText.setText(itemDetails.getLabel());
        dataText.setText(itemDetails.getImageUrl());
        responsavelText.setText(itemDetails.getResponsible());
        prazoText.setText(String.valueOf(itemDetails.getDeadline()));
        quantidadeText.setText(String.valueOf(itemDetails.getLink()));
        prioridadeText.setText(String.valueOf(itemDetails.getTag()));
        nomeItemText.setText(itemDetails.getName());
        codigoItemText.setText(itemDetails.getCodeValue());
        descricaoItemText.setText(itemDetails.getInfo());
        // -1 marks a missing value and shows as empty text. Any other value, 0 included, is
        // printed.
        valorText.setText(itemDetails.getValue() == -1 ? "" : String.valueOf(itemDetails.getValue()));

        // Every adapter gets the same option list, told apart by its key.
        // RevisaoProdutoDialogFragment.formatarItens matches these same five literals, so change
        // them together.
        adapterTipos.setOptions(itemDetails.getOptions(), "64389fe2-74de-401e-8531-38c265884735");
        adapterCategorias.setOptions(itemDetails.getOptions(), "94210c1a-10a9-41ef-8649-934e3d764b3f");
        adapterMateriais.setOptions(itemDetails.getOptions(), "3d3dfdd3-4297-4085-bda5-d49d51b63ff9");
        adapterEquipes.setOptions(itemDetails.getOptions(), "cc372208-e7cf-4b5d-a092-20b44bca3edf");
        adapterAnexos.setOptions(itemDetails.getOptions(), "67869d3a-6e17-4b68-987b-a64ea74b31e7");

    }

    private void atualizarTitulo(String titulo){    tituloText.setText(titulo);
    }

    /**
     * The raw List goes to adapterImagens unchecked, so it must hold NamedItem.
     */
    private void exibirListas(List items){    cardListas.setVisibility(VISIBLE);
        adapterImagens.setItems(items);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        Dialog dialog = getDialog();

        Objects.requireNonNull(dialog);
        // Width is 90% of the system display width, rounded: 1080 px gives 972. Height follows the
        // content. requireNonNull fails fast when there is no Dialog.
        dialog.getWindow().setLayout((int) Math.round(metrics.widthPixels * 0.9),
                WRAP_CONTENT);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Adapters are built here, before observarViewModel and configurarRecyclerViews, which
        // both use them.
        viewModel = new ViewModelProvider(this).get(PosteViewModel.class);
        View view = inflater.inflate(R.layout.dialog_fragment_poste_info, container, false);
        adapterTipos = new SelecaoListAdapter(requireContext(), false);
        adapterCategorias = new SelecaoListAdapter(requireContext(), false);
        adapterMateriais = new SelecaoListAdapter(requireContext(), false);
        adapterEquipes = new SelecaoListAdapter(requireContext(), false);
        adapterAnexos = new SelecaoListAdapter(requireContext(), false);
        adapterImagens = new ItemListAdapter<NamedItem>(requireContext());
        tituloText = view.findViewById(R.id.text_view_poste_dialog_title);
        nomeItemText = view.findViewById(R.id.text_view_poste_name);
        codigoItemText = view.findViewById(R.id.text_view_poste_code_value);
        descricaoItemText = view.findViewById(R.id.text_view_poste_info);
        descricaoText = view.findViewById(R.id.text_view_poste_description);
        observacaoText = view.findViewById(R.id.text_view_poste_observation);
        responsavelText = view.findViewById(R.id.text_view_responsible);
        tipoText = view.findViewById(R.id.text_view_type);
        codigoText = view.findViewById(R.id.text_view_code);
        nomeText = view.findViewById(R.id.text_view_category);
        situacaoText = view.findViewById(R.id.text_view_condition);
        dataText = view.findViewById(R.id.text_view_execution_date);
        valorText = view.findViewById(R.id.text_view_value);
        prazoText = view.findViewById(R.id.text_view_deadline);
        quantidadeText = view.findViewById(R.id.text_view_work_material_quantity);
        prioridadeText = view.findViewById(R.id.text_view_priority);
        ordemText = view.findViewById(R.id.text_view_order_number);
        obraText = view.findViewById(R.id.text_view_work_id);
        loteText = view.findViewById(R.id.text_view_batch);
        posteText = view.findViewById(R.id.text_view_poste_image_url);
        recyclerTipos = view.findViewById(R.id.recycler_view_tipos);
        recyclerCategorias = view.findViewById(R.id.recycler_view_cat);
        recyclerMateriais = view.findViewById(R.id.recycler_view_mat);
        recyclerEquipes = view.findViewById(R.id.recycler_view_crews);
        recyclerAnexos = view.findViewById(R.id.recycler_view_attachments);
        cardListas = view.findViewById(R.id.card_view_inspecao_lists);
        cardDetalhes = view.findViewById(R.id.card_view_poste_details);
        recyclerImagens = view.findViewById(R.id.recycler_view_inspecao_images);
        botaoExcluir = view.findViewById(R.id.buttonPosteInfoDelete);
        botaoEditar = view.findViewById(R.id.buttonPosteInfoEdit);

        // Observers are registered before configurarRecyclerViews triggers the load.
        observarViewModel();
        configurarRecyclerViews();
        return view;
    }
}
