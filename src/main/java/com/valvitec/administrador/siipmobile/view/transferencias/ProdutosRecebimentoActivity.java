/*
 * Shows the items of one transfer being received and lets the user change each item's status,
 * search, sort and save, through a GradeViewModel. The transfer id comes from the
 * "tranferencia_id" extra and loadSheet fetches it; sheetLive then hands the whole Transfer to a
 * ReceivingAdapter. Row actions come back through the ActionListener, and only its onStarted does
 * anything. Saving starts from the confirm dialog opened by statusLive, and progressLive decides
 * whether the screen closes with RESULT_OK or stays open with the confirm button enabled.
 */
package com.valvitec.administrador.siipmobile.view.transferencias;

import com.valvitec.administrador.siipmobile.R;

import app.transfer.Transfer;
import adapter.ReceivingAdapter;

import app.listener.ActionListener;
import app.entity.ConfigValues;
import app.db.MensagemUtil;
import app.orders.GradeViewModel;
import app.sync.ApiClient;
import app.sync.SyncManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import ui.componentes.DebouncedClickListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProdutosRecebimentoActivity extends AppCompatActivity {

    private GradeViewModel viewModel;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private Toolbar toolbar;
    private EditText searchInput;

    private Context context;
    private ReceivingAdapter adapter;
    private ActionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_recebimentos);

        context = this;
        viewModel = new ViewModelProvider(this).get(GradeViewModel.class);
        adapter = new ReceivingAdapter(context);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.produtosRecebimentosRecycle);
        confirmButton = findViewById(R.id.produto_recebimento_bt_enviar);
        searchInput = findViewById(R.id.search_input);

        // Only onStarted reacts, forwarding the row position and name to setItemStatus; its
        // sheetId argument is ignored, and onFinished and onFailed do nothing.
        listener = new ActionListener() {
            @Override
            public void onStarted(int position, int sheetId, String name) {
                viewModel.setItemStatus(position, name);
            }

            @Override
            public void onFinished(int position, int id, String name) {
                // nothing to do
            }

            @Override
            public void onFailed(int position, int id, String name) {
                // nothing to do
            }
        };

        setupViews();
        observeViewModel();
    }

    private void setupViews() {
        adapter.setListener(listener);
        // A missing extra falls back to 0, which is passed to loadSheet unchanged.
        int sheetId = getIntent().getIntExtra("tranferencia_id", 0);
        viewModel.loadSheet(sheetId);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onBackClick);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        confirmButton.setOnClickListener(new DebouncedClickListener(this::onConfirmClick));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Reads the search box when tapped and hands the text, possibly empty, to applySearch.
     */
    private void onConfirmClick(View view) {
        String term = searchInput.getText().toString();
        viewModel.applySearch(term);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.produtos_recebimentos_toolbar_menu, menu);
        return true;
    }

    /**
     * The id of every selected item goes to setSortOrder without checking which item it was, and
     * true is returned for all of them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        viewModel.setSortOrder(item.getItemId());
        return true;
    }

    /**
     * Builds a fresh SyncManager and ApiClient and passes config.getTimeout as the first argument
     * of saveSheet. Because the dialog listener's signature has no place for config,
     * showConfirmDialog captures it in a lambda.
     */
    private void onConfirmYes(ConfigValues config, DialogInterface dialog, int which) {
        viewModel.saveSheet(config.getTimeout(), new SyncManager(context), new ApiClient(context));
    }

    private static void onConfirmNo(DialogInterface dialog, int which) {
        // nothing to do
    }

    /**
     * The message is the string resource whose id getRetries returns, and yes saves using this
     * same config object.
     */
    private void showConfirmDialog(ConfigValues config) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(config.getRetries()))
                .setPositiveButton(R.string.sim, (dialog, which) -> onConfirmYes(config, dialog, which))
                .setNegativeButton(R.string.nao, ProdutosRecebimentoActivity::onConfirmNo)
                .show();
    }

    /**
     * Same text rule as the returns screen: the name when it is not null, otherwise the string
     * resource from getRetries. There is no spinner to stop here.
     */
    private void showMessage(ConfigValues config) {
        View root = findViewById(android.R.id.content);
        String text = config.getName() != null ? config.getName() : getString(config.getRetries());
        MensagemUtil.show(root, context, text, config.getTimeout());
    }

    /**
     * true sets RESULT_OK and closes the screen, false enables the confirm button again. The value
     * is unboxed, so the stream must not emit null.
     */
    private void onSaveResult(Boolean result) {
        if (result) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            confirmButton.setEnabled(true);
        }
    }

    private void showItems(Transfer sheet) {
        adapter.setItems(sheet);
    }

    private void observeViewModel() {
        viewModel.statusLive.observe(this, this::showConfirmDialog);
        viewModel.errorLive.observe(this, this::showMessage);
        viewModel.progressLive.observe(this, this::onSaveResult);
        viewModel.sheetLive.observe(this, this::showItems);
    }
}
