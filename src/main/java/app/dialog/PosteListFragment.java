/*
 * Dialog listing postes from the "lista_postes" argument. A tapped row sends its string to the
 * callback as an address, and the close button only dismisses. onCreateView creates the adapter,
 * finds the views and builds the row listener before calling setupList, which needs all three.
 */
package app.dialog;

import app.adapter.PosteAdapter;

import app.listener.ActionListener;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;
import com.valvitec.administrador.siipmobile.R;

/**
 * Fragmento de diálogo com a lista de postes
 */

public class PosteListFragment extends DialogFragment {

    private PosteAdapter postesAdapter;
    private RecyclerView postesList;

    private Button closeButton;

    /**
     * Forwards the third onStarted argument, not the position, as the address; the dialog stays
     * open after a tap.
     */
    private ActionListener itemClickListener;

    /**
     * Set through setCallback; it has to be in place before the first row tap.
     */
    private OnPosteSelectedListener callback;

    public interface OnPosteSelectedListener {
        void onPosteSelected(String address);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_lista_postes, container, false);

        postesAdapter = new PosteAdapter(requireContext());

        // Referências
        postesList = view.findViewById(R.id.my_postes_recycler);
        closeButton = view.findViewById(R.id.btn_fechar_dialog_postes);

        // Listener do item
        itemClickListener = new ActionListener() {
            @Override
            public void onStarted(int position, int total, String transactionId) {
                callback.onPosteSelected(transactionId);
            }

            @Override
            public void onFinished(int position, int total, String resultMessage) {

            }

            @Override
            public void onFailed(int position, int total, String errorMessage) {

            }
        };

        // Inicialização da lista
        setupList();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Width is 90% of the physical display, for example 1080 px wide gives Math.round(972.0) =
        // 972; the long from Math.round is cast back to int.
        Objects.requireNonNull(getDialog()).getWindow().setLayout((int) Math.round(displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Public, but it reads fields set in onCreateView, so it only works once the adapter, list and
     * listener exist; the arguments bundle must also be present.
     */
    public void setupList() {
        final Bundle arguments = getArguments();

        // Configuração do adaptador
        postesAdapter.setItemClickListener(itemClickListener);
        postesAdapter.setData(arguments.getParcelableArrayList("lista_postes"));

        // Inicialização dos widgets
        final LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        postesList.setLayoutManager(layoutManager);
        postesList.setAdapter(postesAdapter);

        // Listener
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Close sends nothing to the callback.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Define a callback que recebe o poste selecionado
     * @param callback Listener que recebe o poste selecionado
     */
    public void setCallback(OnPosteSelectedListener callback) {
        this.callback = callback;
    }
}
