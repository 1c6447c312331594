/*
 * Lists the rounds of one equipe and opens a round's street list, returning RESULT_OK when the
 * user leaves by back or toolbar navigation. onCreate stores the equipe id in the view model,
 * installs the back callback and the selection listener, and the observers send itemsLiveData to
 * the list and selectedItem to openRondaLogradouros. When the street screen returns, the rounds
 * are loaded again.
 */
package com.valvitec.administrador.siipmobile.view.rondas;

import rondaadapter.RondasAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.occurrence.OccurrenceItemViewModel;

import app.listener.ActionListener;

import app.db.MensagemUtil;

import app.entity.ConfigValues;

import com.valvitec.administrador.siipmobile.R;

import java.io.Serializable;
import java.util.List;

import app.ronda.model.Ronda;

/**
 * Esta activity mostra as rondas de logradouro já cadastradas
 */
public class RondasActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView emptyView;
    private OccurrenceItemViewModel viewModel;
    private ActionListener selectionListener;
    private ActivityResultLauncher<Intent> launcher;
    private RondasAdapter adapter;
    private Context context;
    /**
     * Enabled from the start, so every system back press sets RESULT_OK before finishing.
     */
    private OnBackPressedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordens);
        context = this;
        viewModel = new ViewModelProvider(this).get(OccurrenceItemViewModel.class);
        // A missing "equipe" extra gives 0.
        viewModel.setSelectedId(getIntent().getIntExtra("equipe", 0));

        toolbar = findViewById(R.id.toolbar);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);

        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        // Tied to this activity's lifecycle, so the dispatcher drops it when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        selectionListener = new ActionListener() {
            @Override
            public void onStarted(int position, int parameter1, String parameter2) {
                // A row event selects the item in the view model; the selectedItem observer then
                // opens the street list.
                viewModel.selectItem(position);
            }

            @Override
            public void onFinished(int position, int parameter1, String parameter2) {

            }

            @Override
            public void onFailed(int position, int parameter1, String parameter2) {

            }
        };

        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onResultReceived);

        adapter = new RondasAdapter(this);

        observeViewModel();
        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        adapter.setListener(selectionListener);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        viewModel.loadItems();
    }

    private void onNavigationClick(View view) {
        // Toolbar navigation reuses the back callback, so both paths set RESULT_OK.
        backCallback.handleOnBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes without setting a result, and every item, home or not, is reported as
        // handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    private void showItems(List<Ronda> rondas) {
        // An empty list shows the empty-state text; the adapter still receives it.
        emptyView.setVisibility(rondas.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setItems(rondas);
    }

    private void openRondaLogradouros(Ronda ronda) {
        Intent it = new Intent(context, RondaLogradourosActivity.class);
        // The street screen reads municipio_id, ronda_id and equipe_id with getIntExtra, each
        // defaulting to 0.
        it.putExtra("municipio_id", ronda.getMunicipioId());
        it.putExtra("ronda_id", ronda.getId());
        // The equipe id is taken from the view model's selected-id LiveData.
        it.putExtra("equipe_id", (Serializable) viewModel.getSelectedId().getValue());
        launcher.launch(it);
    }

    private void showErrorMessage(ConfigValues configValues) {
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                getString(configValues.getRetries()),
                R.color.color_secondary);
    }

    private void onResultReceived(ActivityResult result) {
        // Any return from the street list reloads the rounds, whatever the result code.
        viewModel.loadItems();
    }

    public void observeViewModel() {
        viewModel.itemsLiveData.observe(this, this::showItems);
        viewModel.selectedItem.observe(this, this::openRondaLogradouros);
        // The messages stream is shown as an error snackbar built from the getRetries string
        // resource.
        viewModel.messages.observe(this, this::showErrorMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
