/*
 * Review dialog with a title, an optional list of entries and three lists of detail items, ending
 * in a yes-or-no answer. The ListBundle constructor copies everything into the arguments.
 * onCreateView binds the views and adapters, then configurarListas reads the arguments back, hides
 * each card that has nothing to show and wires the buttons. Either button sends its boolean to the
 * host activity and closes the dialog; onAttach requires the host to implement
 * RevisaoResultListener.
 */
package app.dialog;

import static android.view.View.GONE;

import app.entity.ListBundle;

import app.model5.ItemDetails;

import app.model6.CodeDescription;

import app.typeui.StringAdapter;

import ui.componentes.DebouncedClickListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitec.administrador.siipmobile.R;

import java.util.ArrayList;
import java.util.List;

public class RevisaoProdutoDialogFragment extends DialogFragment {

    public static String TITLE = "Revisao Produto Dialog Fragment";

    private List<CodeDescription> itensLista;
    private List<ItemDetails> aprovadosLista,reprovadosLista,pendentesLista;
    private String titulo;
    private Button botaoConfirmar,botaoRecusar;
    private TextView tituloText,aprovadosCard,reprovadosCard,itensCard,pendentesCard;
    private StringAdapter adapterItens,adapterAprovados,adapterReprovados,adapterPendentes;
    private RevisaoResultListener resultadoListener;
    private RecyclerView recyclerItens,recyclerAprovados,recyclerReprovados,recyclerPendentes;
    /**
     * Used by the framework on recreation, where the saved arguments are restored. Called
     * directly, it leaves no arguments, and requireArguments in configurarListas throws.
     */
    public RevisaoProdutoDialogFragment(){
    }
    /**
     * The lists are copied into the arguments. Primary, secondary and tertiary must be non-null.
     * Entries may be null.
     */
    public RevisaoProdutoDialogFragment(ListBundle listBundle){     Bundle args = new Bundle();
        // putParcelableArrayList takes an ArrayList, hence the copies. A null entries list stays
        // null so that configurarListas can hide its card.
        args.putParcelableArrayList("itens", listBundle.getEntries() == null ? null : new ArrayList<>(listBundle.getEntries()));
        args.putParcelableArrayList("aprovados", new ArrayList<>(listBundle.getPrimary()));
        args.putParcelableArrayList("reprovados", new ArrayList<>(listBundle.getSecondary()));
        args.putParcelableArrayList("pendentes", new ArrayList<>(listBundle.getTertiary()));
        args.putString("titulo", listBundle.getTitle());
        setArguments(args);
    }

    /**
     * Reads back exactly the keys the ListBundle constructor wrote.
     */
    private void configurarListas(){        itensLista = requireArguments().getParcelableArrayList("itens");
        aprovadosLista = requireArguments().getParcelableArrayList("aprovados");
        reprovadosLista = requireArguments().getParcelableArrayList("reprovados");
        pendentesLista = requireArguments().getParcelableArrayList("pendentes");
        titulo = requireArguments().getString("titulo");
        tituloText.setText(titulo);

        // An empty list hides its card and never gets a layout manager or adapter.
        if (aprovadosLista.isEmpty()) {
            aprovadosCard.setVisibility(GONE);
        }
        else {
            recyclerAprovados.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapterAprovados.setItems(formatarItens(aprovadosLista));
            recyclerAprovados.setAdapter(adapterAprovados);
        }
        if (reprovadosLista.isEmpty()) reprovadosCard.setVisibility(GONE);
        else {
            recyclerReprovados.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapterReprovados.setItems(formatarItens(reprovadosLista));
            recyclerReprovados.setAdapter(adapterReprovados);
        }
        if (pendentesLista.isEmpty()) pendentesCard.setVisibility(GONE);
        else {
            recyclerPendentes.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapterPendentes.setItems(formatarItens(pendentesLista));
            recyclerPendentes.setAdapter(adapterPendentes);
        }
        // Entries are checked only for null, so an empty but present entries list still shows its
        // card with no rows.
        if (itensLista == null) itensCard.setVisibility(GONE);
        else {
            recyclerItens.setLayoutManager(new LinearLayoutManager(requireContext()));
            adapterItens.setItems(mapearNomes(itensLista));
            recyclerItens.setAdapter(adapterItens);
        }
        botaoConfirmar.setOnClickListener(new DebouncedClickListener(this::onConfirmarClick));
        botaoRecusar.setOnClickListener(this::onRecusarClick);

        // Back press and outside touches no longer close the dialog, so the user can end it only
        // with one of the two buttons.
        setCancelable(false);
    }

