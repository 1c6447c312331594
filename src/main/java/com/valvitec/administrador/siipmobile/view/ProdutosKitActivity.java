/*
 * Lists kit products with pull-to-refresh and an empty-state message. onCreate binds the views,
 * then configurarTela sets the refresh colours, the toolbar back arrow and the RecyclerView. It
 * then asks SettingsViewModel for the current list before the observers are attached. A swipe asks
 * the ViewModel to check the connection using a fresh SyncManager and ApiClient. Results come back
 * through the list LiveData and errors through the message LiveData, and both callbacks turn the
 * refresh spinner off.
 */
package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.SettingsViewModel;
import app.typeui.TagAdapter;
import app.sync.ApiClient;
import app.sync.SyncManager;
import app.db.MensagemUtil;
import app.entity.ConfigValues;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvitec.administrador.siipmobile.R;

import java.util.List;

public class ProdutosKitActivity extends AppCompatActivity {
    private SettingsViewModel viewModel;

    private Toolbar toolbar;
    private Context context;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TagAdapter adapter;

    private void configurarTela() {
        swipeRefresh.setColorSchemeResources(R.color.success_dark,
                R.color.success,
                R.color.success_light);
        swipeRefresh.setOnRefreshListener(this::carregarProdutos);

        //----- Setup Toolbar -----//
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clicks on the navigation icon close the activity directly through fecharTela.
        toolbar.setNavigationOnClickListener(this::fecharTela);

        //----- RecyclerView -----//
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        viewModel.refreshList();
    }

    private void carregarProdutos() {
        // A new SyncManager and ApiClient are built for every pull; the activity keeps neither of
        // them.
        viewModel.checkConnection(new SyncManager(context), new ApiClient(context));
    }

    private void fecharTela(View view) {
        finish();
    }

    //func de retorno LiveData viewModel message
    private void mostrarErro(ConfigValues messageResId) {
        // The text is the ConfigValues name when it is not null; otherwise getRetries() is read as
        // a string resource id. getTimeout() is passed as the helper's last argument. For example,
        // a null name with retries pointing at a string resource shows that resource's text.
        MensagemUtil.exibirSnackbar(findViewById(android.R.id.content), context,
                (messageResId.getName() != null ? messageResId.getName() : getString(messageResId.getRetries())), messageResId.getTimeout());
        // This stops the spinner, so a failed refresh does not leave it running.
        swipeRefresh.setRefreshing(false);
    }

    private void atualizarLista(List produtosKitItemList) {
        // An empty list leaves the adapter untouched, so earlier tags stay in it while the
        // RecyclerView is hidden and the no_data_available text shows. A non-empty list replaces
        // the tags and swaps the visibility back.
        if (produtosKitItemList.size() > 0) {
            adapter.setTags(produtosKitItemList);
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_data_available);
        }
        swipeRefresh.setRefreshing(false);
    }

    private void observarViewModel() {
        viewModel.message.observe(this, this::mostrarErro);
        viewModel.list.observe(this, this::atualizarLista);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_kit);

        context = this;
        viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        adapter = new TagAdapter(context);

        recyclerView = findViewById(R.id.recycler_produtos_kit);
        emptyText = findViewById(R.id.empty_view);
        swipeRefresh = findViewById(R.id.swiperefresh);
        toolbar = findViewById(R.id.toolbar);

        configurarTela();
        observarViewModel();
    }
}
