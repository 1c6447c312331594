/*
 * Shows a list of items with editable quantities, lets the user refresh it from the server, send
 * it or clear it, with a CheckoutViewModel driving every step. onCreate finds the views and sets
 * up back handling, then setupViews asks the view model to reload its items, and observeViewModel
 * subscribes to four LiveData streams. The itemsData stream fills the adapter and switches the
 * empty state, messages shows a notice, successes opens a retry dialog and confirmed opens a clear
 * dialog. Quantity edits go from the adapter through quantityListener into validatePrice, and
 * leaving the screen always reports RESULT_OK.
 */
package com.valvitec.administrador.siipmobile.view.transferencias;

import com.valvitec.administrador.siipmobile.R;

import app.entity.ConfigValues;
import app.db.MensagemUtil;
import app.listener.ValueListener;
import app.orders.CheckoutViewModel;
import app.sync.ApiClient;
import app.sync.SyncManager;
import adapter.QuantityAdapter;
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
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

public class AddDevolucaoActivity extends AppCompatActivity {

    private CheckoutViewModel viewModel;

    private RecyclerView recyclerView;
    private TextView emptyText;
    private Button addButton;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;

    private Context context;
    private QuantityAdapter adapter;
    private OnBackPressedCallback backCallback;
    /**
     * Kept in a field and given to the adapter in setupViews; each change arrives as a list
     * position plus the new quantity, which updateQuantity forwards.
     */
    private ValueListener quantityListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adicionar_devolucoes);

        // ViewModelProvider scopes the view model to this activity, so it outlives a configuration
        // change while the observers are attached again on each onCreate.
        viewModel = new ViewModelProvider(this).get(CheckoutViewModel.class);
        context = this;
        adapter = new QuantityAdapter(this);
        recyclerView = findViewById(R.id.addDevolucoesRecycle);
        emptyText = findViewById(R.id.addDevolucoesEmptyText);
        addButton = findViewById(R.id.add_devolucoes_bt_adicionar);
        swipeRefresh = findViewById(R.id.addDevolucoesSwipe);
        toolbar = findViewById(R.id.toolbar);

        // Enabled from the start, so it replaces the default back behaviour: the caller always
        // gets RESULT_OK with an empty Intent, whatever was done on this screen.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        };

        quantityListener = this::updateQuantity;

        // Registered with this activity as lifecycle owner, so the dispatcher only calls it while
        // the activity is at least started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // setupViews requests the reload before observeViewModel attaches the observers that
        // render its result.
        setupViews();
        observeViewModel();
    }

    private void setupViews() {
        adapter.setListener(quantityListener);
        viewModel.reloadItems();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Sends the toolbar's up arrow through backCallback, so it reports the same RESULT_OK as
        // the system back gesture.
        toolbar.setNavigationOnClickListener(this::onBackClick);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        swipeRefresh.setColorSchemeResources(R.color.colorSync2, R.color.colorSync, R.color.colorSync1);
        swipeRefresh.setOnRefreshListener(this::refreshItems);

        addButton.setOnClickListener(new DebouncedClickListener(this::onAddClick));
    }

    /**
     * Switches the spinner on and builds a fresh SyncManager and ApiClient for every refresh; the
     * spinner is turned off again by showItems or showMessage, whichever the view model triggers
     * next.
     */
    private void refreshItems() {
        swipeRefresh.setRefreshing(true);
        SyncManager syncManager = new SyncManager(context);
        viewModel.connectForCheckout(syncManager, new ApiClient(context));
    }

    private void onAddClick(View view) {
        viewModel.prepareCart();
    }

    private void onBackClick(View view) {
        backCallback.handleOnBackPressed();
    }

    /**
     * Uses the name when it is not null, otherwise the string resource whose id getRetries
     * returns, and passes getTimeout on to MensagemUtil.show. It also stops the spinner, so a
     * refresh that ends in a message does not leave it running.
     */
    private void showMessage(ConfigValues config) {
        View root = findViewById(android.R.id.content);
        String text = config.getName() != null ? config.getName() : getString(config.getRetries());
        MensagemUtil.show(root, context, text, config.getTimeout());
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Answering yes restarts the spinner and calls connectForPurchase with new sync objects;
     * answering no (onRetryCancel) only reloads the items.
     */
    private void onRetryConfirm(DialogInterface dialog, int which) {
        swipeRefresh.setRefreshing(true);
        viewModel.connectForPurchase(new SyncManager(context), new ApiClient(context));
    }

    private void onRetryCancel(DialogInterface dialog, int which) {
        viewModel.reloadItems();
    }

    private void showRetryDialog(ConfigValues config) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(config.getRetries()))
                .setPositiveButton(R.string.sim, this::onRetryConfirm)
                .setNegativeButton(R.string.nao, this::onRetryCancel)
                .show();
    }

    private void onClearConfirm(DialogInterface dialog, int which) {
        adapter.clear();
    }

    private static void onClearCancel(DialogInterface dialog, int which) {
        // nothing to do
    }

    /**
     * The Boolean from the confirmed stream only triggers the dialog and its value is not read;
     * yes empties the adapter directly, without going through the view model.
     */
    private void showClearDialog(Boolean confirm) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.deseja_realmente_limpar))
                .setPositiveButton(R.string.sim, this::onClearConfirm)
                .setNegativeButton(R.string.nao, AddDevolucaoActivity::onClearCancel)
                .show();
    }

    /**
     * The raw List goes straight to the adapter and must not be null, since isEmpty is called on
     * it. An empty list hides the list and the add button and shows the empty text instead; in
     * both cases the refresh spinner stops.
     */
    private void showItems(List items) {
        adapter.setItems(items);
        if (!items.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.nenhum_item_nas_devolucoes);
        }
        swipeRefresh.setRefreshing(false);
    }

    private void updateQuantity(int position, Double quantity) {
        viewModel.validatePrice(position, quantity);
    }

    private void observeViewModel() {
        viewModel.messages.observe(this, this::showMessage);
        viewModel.successes.observe(this, this::showRetryDialog);
        viewModel.confirmed.observe(this, this::showClearDialog);
        viewModel.itemsData.observe(this, this::showItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_devolucoes_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's item starts anything: it asks whether to clear the list (the button
        // below the list sends). Every item still returns true and is treated as handled.
        if (item.getItemId() == R.id.toolbar_add_devolucoes_enviar) {
            viewModel.notifyConfirmed();
        }
        return true;
    }
}
