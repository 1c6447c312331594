/*
 * Tabbed host for the transfer screens: a toolbar plus a TabLayout whose selection swaps
 * ReceivingFragment or ReturnsFragment into R.id.container. Receiving is shown first. Back, by
 * gesture or by toolbar arrow, goes through one callback that sets RESULT_OK and finishes.
 */
package com.valvitec.administrador.siipmobile.view.transferencias;

import com.valvitec.administrador.siipmobile.R;

import transfers.ui.ReturnsFragment;
import transfers.ui.ReceivingFragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

public class TransferenciasActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private OnBackPressedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferencias);

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);

        // Enabled from creation, so system back always sets RESULT_OK before finishing;
        // onBackClick reuses it for the toolbar arrow, so both paths report the same result.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_OK);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        setupViews();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onBackClick);

        // Runs on every onCreate, including after recreation, so the container always starts with
        // a new ReceivingFragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new ReceivingFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // nothing to do
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // nothing to do
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position 1 gets ReturnsFragment; position 0 and any other position get
                // ReceivingFragment. A new instance is created on each selection, so nothing held
                // by the replaced fragment is carried over, and reselecting the current tab does
                // nothing.
                Fragment fragment = tab.getPosition() == 1
                        ? new ReturnsFragment()
                        : new ReceivingFragment();

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .commit();
            }
        });
    }

    private void onBackClick(View view) {
        backCallback.handleOnBackPressed();
    }
}
