/*
 * Runs a map screen whose buttons, switches and cards are set up from the intent's "tipo_mapa"
 * extra. All data work goes to the presenter view model. The activity reacts to the presenter's
 * LiveData by opening dialogs, changing controls or finishing with a result. The presenter must be
 * assigned through bindViewModel or configureByMapType before any click, sensor event, onRestart
 * or marker build reaches it. Sensors are registered in onResume and unregistered in onPause, and
 * their events feed the presenter's orientation values. Many paths end the activity with
 * RESULT_OK, either with an empty Intent or with a chosen plaqueta or coordinate.
 */
package com.valvitec.administrador.siipmobile.view.mapas;

import com.valvitec.administrador.siipmobile.R;
import app.entity.ConfigValues;
import app.entity.ItemDetalhe;
import app.entity.LocationRequest2;
import app.listener.LocationListener;
import app.map.CoordinateMapViewModel;
import app.map.PoleMapViewModel;
import app.map.PoleMapViewModel2;
import app.db.MensagemUtil;
import app.dialog.ItemDetalheDialogFragment;
import app.dialog.OrdemDialogFragment;
import app.dialog.PosteDialog;
import app.dialog.PosteDialogFragment;
import app.dialog.PosteInfoDialogFragment;
import app.dialog.PosteListFragment;
import app.model3.ParcelableSettings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import ui.componentes.DebouncedClickListener;
import ui.componentes.LocationTracker;
import ui.componentes.PermissionUtils;
import enums.TipoMapa;
import app.util.Pair2;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.valvitec.administrador.siipmobile.view.formularios.obras.PosteCriacaoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the dialogs it opens, so each dialog's callback lands in a
 * method here: PosteListFragment in onPosteSelected, PosteDialog in onFinished,
 * PosteDialogFragment in onPosteConfirmed, ItemDetalheDialogFragment in onItemAction and
 * OrdemDialogFragment in onOrdemSelected.
 */
