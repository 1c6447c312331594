/*
 * Shows a checklist in a RecyclerView and opens a dialog with an item's detail when the user taps
 * it. onCreate gets ChecklistViewModel and builds the ItemAdapter. It also builds an
 * ActionListener whose onStarted asks the ViewModel for the tapped item's detail, then it
 * registers the observers and configures the list. The ViewModel loads items using the boolean
 * intent extra "municipio", which is false when absent. Its items LiveData refills the adapter,
 * and its detail LiveData feeds the dialog.
 */
package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.ChecklistViewModel;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ActionListener;
import app.typeui.ItemAdapter;
import app.db.MensagemUtil;

import com.valvitec.administrador.siipmobile.R;

import java.util.List;

public class PermissoesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Context context;
    //adapters e modelos
    private ItemAdapter adapter;
    private ChecklistViewModel viewModel;
    private RecyclerView recyclerView;
    private ActionListener listener;

    private void preencherLista(List valores) {
        adapter.setItems(valores);
    }

    /**
     * The detail arrives as string resource ids. With two or more ids, the first two are joined by
     * a space; otherwise only the first is shown. The array must therefore hold at least one id,
     * and any id after the second is ignored. The dialog title is always the settings string.
     */
    private void mostrarMensagem(Integer[] mensagem) {
        StringBuilder section = new StringBuilder();
        section.append(mensagem.length > 1 ? getString(mensagem[0]) + " " + getString(mensagem[1]) : getString(mensagem[0]));
        MensagemUtil.exibirDialogo(context, getString(R.string.settings), section.toString());
    }

    /**
     * This must run after listener is assigned in onCreate, because the adapter keeps the
     * reference passed here. Loading starts last, so the list is fully wired before items arrive.
     */
    public void configurarLista() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        adapter.setListener(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        viewModel.loadChecklist(getIntent().getBooleanExtra("municipio", false));
    }

    public void observarViewModel(){
        viewModel.items.observe(this, this::preencherLista);
        viewModel.detail.observe(this, this::mostrarMensagem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissoes);

        viewModel = new ViewModelProvider(this).get(ChecklistViewModel.class);
        context = this;
        adapter = new ItemAdapter(this);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recycler_checklist);

        listener = new ActionListener() {
            @Override
            public void onStarted(int realPosition, int idPosition, String uuid) {
                // Only the real adapter position is forwarded to the ViewModel; idPosition and
                // uuid are ignored.
                viewModel.showItemDetail(realPosition);
            }

            @Override
            public void onFinished(int realPosition, int idPosition, String uuid) {//não usado
            }

            @Override
            public void onFailed(int realPosition, int idPosition, String uuid) {//não usado
            }
        };
        observarViewModel();
        configurarLista();
    }
}
