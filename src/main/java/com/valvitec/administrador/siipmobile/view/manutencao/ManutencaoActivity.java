/*
 * Shows two maintenance fragments under a bottom navigation bar and picks the starting tab from
 * the is_inspecao extra. It shares a StatusViewModel, and each emission of the model's result
 * hides the bar. The back press and the toolbar home arrow both go through one callback, so either
 * way the caller receives RESULT_OK.
 */
package com.valvitec.administrador.siipmobile.view.manutencao;

import app.manutencao.InspecaoFragment;
import app.manutencao.PosteFragment;
import viewmodel.StatusViewModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvitec.administrador.siipmobile.R;

public class ManutencaoActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigation;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    private InspecaoFragment inspecaoFragment;
    private PosteFragment posteFragment;
    private StatusViewModel viewModel;

    private OnBackPressedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same StatusViewModel instance for this activity across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        setContentView(R.layout.manutencao_activity);
        inspecaoFragment = new InspecaoFragment();
        posteFragment = new PosteFragment();
        fragmentManager = getSupportFragmentManager();
        toolbar = findViewById(R.id.toolbar_manutencao);
        bottomNavigation = findViewById(R.id.bottom_navigation_manutencao);
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_OK);
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        // observeLoading runs before setupViews, so the observer is already attached when
        // setupViews calls checkStatus.
        observeLoading();
        setupViews();
    }


    private void setupViews(){
        viewModel.checkStatus();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        bottomNavigation.setOnItemSelectedListener(this::onTabSelected);
        Intent intent = getIntent();
        // A missing extra defaults to 0 and opens tab_postes, while any non-zero value opens
        // tab_inspecoes. Selecting the item fires onTabSelected, which relies on the listener
        // being set on the line above.
        bottomNavigation.setSelectedItemId((intent.getIntExtra("is_inspecao", 0) == 0) ? R.id.tab_postes : R.id.tab_inspecoes);
    }

    private boolean onTabSelected(@NonNull MenuItem item) {

        // tab_postes puts inspecaoFragment in the content area, and any other item puts
        // posteFragment there.
        if(item.getItemId() == R.id.tab_postes) {
            toolbar.setTitle(R.string.tab_postes);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_layout_manutencao, inspecaoFragment)
                    .commit();
        }
        else {
            toolbar.setTitle(R.string.tab_inspecoes);
            fragmentManager.beginTransaction()
                    .replace(R.id.content_layout_manutencao, posteFragment)
                    .commit();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow reuses the back callback, so it gives the same RESULT_OK. Other items are
        // left to the superclass, and only the home case returns true here.
        int id = item.getItemId();
        if (id == android.R.id.home)
            backCallback.handleOnBackPressed();
        else
            return super.onOptionsItemSelected(item);

        return true;
    }

    private void observeLoading(){
        viewModel.result.observe(this, this::hideNavigation);
    }

    /**
     * The bar is hidden on every emission, whatever the Boolean's value, and nothing here shows it
     * again.
     */
    private void hideNavigation(Boolean status){
        bottomNavigation.setVisibility(View.GONE);
    }
}
