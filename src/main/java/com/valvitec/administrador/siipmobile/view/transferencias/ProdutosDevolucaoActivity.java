/*
 * Read-only list of the products in one transfer. The id arrives as the "tranferencia_id" Intent
 * extra, ItemListViewModel loads the items for it, and its items LiveData passes them into a
 * ProductAdapter. The toolbar's up arrow just finishes the activity without setting a result.
 */
package com.valvitec.administrador.siipmobile.view.transferencias;

import com.valvitec.administrador.siipmobile.R;

import app.orders.ItemListViewModel;
import adapter.ProductAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ProdutosDevolucaoActivity extends AppCompatActivity {

    private ItemListViewModel viewModel;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private Context context;
    private ProductAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_devolucoes);

        context = this;
        viewModel = new ViewModelProvider(this).get(ItemListViewModel.class);
        adapter = new ProductAdapter(context);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.produtosDevolucoesRecycle);

        setupViews();
        observeViewModel();
    }

    private void setupViews() {
        // A missing extra falls back to 0, which is still passed to loadItems as is.
        int tranferenciaId = getIntent().getIntExtra("tranferencia_id", 0);

        // Loading is requested here, before observeViewModel subscribes to items; showItems gets
        // the list once that subscription is active.
        viewModel.loadItems(tranferenciaId);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onBackClick);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.produtos_devolucoes_toolbar_menu, menu);
        return true;
    }

    /**
     * The raw List is handed to the adapter unchanged, and no empty-state view is shown on this
     * screen.
     */
    private void showItems(List items) {
        adapter.setItems(items);
    }

    private void observeViewModel() {
        viewModel.items.observe(this, this::showItems);
    }
}