@SuppressLint("ClickableViewAccessibility, UseSwitchCompatOrMaterialCode")
public class MapActivity extends AppCompatActivity
        implements LocationListener, PosteListFragment.OnPosteSelectedListener, PosteDialog.DoneListener,
        PosteDialogFragment.OnPosteConfirmListener, ItemDetalheDialogFragment.ItemActionListener,
        OrdemDialogFragment.OnOrdemSelectedListener {

    /**
     * The context.
     */
    protected Context context;
    /**
     * Inflated with no parent and used only as a template that buildMarkerIcon measures and draws
     * into a bitmap, so one view is reused for every marker.
     */
    private View markerView;
    private TextView markerText;
    private ImageView markerImage;
    /**
     * Null until bindViewModel or configureByMapType runs; both accept either view model type and
     * store it here.
     */
    private PoleMapViewModel2 presenter;
    /**
     * Read by onSelectLocationClick; while it is null, that button offers to exit instead of
     * returning a coordinate.
     */
    protected GeoPoint selectedLocation;
    /**
     * Handed to the presenter by onAddPosteClick so it can ask for the current position.
     */
    protected LocationTracker helper;
    private Switch labelSwitch;
    protected Switch mapTypeSwitch;
    protected Switch trafficSwitch;
    private FloatingActionButton removeFab;
    private FloatingActionButton addPosteFab;
    private FloatingActionButton completeFab;
    private FloatingActionButton labelFab;
    private FloatingActionButton selectFab;
    private FloatingActionMenu actionMenu;
    private FloatingActionButton syncFab;
    /**
     * Set up in onCreate with a centered pivot, a target angle of 0 and level 0.
     */
    protected RotateDrawable rotateDrawable;
    private RecyclerView recyclerView;
    private ImageView controlsIcon;
    private ImageView layerIcon1;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView labelText;
    private CardView infoCard;
    private CardView legendCard;
    private FloatingActionButton relocateFab;
    private FloatingActionButton filterFab;
    private FloatingActionButton legendFab;
    private FloatingActionButton toggleFab;
    /**
     * True while infoCard is collapsed; onControlsToggle, updateModeControls and showUiHidden keep
     * it in step with the card and the controlsIcon image.
     */
    private boolean controlsHidden;
    /**
     * Registered in onCreate; every result from the launched poste creation screen is routed to
     * onResultReturned.
     */
    private ActivityResultLauncher<Intent> posteResult;
    private FusedLocationProviderClient locationClient;
    /**
     * True while the system bars are showing, so the next toggle press hides them; hideSystemUi
     * sets it false and showSystemUi sets it true.
     */
    private boolean uiHidden;
    private View decorView;

    /**
     * The two sensors below feed gravity and geomagnetic readings to the presenter through
     * sensorListener.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorEventListener sensorListener;

    /**
     * Enters sticky immersive mode and installs showUiHidden as the visibility listener, so the
     * overlay controls fade out when the bars go away.
     */
    private void hideSystemUi() {
        uiHidden = false;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Replaces the showUiVisible listener that showSystemUi installed, so only one fade
        // handler is active at a time.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> showUiHidden(visibility));
    }

    /**
     * Passes the two location and two storage permissions to PermissionUtils with request code 1.
     */
    public void requestPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtils.requestMissingPermissions(this, 1, permissions);
    }

    /**
     * Collapses the menu, asks the presenter to recount evaluations and shows a success-tinted
     * snackbar.
     */
    public void onSaveSuccess() {
        actionMenu.close(true);
        presenter.countEvaluations();
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(R.string.msg_avaliacao_salva), Snackbar.LENGTH_LONG).setAction("Action", null);
        snackbar.setBackgroundTint(ContextCompat.getColor(context, R.color.colorSuccess));
        snackbar.show();
        // Sets RESULT_OK but does not finish, so the user stays on the map after saving.
        setResult(RESULT_OK, new Intent());
    }

    /**
     * Installed only for SELECIONAR_POSTE, where a press on the menu button shows distances
     * instead of expanding the menu.
     */
    private void onMenuButtonClick(View view) {
        presenter.showDistances();
    }

    /**
     * Keeps controlsHidden matched to the icon: R.drawable.ic_expandir while the card is gone,
     * R.drawable.ic_recolher while it is visible.
     */
    private void onControlsToggle(View view) {
        // Only infoCard is toggled here; legendCard keeps whatever visibility it had.
        if (controlsHidden) {
            controlsHidden = false;
            controlsIcon.setImageResource(R.drawable.ic_recolher);
            infoCard.setVisibility(View.VISIBLE);
        } else {
            controlsIcon.setImageResource(R.drawable.ic_expandir);
            infoCard.setVisibility(View.GONE);
            controlsHidden = true;
        }
    }

    /**
     * Renders the shared markerView into a new drawable; with a negative num, the text and its
     * visibility from the previous call are kept. A null num throws when it is unboxed for the
     * comparison.
     */
    public Drawable buildMarkerIcon(Integer num, Drawable markerDrawable) {
        markerImage.setImageDrawable(markerDrawable);
        if (num >= 0) {
            // The text is cleared first; with labels on, presenter.selectItem is asked for the
            // item, and the selectedCodeData observer in bindViewModel writes into markerText, so
            // the label is only in this bitmap if that value arrives before the draw below.
            markerText.setText("");
            if (labelSwitch.isChecked()) {
                presenter.selectItem(num);
                markerText.setVisibility(View.VISIBLE);
            } else {
                markerText.setVisibility(View.GONE);
            }
        }
        // UNSPECIFIED lets the view take its natural wrap size, and layout must follow measure; an
        // unmeasured view reports 0×0, and createBitmap rejects zero dimensions.
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());

        // ARGB_8888 keeps an alpha channel, so the area around the marker shape stays transparent
        // on the map.
        Bitmap bitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        markerView.draw(canvas);

        // A new drawable is made on each call, wrapped with the activity's resources so it uses
        // the screen density.
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Stores viewModel2 when it is non-null, else viewModel, then initializes it from the extras:
     * municipio_id defaults to 0, avaliacao_id to -1. Unlike bindViewModel, it registers no
     * observers.
     */
    public void configureByMapType(CoordinateMapViewModel viewModel2, PoleMapViewModel viewModel) {

        if (viewModel2 != null) {
            presenter = viewModel2;
        } else {
            presenter = viewModel;
        }

        presenter.initialize(getIntent().getIntExtra("municipio_id", 0), getIntent().getIntExtra("avaliacao_id", -1),
                (TipoMapa) getIntent().getSerializableExtra("tipo_mapa"));

        // A missing "tipo_mapa" extra makes this switch throw NullPointerException. Each case
        // hides the controls that its mode does not use, and anything not named keeps its layout
        // default.
        switch ((TipoMapa) getIntent().getSerializableExtra("tipo_mapa")) {
            case ORDENS:
                controlsIcon.setVisibility(View.VISIBLE);
                removeFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
                labelFab.setLabelText(getString(R.string.fab_ver_postes));
                legendFab.setLabelText(getString(R.string.fab_ir_para_ordem));
                mapTypeSwitch.setVisibility(View.VISIBLE);
                mapTypeSwitch.setChecked(false);
                break;
            case POSTES:
                labelSwitch.setChecked(true);
                removeFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                legendFab.setVisibility(View.GONE);
                controlsIcon.setVisibility(View.GONE);
                mapTypeSwitch.setVisibility(View.VISIBLE);
                break;
            case AVALIACAO:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                legendFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                removeFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
                syncFab.setVisibility(View.VISIBLE);
                completeFab.setVisibility(View.VISIBLE);
                mapTypeSwitch.setVisibility(View.VISIBLE);
                controlsIcon.setVisibility(View.GONE);
                labelFab.setVisibility(View.GONE);
                break;
            // Has no break, so it falls into default, which only breaks.
            case RECEM_CRIADOS:
                legendFab.setVisibility(View.GONE);
                labelFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
                controlsIcon.setVisibility(View.GONE);
            default:
                break;
            // Changes the menu icon and rebinds the menu button to onMenuButtonClick, so the menu
            // acts as a single distances button in this mode.
            case SELECIONAR_POSTE:
                labelSwitch.setChecked(true);
                controlsIcon.setVisibility(View.GONE);
                actionMenu.getMenuIconView().setImageResource(R.drawable.ic_distancias);

                removeFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                addPosteFab.setVisibility(View.GONE);
                legendFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
                labelFab.setVisibility(View.GONE);

                mapTypeSwitch.setVisibility(View.VISIBLE);

                actionMenu.setOnMenuButtonClickListener(this::onMenuButtonClick);
                break;
            // This is the only mode in which the switch shows relocateFab, whose click returns the
            // chosen coordinate.
            case SELECIONAR_COORDENADA:
                relocateFab.setVisibility(View.VISIBLE);
                labelSwitch.setVisibility(View.VISIBLE);
                controlsIcon.setVisibility(View.GONE);
                legendFab.setVisibility(View.GONE);
                removeFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                labelFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
                break;
            // As the last case, it needs no break.
            case ORDEM_UNICA:
                removeFab.setVisibility(View.GONE);
                selectFab.setVisibility(View.GONE);
                labelFab.setVisibility(View.GONE);
                filterFab.setVisibility(View.GONE);
        }

        // ordem_id defaults to 0 when the extra is absent.
        presenter.refreshForMode(getIntent().getIntExtra("ordem_id", 0));

        // Both cards start hidden in every mode, which matches controlsHidden being set true in
        // onCreate.
        infoCard.setVisibility(View.GONE);
        legendCard.setVisibility(View.GONE);

        // Loads osmdroid's global settings from the default shared preferences before the map uses
        // them.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));

        controlsIcon.setOnClickListener(this::onControlsToggle);

        toggleFab.setOnClickListener(this::onUiToggleClick);

        actionMenu.setOnTouchListener(this::onMenuTouch);

        actionMenu.setOnMenuToggleListener(this::onMenuToggled);

        relocateFab.setOnClickListener(this::onSelectLocationClick);

        addPosteFab.setOnClickListener(this::onAddPosteClick);

        selectFab.setOnClickListener(this::onFilterClick);

        legendFab.setOnClickListener(this::onLegendClick);

        removeFab.setOnClickListener(this::onRemoveClick);

        labelFab.setOnClickListener(this::onLabelClick);

        // syncFab calls onNavigateClick, filterFab calls onSyncClick and completeFab calls
        // onCompleteClick, each wrapped in DebouncedClickListener, unlike the buttons above.
        syncFab.setOnClickListener(new DebouncedClickListener(this::onNavigateClick));
        filterFab.setOnClickListener(new DebouncedClickListener(this::onSyncClick));
        completeFab.setOnClickListener(new DebouncedClickListener(this::onCompleteClick));

        // This is a click listener, not a checked-change listener, so the setChecked calls in
        // configureByMapType and updateModeControls do not trigger presenter.onResume; only a user
        // tap does.
        labelSwitch.setOnClickListener(this::onSwitchChanged);

    }

    /**
     * Both buttons end the activity with RESULT_OK. Yes goes through returnLocation with the
     * coordinate, and No goes through cancelExit with an empty Intent.
     */
    public void confirmLocation(GeoPoint coord) {

        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.titulo_aviso)
                .setMessage(R.string.msg_confirmar_localizacao)
                .setPositiveButton(R.string.sim, (dialog, which) -> returnLocation(coord, dialog, which))
                .setNegativeButton(R.string.nao, (dialog, which) -> cancelExit(dialog, which))
                .show();

    }

    /**
     * A null poste_id means the item is an order, so its poles are loaded; otherwise a pole info
     * dialog opens for that id.
     */
    @Override
    public void onItemAction(Integer ordem_id, Integer poste_id) {

        if (poste_id == null) {
            presenter.loadOrderPoles(ordem_id);
        } else {
            PosteInfoDialogFragment info = new PosteInfoDialogFragment(poste_id);
            info.setArguments(new Bundle());
            info.show(getSupportFragmentManager(), PosteInfoDialogFragment.TITLE);
        }

    }

    /**
     * Callback from PosteDialogFragment, opened by showAvaliacao; passes the edited code and base
     * straight to the presenter.
     */
    @Override
    public void onPosteConfirmed(Integer poste_id, String poste_codigo, String poste_base) {
        presenter.updateEvaluation(poste_id, poste_codigo, poste_base);
    }

    /**
     * Callback from PosteDialog, opened by showTrocaPlaqueta; reports true, while onResultReturned
     * reports false for the poste creation screen.
     */
    @Override
    public void onFinished() {
        presenter.onEvaluationSaved(true);
    }

    /**
     * Passes each location fix straight to the presenter.
     */
    @Override
    public void onLocation(Location loc) {
        presenter.onLocationUpdate(loc);

    }


    /**
     * Any touch on the menu area closes it. Returning false leaves the event unconsumed, so the
     * view's own touch handling still runs.
     */
    private boolean onMenuTouch(View view, MotionEvent motionEvent) {
        actionMenu.close(true);
        return false;
    }

    /**
     * While open, the menu is stretched to fill its parent, so a tap anywhere outside its buttons
     * reaches onMenuTouch and closes it; toggleFab is hidden meanwhile and restored on close.
     */
    private void onMenuToggled(boolean onMenu) {

        if (onMenu) {
            toggleFab.setVisibility(View.GONE);
            actionMenu.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            actionMenu.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            toggleFab.setVisibility(View.VISIBLE);
            actionMenu.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            actionMenu.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Binds views and sets up the back handling, the result launcher and the sensor listener; it
     * does not assign the presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa);

        context = this;
        // Matches the collapsed infoCard that configureByMapType sets up.
        controlsHidden = true;
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        helper = new LocationTracker(context);

        recyclerView = findViewById(R.id.recycler_mapa_itens);
        controlsIcon = findViewById(R.id.icon_controles);
        layerIcon1 = findViewById(R.id.icon_camada);
        statusIcon = findViewById(R.id.icon_status_mapa);
        titleText = findViewById(R.id.text_titulo_mapa);
        labelText = findViewById(R.id.text_rotulo_mapa);

        infoCard = findViewById(R.id.card_info_mapa);
        legendCard = findViewById(R.id.card_legenda_mapa);

        selectFab = findViewById(R.id.fab_selecionar);
        removeFab = findViewById(R.id.fab_remover);
        legendFab = findViewById(R.id.fab_legenda);
        addPosteFab = findViewById(R.id.fab_adicionar_poste);
        filterFab = findViewById(R.id.fab_filtro);
        actionMenu = findViewById(R.id.fab_menu_mapa);
        syncFab = findViewById(R.id.fab_sincronizar);
        completeFab = findViewById(R.id.fab_concluir);
        labelFab = findViewById(R.id.fab_rotulos);
        relocateFab = findViewById(R.id.fab_reposicionar);

        labelSwitch = findViewById(R.id.switch_rotulos);
        trafficSwitch = findViewById(R.id.switch_trafego);
        mapTypeSwitch = findViewById(R.id.switch_tipo_mapa);

        // With a null root, the layout's own root parameters are ignored, and the view is measured
        // by buildMarkerIcon rather than by a parent.
        markerView = getLayoutInflater().inflate(R.layout.marcador_mapa, null);

        markerImage = markerView.findViewById(R.id.image_marcador);
        markerText = markerView.findViewById(R.id.text_marcador);

        toggleFab = findViewById(R.id.fab_alternar_tela);

        decorView = getWindow().getDecorView();

        // Starting true means the first press on toggleFab enters immersive mode.
        uiHidden = true;

        rotateDrawable = new RotateDrawable();
        rotateDrawable.setToDegrees(0);
        rotateDrawable.setPivotX(0.5f);
        rotateDrawable.setPivotY(0.5f);
        rotateDrawable.setLevel(0);

        // Prompts before leaving when an evaluation is open or a coordinate is being picked. Yes
        // finishes with RESULT_OK, and No leaves the activity open.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            private void confirmExit(DialogInterface dialog, int which) {
                MapActivity.this.setResult(RESULT_OK);
                MapActivity.this.finish();
            }

            private static void ignoreExit(DialogInterface dialog, int which) {
            }

            @Override
            public void handleOnBackPressed() {
                // avaliacao_id defaults to -1 when absent, so a plain map with mode POSTES exits
                // at once, while SELECIONAR_COORDENADA still prompts even without an evaluation
                // id.
                if (MapActivity.this.getIntent().getIntExtra("avaliacao_id", -1) != -1 ||
                        MapActivity.this.getIntent().getSerializableExtra("tipo_mapa") == TipoMapa.SELECIONAR_COORDENADA) {
                    new MaterialAlertDialogBuilder(MapActivity.this.context)
                            .setTitle(R.string.titulo_sair)
                            .setMessage(R.string.msg_sair_sem_salvar)
                            .setPositiveButton(R.string.sim, (dialog, which) -> confirmExit(dialog, which))
                            .setNegativeButton(R.string.nao, (dialog, which) -> ignoreExit(dialog, which))
                            .show();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };

        // Tied to this activity's lifecycle, so the callback is only active while the activity is
        // at least started.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Must be registered here in onCreate, because activity result launchers have to be
        // registered before the activity is started.
        posteResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onResultReturned(result));

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // getDefaultSensor returns null on a device without that sensor.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sensorListener = new SensorEventListener() {

            // Starting at 0 makes the first event pass the 30-second check.
            private long lastUpdate = 0;

            @Override
            public void onSensorChanged(android.hardware.SensorEvent sensorEvent) {

                // Every event updates gravity or geomagnetic values; only the orientation
                // recompute below is throttled.
                if (sensorEvent.sensor == accelerometer) {
                    presenter.setGravity(sensorEvent.values);
                } else if (sensorEvent.sensor == magnetometer) {
                    presenter.setGeomagnetic(sensorEvent.values);
                }

                long curTime = System.currentTimeMillis();
                // Example: events at t, t+10s and t+31s call updateOrientation at t and t+31s, but
                // not at t+10s.
                if ((curTime - lastUpdate) > 30000) {
                    // only allow one update every 30s.
                    lastUpdate = curTime;

                    presenter.updateOrientation();
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };

    }

    /**
     * Unregisters both sensors registered in onResume, so no readings reach the presenter while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(sensorListener, accelerometer);
        sensorManager.unregisterListener(sensorListener, magnetometer);
    }

    /**
     * Reloads the mode's items when the activity comes back from being stopped, for example after
     * PosteCriacaoActivity closes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.refreshModeItems(getIntent().getIntExtra("ordem_id", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both sensors share one listener, which tells them apart by comparing the event's sensor
        // with these fields.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Returns the chosen plaqueta under "plaqueta_selecionada", the same key returnPlaqueta uses,
     * and closes the map.
     */
    @Override
    public void onPosteSelected(String plaqueta_selecionada) {
        Intent intent = new Intent();
        intent.putExtra("plaqueta_selecionada", plaqueta_selecionada);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The chosen ordem_id is not passed on; the presenter is only asked to show orders.
     */
    @Override
    public void onOrdemSelected(int ordem_id) {
        presenter.showOrders();
    }

    /**
     * Collapses the menu first. Without a selected location, it offers to leave without a result
     * instead.
     */
    private void onSelectLocationClick(View view) {
        actionMenu.close(true);

        if (selectedLocation != null) {
            confirmLocation(selectedLocation);
        } else {

            // Yes ends the activity through onExitConfirmed with an empty Intent, and No only
            // dismisses the dialog.
            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.atencao)
                    .setMessage(R.string.msg_sem_localizacao_sair)
                    .setPositiveButton(R.string.sim, (dialog, which) -> onExitConfirmed(dialog, which))
                    .setNegativeButton(R.string.nao, (dialog, which) -> ignoreDialog(dialog, which))
                    .show();

        }
    }

    /**
     * Hands the location helper to the presenter; the list of works to pick from arrives later on
     * filterDataData and is shown by showPosteList.
     */
    private void onAddPosteClick(View view) {
        presenter.requestLocation(helper);
    }

    /**
     * Bound to selectFab.
     */
    private void onFilterClick(View view) {
        presenter.loadClosest();
    }

    /**
     * Bound to legendFab, whose label configureByMapType and updateModeControls set to
     * fab_ir_para_ordem.
     */
    private void onLegendClick(View view) {
        presenter.focusOnPole();
    }

    /**
     * Bound to removeFab.
     */
    private void onRemoveClick(View view) {
        presenter.loadRecentAndFocus();
    }

    /**
     * Bound to labelFab; the presenter's mode change comes back through modeChangedData to
     * updateModeControls.
     */
    private void onLabelClick(View view) {
        presenter.toggleMode();
    }

    /**
     * Finishes with RESULT_OK and an empty Intent, so the caller gets no coordinate.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * The caller reads the coordinate from the double extras "Latitude" and "Longitude".
     */
    private void returnLocation(GeoPoint coord, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("Latitude", coord.getLatitude());
        intent.putExtra("Longitude", coord.getLongitude());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No-op, so the dialog simply dismisses and the activity stays.
     */
    private static void ignoreDialog(DialogInterface dialog, int which) {
    }

    /**
     * Used for No in confirmLocation; it still finishes, with RESULT_OK and an empty Intent
     * instead of a coordinate.
     */
    private void cancelExit(DialogInterface dialog, int which) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Alternates between immersive mode and the normal system bars, based on uiHidden.
     */
    private void onUiToggleClick(View view) {
        if (uiHidden) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }

    /**
     * Clearing all flags brings the bars back. The visibility listener is swapped to
     * showUiVisible, so the overlays fade back in.
     */
    private void showSystemUi() {
        uiHidden = true;
        decorView.setSystemUiVisibility(0);
        decorView.setOnSystemUiVisibilityChangeListener(this::showUiVisible);
    }

    /**
     * Reverses showUiHidden by returning each control to offset 0 and full opacity. The cards end
     * INVISIBLE rather than GONE, and controlsIcon shows the expand image to match.
     */
    private void showUiVisible(int visibility) {
        controlsIcon.setImageResource(R.drawable.ic_expandir);
        toggleFab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tela_cheia));
        controlsIcon.animate().translationY(0F).alpha(1.0F);
        labelSwitch.animate().translationY(0F).alpha(1.0F);
        trafficSwitch.animate().translationY(0F).alpha(1.0F);
        mapTypeSwitch.animate().translationY(0F).alpha(1.0F);
        actionMenu.animate().translationY(0F).alpha(1.0F);
        infoCard.animate().translationY(0F).alpha(1.0F);
        legendCard.animate().translationY(0F).alpha(1.0F);

        actionMenu.setVisibility(View.VISIBLE);
        infoCard.setVisibility(View.INVISIBLE);
        legendCard.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the top controls up and the menu down by 100 pixels while fading them out.
     * controlsHidden is set true, so the next controls toggle shows the card.
     */
    private void showUiHidden(int visibility) {
        toggleFab.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sair_tela_cheia));
        labelSwitch.animate().translationY(-100).alpha(0.0F);
        trafficSwitch.animate().translationY(-100).alpha(0.0F);
        mapTypeSwitch.animate().translationY(-100).alpha(0.0F);
        infoCard.animate().translationY(-100).alpha(0.0F);
        legendCard.animate().translationY(-100).alpha(0.0F);
        controlsIcon.animate().translationY(-100).alpha(0.0F);
        actionMenu.animate().translationY(100).alpha(0.0F);
        actionMenu.setVisibility(View.INVISIBLE);
        controlsHidden = true;
    }

    /**
     * Bound to syncFab.
     */
    private void onNavigateClick(View view) {
        presenter.checkAllEvaluated();
    }

    /**
     * Bound to filterFab.
     */
    private void onSyncClick(View view) {
        presenter.loadFilters();
    }

    /**
     * Bound to completeFab; it shows the same success feedback and result as a save, without
     * finishing.
     */
    private void onCompleteClick(View view) {
        onSaveSuccess();
    }

    /**
     * Bound to labelSwitch taps; it calls the presenter's onResume, not the activity's.
     */
    private void onSwitchChanged(View view) {
        presenter.onResume();
    }

    /**
     * getMaxSize() and getRetries() are both used as string resource ids here, so they must hold
     * valid R.string ids.
     */
    private void showMessage(ConfigValues configValues) {
        MensagemUtil.mostrar(context, getString(configValues.getMaxSize()), getString(configValues.getRetries()));
    }

    /**
     * Uses the name when it is non-null and otherwise the string resource from getRetries();
     * getTimeout() is passed through as the third argument.
     */
    private void showSnackbarMessage(ConfigValues configValues) {
        MensagemUtil.mostrarSnackbar(findViewById(android.R.id.content), context,
                configValues.getName() != null ? configValues.getName() : getString(configValues.getRetries()),
                configValues.getTimeout());
    }

    /**
     * Opens the order dialog with is_mapa set true; its selection comes back to onOrdemSelected.
     */
    private void openOrdemMap(Integer ordem_map) {

        Bundle arguments = new Bundle();
        OrdemDialogFragment details = new OrdemDialogFragment();
        arguments.putInt("ordem_id", ordem_map);
        arguments.putBoolean("is_mapa", true);
        details.setOrdemListener(this);
        details.setArguments(arguments);
        details.show(getSupportFragmentManager(), OrdemDialogFragment.dialogName);
    }

    /**
     * Both branches end in the collapsed state: controlsHidden true, the R.drawable.ic_expandir
     * icon and infoCard gone, matching onControlsToggle.
     */
    private void updateModeControls(Boolean ordens) {
        // With true, filterFab is shown, legendFab and controlsIcon are hidden and both switches
        // are checked; false gives the reverse, the same setup configureByMapType uses for ORDENS.
        // A null value throws when unboxed.
        if (ordens) {
            controlsIcon.setVisibility(View.GONE);
            filterFab.setVisibility(View.VISIBLE);
            labelFab.setLabelText(getString(R.string.fab_ver_ordens));
            legendFab.setVisibility(View.GONE);
            mapTypeSwitch.setChecked(true);
            labelSwitch.setChecked(true);
            actionMenu.close(true);
        } else {
            controlsIcon.setVisibility(View.VISIBLE);
            filterFab.setVisibility(View.GONE);
            labelFab.setLabelText(getString(R.string.fab_ver_postes));
            legendFab.setLabelText(getString(R.string.fab_ir_para_ordem));
            legendFab.setVisibility(View.VISIBLE);
            mapTypeSwitch.setChecked(false);
            labelSwitch.setChecked(false);
            actionMenu.close(true);

        }
        controlsIcon.setImageResource(R.drawable.ic_expandir);
        controlsHidden = true;
        infoCard.setVisibility(View.GONE);
    }

    /**
     * The raw list is put as a parcelable ArrayList, so every element must be Parcelable; the
     * chosen pole comes back to onPosteSelected.
     */
    private void showNumerosPostes(ArrayList postes) {
        PosteListFragment details = new PosteListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("lista_postes", postes);
        details.setCallback(this);
        details.setArguments(arguments);
        details.show(getSupportFragmentManager(), "Dialog Numeros Postes");

    }

    /**
     * The action chosen in the dialog comes back to onItemAction.
     */
    private void showOpcoesMapa(ItemDetalhe itemDetalhe) {

        ItemDetalheDialogFragment opcoes = new ItemDetalheDialogFragment(itemDetalhe);
        opcoes.setItemListener(this);
        opcoes.show(getSupportFragmentManager(), "Dialog Opcoes Mapa");

    }

    /**
     * A null idPoste throws when unboxed for putInt; completion comes back to onFinished.
     */
    private void showTrocaPlaqueta(Integer idPoste) {

        PosteDialog troca = new PosteDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("poste_id", idPoste);
        troca.setListener(this);
        troca.setArguments(arguments);
        troca.show(getSupportFragmentManager(), "Dialog Troca Plaqueta Poste");

    }

    /**
     * Shows or hides statusIcon and labelText together.
     */
    private void setLabelsVisible(Boolean visible) {

        int state = visible ? View.VISIBLE : View.GONE;
        statusIcon.setVisibility(state);
        labelText.setVisibility(state);

    }

    /**
     * Expects a pair: index 0 is the poste id and index 1 the position; an array shorter than 2
     * throws. Confirmation comes back to onPosteConfirmed.
     */
    private void showAvaliacao(Integer[] poste_id) {

        PosteDialogFragment avaliacao = new PosteDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("poste_id", poste_id[0]);
        arguments.putInt("posicao", poste_id[1]);
        avaliacao.setListener(this);
        avaliacao.setArguments(arguments);
        avaliacao.show(getSupportFragmentManager(), "Dialog Avaliacao Mapa");
    }

    /**
     * getRadius() is used as a drawable resource id for the base image, and getInterval() as a
     * color resource id, with 0 meaning the default marker color.
     */
    protected Drawable createMarkerDrawable(LocationRequest2 locationRequest2) {
        Drawable image = ContextCompat.getDrawable(context, locationRequest2.getRadius());
        if (locationRequest2.getInterval() != 0) {
            image.setTint(ContextCompat.getColor(context, locationRequest2.getInterval()));
        } else {
            image.setTint(ContextCompat.getColor(context, R.color.marcador_padrao));
        }

        // Index 0 is drawn first, so the overlay chosen below sits on top of the tinted base.
        Drawable[] layers = new Drawable[2];
        layers[0] = image;
        TipoMapa tipo = presenter.getModeData().getValue();
        // Exact items get the exato overlay in any mode; active items get ativo only in ORDENS or
        // ORDEM_UNICA; anything else, including a null mode before one is set, gets padrao.
        if (locationRequest2.isExact()) {
            layers[1] = ContextCompat.getDrawable(context, R.drawable.marker_overlay_exato);
        } else if (tipo != null && (tipo.equals(TipoMapa.ORDENS) || tipo.equals(TipoMapa.ORDEM_UNICA)) && locationRequest2.isActive()) {
            layers[1] = ContextCompat.getDrawable(context, R.drawable.marker_overlay_ativo);
        } else {
            layers[1] = ContextCompat.getDrawable(context, R.drawable.marker_overlay_padrao);
        }
        return new LayerDrawable(layers);
    }

    /**
     * The erro flag does not change the result: it is always RESULT_OK with an empty Intent.
     */
    private void finishWithResult(Boolean erro) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Runs for every result from the poste creation screen, including a cancel, and reports false
     * to the presenter.
     */
    private void onResultReturned(ActivityResult result) {
        presenter.onEvaluationSaved(false);
    }

    /**
     * Yes saves the order and exits through saveOrdemAndExit, and No leaves the map open.
     */
    private void showPosteOptions(Integer ordem_id) {

        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.titulo_salvar_ordem)
                .setMessage(R.string.msg_salvar_ordem_sair)
                .setPositiveButton(R.string.sim, (dialog, which) -> saveOrdemAndExit(ordem_id, dialog, which))
                .setNegativeButton(R.string.nao, (dialog, which) -> dismissDialog(dialog, which))
                .show();

    }

    private void returnPlaqueta(String plaqueta) {
        Intent intent = new Intent();
        intent.putExtra("plaqueta_selecionada", plaqueta);
        setResult(RESULT_OK, intent);
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
    }

    /**
     * Finishes right after calling saveEvaluation, without waiting on any outcome from the
     * presenter.
     */
    private void saveOrdemAndExit(Integer ordem_id, DialogInterface dialog, int which) {

        presenter.saveEvaluation(ordem_id);
        setResult(RESULT_OK, new Intent());
        finish();

    }

    private static void acknowledgeDialog(DialogInterface dialog, int which) {

    }

    /**
     * which is the index picked in showPosteList's list and is passed on for the creation screen.
     * setCancelable(false) means only the buttons close this dialog.
     */
    private void showObraSelection(Pair2<List<ParcelableSettings>, Integer[]> selection, DialogInterface dialog, int which) {

        new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.msg_criar_poste)
                .setPositiveButton(R.string.sim, (dialogA, whichA) -> openPosteCreation(selection, which, dialogA, whichA))
                .setNeutralButton(R.string.cancelar, (dialogA, whichA) -> cancelDialog(dialogA, whichA))
                .setCancelable(false)
                .show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
    }

    /**
     * which indexes both halves of the pair, so the list and the id array must be aligned: picking
     * the second work uses getFirst().get(1) and getSecond()[1].
     */
    private void openPosteCreation(Pair2<List<ParcelableSettings>, Integer[]> selection, int which, DialogInterface dialog, int id) {

        Intent intent = new Intent(context, PosteCriacaoActivity.class);
        intent.putExtra("obra_id", selection.getFirst().get(which).getId());
        intent.putExtra("poste_id", selection.getSecond()[which]);
        intent.putExtra("editar_poste", false);
        intent.putExtra("is_fechamento_ordem_obra", false);
        posteResult.launch(intent);

    }

    /**
     * Builds the choice list from each item's getDescricao() in list order, so a position maps
     * straight to the index used in openPosteCreation; an empty list shows a notice instead.
     */
    private void showPosteList(Pair2<List<ParcelableSettings>, Integer[]> selection) {

        if (!selection.getFirst().isEmpty()) {
            actionMenu.close(true);

            String[] options = new String[selection.getFirst().size()];
            for (int i = 0; i < selection.getFirst().size(); i++) {
                options[i] = selection.getFirst().get(i).getDescricao();
            }

            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.titulo_escolher_obra))
                    .setItems(options, (dialog, which) -> showObraSelection(selection, dialog, which))
                    .create().show();

        } else {

            actionMenu.close(true);

            new MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.atencao)
                    .setMessage(R.string.msg_nenhuma_obra)
                    .setPositiveButton("Ok", (dialog, which) -> acknowledgeDialog(dialog, which))
                    .show();
        }

    }

    /**
     * The Boolean value is not read; any refresh just collapses the menu.
     */
    private void onLoadingDone(Boolean aBoolean) {
        actionMenu.close(true);
    }

    /**
     * Stores viewModel2 when it is non-null, else viewModel, then observes the presenter's
     * LiveData with the activity as lifecycle owner, so events arrive only while it is started.
     * Each call adds new lambda observers, so it should run once per presenter.
     */
    protected void bindViewModel(CoordinateMapViewModel viewModel2, PoleMapViewModel viewModel) {
        if (viewModel2 != null) {
            presenter = viewModel2;
        } else {
            presenter = viewModel;
        }
        presenter.dialogsData.observe(this, configValues -> showMessage(configValues));
        presenter.messagesData.observe(this, configValues -> showSnackbarMessage(configValues));
        presenter.modeChangedData.observe(this, aBoolean -> updateModeControls(aBoolean));
        presenter.distancesData.observe(this, arrayList -> showNumerosPostes(arrayList));
        presenter.detailData.observe(this, itemDetalhe -> showOpcoesMapa(itemDetalhe));
        presenter.selectedIndexData.observe(this, idPoste -> showTrocaPlaqueta(idPoste));
        presenter.postesVisibleData.observe(this, visible -> setLabelsVisible(visible));
        presenter.evaluationSelectionData.observe(this, poste_id -> showAvaliacao(poste_id));
        // Writes the code into the shared markerView's text, which buildMarkerIcon draws into the
        // next marker bitmap.
        presenter.selectedCodeData.observe(this, markerText::setText);
        presenter.evaluationDoneData.observe(this, erro -> finishWithResult(erro));
        presenter.evaluatedCountData.observe(this, ordem_id -> showPosteOptions(ordem_id));
        presenter.selectedPoleData.observe(this, plaqueta -> returnPlaqueta(plaqueta));
        presenter.filterDataData.observe(this, selection -> showPosteList(selection));
        presenter.refreshedData.observe(this, aBoolean -> onLoadingDone(aBoolean));
        presenter.selectedOrderData.observe(this, ordem_id -> openOrdemMap(ordem_id));
    }
}
