/*
 * Hosts one selected ParcelableSettings, passed in the intent as "obra", and switches between a
 * PostesFragment and an OrdensServicoObraFragment through bottom navigation. Tapping the toolbar
 * asks SelectionViewModel to load choices, and the view model answers with options and labels
 * shown in a dialog. The picked option is submitted and comes back to update the selection, the
 * matching fragment and the title. onCreate has to create the fragments, find the views and
 * register the observers before loadObraFromIntent, because selecting the first navigation item
 * runs showSelectedFragment at once.
 */
package com.valvitec.administrador.siipmobile.view.obras;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.valvitec.administrador.siipmobile.R;

import app.db.MensagemUtil;
import app.model3.ParcelableSettings;
import app.viewmodel4.SelectionViewModel;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;
import java.util.Map;

import ui.componentes.LocationTracker;

public class ObraActivity extends AppCompatActivity {
    private SelectionViewModel viewModel;

    private BottomNavigationView bottomNavigation;

    private TextView titleView;
    private Context context;

    private Toolbar toolbar;
    private FragmentManager fragmentManager;

    /**
     * Shared by system back and the toolbar's up button, so both set RESULT_OK and finish.
     */
    private OnBackPressedCallback backCallback;

    private PostesFragment postesFragment;
    private OrdensServicoObraFragment ordensFragment;

    /**
     * Judging by the fragment each result updates, the primary pair serves the postes tab
     * (enabled=true) and the secondary pair the ordens tab (enabled=false).
     */
    private void observeViewModel() {
        viewModel.primaryEntriesLive.observe(this, this::showEnableDialog);
        viewModel.primaryChoicesLive.observe(this, this::onObraChanged);

        viewModel.secondaryEntriesLive.observe(this, this::showDisableDialog);
        viewModel.secondaryChoicesLive.observe(this, this::onObraUpdated);
        viewModel.messageResLive.observe(this, this::showErrorMessage);
    }

    private void showEnableDialog(Map.Entry<List<ParcelableSettings>, String[]> entry) {
        // The entry's key holds the options and its value the labels in the same order, since the
        // tapped label's index picks from the key list.
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.historics_for))
                .setItems(entry.getValue(), (d, w) -> applyObraChoiceEnabled(entry, d, w)).show();
    }

    private void applyObraChoiceEnabled(Map.Entry<List<ParcelableSettings>, String[]> entry, DialogInterface dialog, int which) {
        // Each submission gets a new LocationTracker.
        viewModel.submitChoice(entry.getKey().get(which), true,new LocationTracker(context));
    }

    private void onObraChanged(ParcelableSettings obra) {
        viewModel.setSelected(obra);
        postesFragment.setObra(obra);
        titleView.setText(obra.getName());
    }

    private void showDisableDialog(Map.Entry<List<ParcelableSettings>, String[]> entry) {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(R.string.historics_for))
                .setItems(entry.getValue(), (d, w) -> applyObraChoiceDisabled(entry, d, w)).show();
    }

    private void applyObraChoiceDisabled(Map.Entry<List<ParcelableSettings>, String[]> entry, DialogInterface dialog, int which) {
        viewModel.submitChoice(entry.getKey().get(which), false,new LocationTracker(context));
    }

    private void onObraUpdated(ParcelableSettings obra) {
        viewModel.setSelected(obra);
        ordensFragment.setObra(obra);
        titleView.setText(obra.getName());
    }

    private void showErrorMessage(Integer resid) {
        MensagemUtil.showSnackbar(findViewById(android.R.id.content), context, getString(resid), R.color.snack_error);
    }

    private void loadObraFromIntent() {
        Intent intent = getIntent();

        // The intent must carry "obra", because its name is read just below; "municipio_id" falls
        // back to 0.
        viewModel.setSelected(intent.getParcelableExtra("obra"));
        viewModel.setPosition(intent.getIntExtra("municipio_id", 0));

        titleView.setText(viewModel.getSelected().getName());

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        bottomNavigation.setOnItemSelectedListener(this::showSelectedFragment);
        // "is_postes" defaults to true, so the postes tab opens unless the caller asks otherwise.
        // Setting the item runs the listener registered just above.
        bottomNavigation.setSelectedItemId(intent.getBooleanExtra("is_postes", true) ? R.id.navigation_postes : R.id.navigation_ordens);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selected) {
        if (selected.getItemId() == android.R.id.home) {
            // Up navigation runs the same callback as system back.
            backCallback.handleOnBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(selected);
    }

    private boolean showSelectedFragment(MenuItem item) {
        // The postes tab always opens. The ordens tab opens only while observeEnabled holds true;
        // otherwise an alert is shown and false keeps the previous tab selected.
        if (item.getItemId() == R.id.navigation_postes) {
            Bundle args = new Bundle();
            args.putParcelable("obra", viewModel.getSelected());

            postesFragment.setArguments(args);

            // The toolbar tap is rebound on each switch, so it loads choices for whichever tab is
            // shown.
            toolbar.setOnClickListener(this::enableEditing);

            fragmentManager.beginTransaction().replace(R.id.obrasFragment, postesFragment).commit();

            return true;
        } else if (viewModel.observeEnabled().getValue()) {
            Bundle args = new Bundle();
            args.putParcelable("obra", viewModel.getSelected());
            // Position holds the municipio id set in loadObraFromIntent.
            args.putInt("municipio_id", viewModel.getPosition().getValue());

            ordensFragment.setArguments(args);

            toolbar.setOnClickListener(this::disableEditing);

            fragmentManager.beginTransaction().replace(R.id.obrasFragment, ordensFragment).commit();

            return true;
        } else {
            MensagemUtil.showAlert(context,getString(R.string.error_loading_saved),getString(R.string.subtitle_buscar_obras));
        }

        return false;
    }

    private void enableEditing(View view) {
        viewModel.loadChoices(true);
    }

    private void disableEditing(View view) {
        viewModel.loadChoices(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(SelectionViewModel.class);

        setContentView(R.layout.activity_obras);

        context = this;

        postesFragment = new PostesFragment();
        ordensFragment = new OrdensServicoObraFragment();

        fragmentManager = getSupportFragmentManager();

        toolbar = findViewById(R.id.app_bar_obra);
        titleView = findViewById(R.id.text_view_obra_title);

        bottomNavigation = findViewById(R.id.nav_view_obras);

        // Enabled from the start, so it always intercepts back.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        observeViewModel();

        loadObraFromIntent();
    }
}