    private void onConfirmarClick(View v){
        // onAttach runs before onCreateView, so resultadoListener is set by the time a button can
        // be clicked.
        resultadoListener.onResult(true);

        dismiss();
    }

    private void onRecusarClick(View v){    resultadoListener.onResult(false);

        dismiss();
    }

    /**
     * Only descriptions are shown; codes are dropped.
     */
    private List<String> mapearNomes(List<CodeDescription> itens){        List<String> nomes = new ArrayList<>();
        for (CodeDescription item : itens) {
            nomes.add(item.getDescription());
        }
        return nomes;
    }

    private List<String> formatarItens(List<ItemDetails> itens){        List<String> nomes = new ArrayList<>();
        for (ItemDetails item : itens) {
            // Worked case: code A1, description Bolt, no confirmation and price 2.5 with a title
            // outside the five strings give 2.5\t\tA1\nBolt. With one of the five titles, the note
            // replaces the price as prefix. With price 0 and another title, there is no prefix.
            String nome = item.getCode() + "\n" + item.getDescription();
            // This local shadows the titulo field, which stays untouched. getTitle must be
            // non-null, since equals is called on it.
            String titulo = item.getTitle();

            // A confirmation, when present, becomes a third line.
            if(item.getConfirmed() != null)
                nome = nome + "\n" + item.getConfirmed();

            // These are the five strings PosteInfoDialogFragment passes to setOptions. A match
            // takes precedence over the price.
            if(titulo.equals("64389fe2-74de-401e-8531-38c265884735") || titulo.equals("94210c1a-10a9-41ef-8649-934e3d764b3f") || titulo.equals("3d3dfdd3-4297-4085-bda5-d49d51b63ff9") || titulo.equals("cc372208-e7cf-4b5d-a092-20b44bca3edf") || titulo.equals("67869d3a-6e17-4b68-987b-a64ea74b31e7"))
                nome = item.getNote() + "\t\t" + nome;

            else if(item.getPrice() > 0.0d)
                nome = item.getPrice() + "\t\t" + nome;

            final String nomeFinal = nome;
            nomes.add(nomeFinal);
        }
        return nomes;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host activity does not implement the listener, a new ClassCastException is thrown
        // whose message is only the context's toString.
        try {   resultadoListener = (RevisaoResultListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fragment_revisao_produto, container, false);
        tituloText = view.findViewById(R.id.revisao_title);
        itensCard = view.findViewById(R.id.card_view_revisao_itens);
        aprovadosCard = view.findViewById(R.id.card_view_revisao_aprovados);
        reprovadosCard = view.findViewById(R.id.card_view_revisao_reprovados);
        pendentesCard = view.findViewById(R.id.card_view_revisao_pendentes);
        botaoConfirmar = view.findViewById(R.id.revisao_confirmar);
        botaoRecusar = view.findViewById(R.id.revisao_recusar);
        recyclerItens = view.findViewById(R.id.recycler_view_revisao_itens);
        recyclerAprovados = view.findViewById(R.id.recycler_view_revisao_aprovados);
        recyclerReprovados = view.findViewById(R.id.recycler_view_revisao_reprovados);
        recyclerPendentes = view.findViewById(R.id.recycler_view_revisao_pendentes);
        adapterItens = new StringAdapter(requireContext());
        adapterAprovados = new StringAdapter(requireContext());
        adapterReprovados = new StringAdapter(requireContext());
        adapterPendentes = new StringAdapter(requireContext());

        configurarListas();
        return view;
    }

    public interface RevisaoResultListener {
        void onResult(boolean resultado);
    }
}
