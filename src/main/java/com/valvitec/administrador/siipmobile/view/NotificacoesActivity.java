package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.BackupViewModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.github.clans.fab.FloatingActionButton;
import com.valvitec.administrador.siipmobile.R;
import com.valvitec.administrador.siipmobile.view.formularios.NotificacaoActivity;

import app.sync.SyncManager;
import app.sync.ApiClient;

import java.util.List;

import app.typeui.NotificacoesAdapter;

import app.dialog.NotificationDetailFragment;

import listener.ItemActionListener;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResult;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.db.MensagemUtil;

import app.entity.ConfigValues;

/**
 * Lists notificacoes from BackupViewModel. Swipe runs a backup, long press starts multi-select
 * delete, and add and edit open NotificacaoActivity. The detail dialog calls back through
 * ActionListener.
 */
public class NotificacoesActivity extends AppCompatActivity
        implements
        NotificationDetailFragment.ActionListener {

    private BackupViewModel notificacoesViewModel;
    private Context context;
    private ActionMode actionMode;
    private ItemActionListener itemClickListener;
    private NotificacoesAdapter notificacoesAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;
    private ActivityResultLauncher<Intent> editLauncher;
    private Toolbar toolbar;
    private ActionMode.Callback actionModeCallback;
    private OnBackPressedCallback backCallback;
    private boolean isSelectionMode;
    private TextView emptyText;

    /**
     * Loads the notificacoes, sets up the toolbar and the swipe to refresh view,
     * initializes the {@link RecyclerView} with a {@link LinearLayoutManager} and the
     * {@link NotificacoesAdapter}, and sets the click listener of the add button.
     */
    private void setupView() {
        // The items observer is already registered in onCreate, so the result reaches the adapter
        // even though the adapter is attached below.
        notificacoesViewModel.refreshItems();

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        swipeRefresh.setColorSchemeResources(
                R.color.color_accent,
                R.color.color_green,
                R.color.color_blue
        );
        // Swipe runs startBackup, not refreshItems. The spinner stops only when onRequestMessage
        // runs.
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        toolbar.setNavigationOnClickListener(this::onBackClick);

        notificacoesAdapter.setItemListener(itemClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

        recyclerView.setAdapter(notificacoesAdapter);

        addButton.setOnClickListener(this::onAddClick);
    }

    /**
     * Refresh the notificacoes list.
     * This method will disable the adapter and start the backup of the notificacoes.
     */
    private void onRefresh() {
        // The adapter stays disabled until the view model emits a message, which re-enables it in
        // onRequestMessage.
        notificacoesAdapter.setEnabled(false);
        notificacoesViewModel.startBackup(
                new SyncManager(context),
                new ApiClient(context));
    }

    /**
     * Handles the back button click event.
     * Triggers the back press callback.
     *
     * @param v the view that was clicked
     */
    private void onBackClick(View v) {
        // The toolbar arrow uses the same callback as system back, so both return RESULT_OK.
        backCallback.handleOnBackPressed();
    }

    /**
     * Handle click on add button
     *
     * @param v the view that was clicked
     */
    private void onAddClick(View v) {
        Intent intent = new Intent(context, NotificacaoActivity.class);
        editLauncher.launch(intent);
    }

    /**
     * Handles the message received from the ViewModel operations.
     * Stops the refresh indicator, enables the adapter and shows a snackbar message.
     *
     * @param message the message object containing the message to be shown
     */
    private void onRequestMessage(ConfigValues message) {
        swipeRefresh.setRefreshing(false);
        notificacoesAdapter.setEnabled(true);
        // A null getName selects the getRetries string resource; otherwise getName is shown as is.
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                message.getName() != null ? message.getName() : getString(message.getRetries()),
                message.getTimeout());
    }

    /**
     * Display the given list of notificacoes.
     * <p>
     * If the list of notificacoes is empty it will display a message to the user
     * informing that there are no notificacoes found.
     * If the list of notificacoes is not empty it will display the list of notificacoes
     * and hide the message to the user informing that there are no notificacoes found.
     *
     * @param notifications the list of notificacoes to display
     */
    private void showNotificacoes(List notifications) {
        notificacoesAdapter.setItems(notifications);

        // The empty message tracks the list: shown for an empty list, hidden otherwise.
        if (notifications.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Displays a notification dialog for the given notification ID.
     * <p>
     * Creates a Bundle with the notification ID and a new NotificationDetailFragment,
     * sets this activity as its action listener, passes the bundle as its arguments
     * and shows the fragment.
     * </p>
     *
     * @param notificationId The ID of the notification to display.
     */
    private void showNotificacaoDialog(Integer notificationId) {
        Bundle bundle = new Bundle();
        bundle.putInt("notificacao_id", notificationId);
        NotificationDetailFragment detailFragment = new NotificationDetailFragment();
        detailFragment.setActionListener(this);
        detailFragment.setArguments(bundle);
        detailFragment.show(getSupportFragmentManager(), "Notificacao Dialog Fragment");
    }

    /**
     * Handle result of operation edit
     *
     * @param result the result of the operation
     */
    private void onEditResult(ActivityResult result) {
        // Only RESULT_OK with data counts. "is_edicao" picks the edit or the create message, and
        // the list is reloaded only in this case.
        if (result.getData() != null && result.getResultCode() == RESULT_OK) {
            if (result.getData().getBooleanExtra("is_edicao", false)) {
                MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                        context,
                        getString(R.string.sucesso_menssagem_sync_edicao),
                        R.color.snack_bar_green);
            } else {
                MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                        context,
                        getString(R.string.sucesso_menssagem_sync_cadastro),
                        R.color.snack_bar_green);
            }
            notificacoesViewModel.refreshItems();
        }
    }

    /**
     * Toggles the selection state of a item at the given position.
     * Finishes the action mode when no item is selected, otherwise sets the title
     * of the action mode to the count of selected items and invalidates it.
     *
     * @param position The position of the item to toggle.
     */
    private void toggleItemSelection(int position) {
        // Does nothing when no action mode is active. Removing the last selection ends the mode;
        // otherwise the title shows the selected count.
        if (actionMode != null) {
            notificacoesAdapter.toggleSelection(position);
            if (notificacoesAdapter.getSelectedCount() < 1) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.valueOf(notificacoesAdapter.getSelectedCount()));
                actionMode.invalidate();
            }
        }
    }

    /**
     * Observe changes in the view model and update the UI accordingly.
     * <p>
     * This method observes the following changes:
     * <ul>
     *     <li>{@link ConfigValues}: shows the snack bar with the new message</li>
     *     <li>{@link List}: updates the RecyclerView with the new notificacoes list</li>
     *     <li>{@link Integer}: shows the dialog of the selected notification</li>
     * </ul>
     */
    private void observeViewModel() {
        notificacoesViewModel.message.observe(this, this::onRequestMessage);
        notificacoesViewModel.items.observe(this,
                this::showNotificacoes);
        notificacoesViewModel.selection.observe(this, this::showNotificacaoDialog);
    }

    /**
     * Opens the notification form for the given notification.
     * <p>
     * This method is called from the notification dialog.
     * </p>
     *
     * @param notificationId The ID of the notification to edit.
     */
    @Override public void onNotificacaoClick(Integer notificationId) {
        Intent intent = new Intent(context, NotificacaoActivity.class);
        intent.putExtra("notificacao_id", notificationId);
        editLauncher.launch(intent);
    }

    /**
     * Initialize the activity.
     * <p>
     * Set the content view to the layout of this activity.
     * Initialize the view model, the adapter and the views.
     * Create the action mode callback and the item click listener.
     * Initialize the ActivityLauncher for the form result.
     * Register the back press callback.
     * Observe the view model and setup the view.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificacoes);

        notificacoesViewModel = new ViewModelProvider(this).get(BackupViewModel.class);

        context = this;
        notificacoesAdapter = new NotificacoesAdapter(this);

        emptyText = findViewById(R.id.lista_vazia);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.list_backup);
        addButton = findViewById(R.id.add_button);

        // Action mode for multi-select delete. It is started from a long click and ends when the
        // selection becomes empty or deletion is confirmed.
        actionModeCallback = new ActionMode.Callback() {
            private void onConfirmDelete(ActionMode mode, DialogInterface dialog, int which) {
                // The ids are read before onDestroyActionMode clears the selection; reversing
                // these two calls would delete nothing.
                notificacoesViewModel.deleteItems(notificacoesAdapter.getSelectedIds());
                onDestroyActionMode(mode);
            }

            private void onCancelDelete(DialogInterface dialog, int which) {
            }

            // asks for confirmation before deleting the selected items
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning true marks the click as handled. The dialog is not cancelable, so the
                // user must pick confirm or cancel.
                if (item.getItemId() == R.id.menu_excluir_selecionadas) {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(R.string.titulo_excluir_notificacoes)
                            .setMessage(R.string.msg_excluir_notificacoes)
                            .setPositiveButton(R.string.excluir, (dialog, which) -> onConfirmDelete(mode, dialog, which))
                            .setNegativeButton(R.string.cancelar, this::onCancelDelete)
                            .setCancelable(false)
                            .show();
                    return true;
                }
                return false;
            }

            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_notificacoes_cab, menu);
                return true;
            }

            @Override public void onDestroyActionMode(ActionMode mode) {
                notificacoesAdapter.clearSelection();
                isSelectionMode = false;
                actionMode.finish();
            }

            // false: nothing in the menu changes when the mode is invalidated.
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        };

        itemClickListener = new ItemActionListener() {
            @Override public void onItemClick(int position, int value, String item) {
                // In selection mode a tap toggles the item. Otherwise the item's value, not its
                // position, goes to selectPosition.
                if (isSelectionMode) {
                    toggleItemSelection(position);
                } else {
                    notificacoesViewModel.selectPosition(value);
                }
            }

            // The first long press enters selection mode; every long press then toggles that item.
            // If startActionMode returns null, toggleItemSelection does nothing.
            @Override public void onItemLongClick(int position, int value, String item) {
                if (!isSelectionMode) {
                    isSelectionMode = true;
                    actionMode = startActionMode(actionModeCallback);
                }
                toggleItemSelection(position);
            }

            @Override public void onItemCheck(int position, int value, String item) {
            }
        };

        // Both add and edit go through this launcher, so both results arrive in onEditResult.
        editLauncher = registerForActivityResult(new StartActivityForResult(),
                this::onEditResult);

        // Back always reports RESULT_OK to the caller.
        backCallback = new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                setResult(RESULT_OK);
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        observeViewModel();

        setupView();
    }

}
