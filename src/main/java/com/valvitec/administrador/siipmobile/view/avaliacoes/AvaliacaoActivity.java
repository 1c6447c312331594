/*
 * Hosts two map screens in one frame under a tab bar: tab position 0 shows MapaSyncFragment, which
 * is also placed at start, and position 1 shows MapaSelectionFragment. onCreate binds the toolbar
 * and tabs, registers a back callback that ends the activity with RESULT_OK, and then calls
 * setupToolbarAndTabs, which needs toolbar and tabLayout to be found already. The toolbar's up
 * arrow runs the same callback, so both ways out give the caller the same result.
 */
package com.valvitec.administrador.siipmobile.view.avaliacoes;

import com.valvitec.administrador.siipmobile.R;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import app.mapas.MapaSelectionFragment;
import app.mapas.MapaSyncFragment;

public class AvaliacaoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Holds the fragment last placed in the frame; each tab change overwrites it with a fresh
     * instance.
     */
    private Fragment currentFragment;
    private OnBackPressedCallback backCallback;

    private void setupToolbarAndTabs() {
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so an action bar is expected here; requireNonNull
        // throws instead of going on if it is missing.
        Objects.requireNonNull(getSupportActionBar())
                .setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        // Mostra fragmento inicial
        currentFragment = new MapaSyncFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so the frame holds one fragment at a time; tab switches
        // target the same container id.
        ft.replace(R.id.frame_avaliacao, currentFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

        // switch tab's
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Each selection builds a new fragment rather than reusing the earlier one, so
                // fragment state is not carried across tab switches.
                switch (pos) {
                    case 0:

                        currentFragment = new MapaSyncFragment();
                        break;
                    case 1:

                        currentFragment = new MapaSelectionFragment();
                        break;
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame_avaliacao, currentFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        });
    }
    private void onNavigationClick(View v) {
        backCallback.handleOnBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avaliacao);
        toolbar = findViewById(R.id.toolbar_avaliacao);
        tabLayout = findViewById(R.id.tab_layout_avaliacao);

        // Enabled from the start, so it handles every back press while this activity is active.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_OK);
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        setupToolbarAndTabs();
    }
}
