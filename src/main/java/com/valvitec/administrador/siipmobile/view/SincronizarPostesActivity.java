/*
 * Runs the poles sync screen, which has five progress rows, each made of a bar, a status text and
 * an icon. onCreate builds a SyncController for the municipio id passed in the intent and
 * registers a RefreshTask, which links it to the shared SessionViewModel, as the controller's
 * observer. The activity never writes sync state to the views directly: every update arrives
 * through the view model's LiveData, and observeViewModel routes each stream to one render method.
 * The start button passes the controller and the team and municipio ids to the view model. Areas
 * chosen in the dialog return through onAreasSelected, and both onPause and onStop ask the view
 * model to finish the session.
 */
package com.valvitec.administrador.siipmobile.view;

import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.entity.ItemCollection;
import app.dialog.AreaSelectionFragment;
import app.model6.CodeDescription;
import app.sync.ApiClient;
import app.sync.SyncController;
import app.sync.SyncManager;
import app.viewmodel.SessionViewModel;
import ui.componentes.RefreshTask;

import com.valvitec.administrador.siipmobile.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SincronizarPostesActivity extends AppCompatActivity implements AreaSelectionFragment.OnAreasSelectedListener {

    // Application components
    private Context context;

    // Views
    private TextView versionText;
    private Button homeButton;
    private Button startButton;
    /**
     * The five modes each own a bar, a status text and an icon, and the digit in each name ties
     * them to the modeNValuesData and modeNMessageData streams in observeViewModel.
     */
    private ProgressBar mode1ProgressBar;
    private ProgressBar mode2ProgressBar;
    private ProgressBar mode3ProgressBar;
    private ProgressBar mode4ProgressBar;
    private ProgressBar mode5ProgressBar;
    private ImageView mode1IconImageView;
    private ImageView mode2IconImageView;
    private ImageView mode3IconImageView;
    private ImageView mode4IconImageView;
    private ImageView mode5IconImageView;
    private TextView mode1TextView;
    private TextView mode2TextView;
    private TextView mode3TextView;
    private TextView mode4TextView;
    private TextView mode5TextView;

    // ViewModel
    private SessionViewModel viewModel;

    // Sync
    private SyncController syncController;

    /**
     * Called last in onCreate, so every view field is already bound and every observer already
     * registered before the summary is requested.
     */
    private void setupViews() {

        // Set app version
        versionText.setText("3.9.2.0");

        // Get session info
        int municipioId = getIntent().getIntExtra("municipio_id", -1);

        // Save municipio ID for internal use
        viewModel.saveSelection(municipioId);
        // The summary comes back through summaryLiveData, which opens the area selection dialog in
        // showAreasDialog.
        viewModel.loadSummary();

        // Hide home button
        homeButton.setVisibility(View.GONE);

        // Set listeners
        homeButton.setOnClickListener(v -> goHome(v));
        // A click disables the button in startSync, and only updateButtons enables it again.
        startButton.setOnClickListener(v -> startSync(v));
    }

    /*
    Navigate to the initial screen on clicking BACK button
     */
    private void goHome(View view) {
        // finishAffinity clears this activity and those below it in the task, so the new
        // MainActivity is left without the sync screen behind it.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /*
    Start synchronization task
     */
    private void startSync(View view) {

        // Disable start button
        view.setEnabled(false);

        // Get session info
        int equipeId = getIntent().getIntExtra("equipe_id", -1);
        // getIntExtra returns -1 when the caller did not pass the extra, and that -1 goes to the
        // view model unchanged.
        int municipioId = getIntent().getIntExtra("municipio_id", -1);

        // Start sync
        viewModel.startSync(syncController, equipeId, municipioId,
                new SyncManager(context), new ApiClient(context));
    }

    /*
    Show status message for current operation
     */
    private void showAlert(ConfigValues values) {

        // A nonzero retries value is used as a string resource id for the text; at zero, the raw
        // name is shown instead, and the timeout value is passed as the message's last argument.
        MensagemUtil.showMessage(findViewById(android.R.id.content), context,
                values.getRetries() == 0 ? values.getName() : getString(values.getRetries()), values.getTimeout());
    }

    /*
    Show status message for current operation
     */
    private void showSnackbar(ConfigValues values) {

        // Chooses the text the same way as showAlert, but here the timeout value is read as a
        // color resource for the background tint.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                values.getRetries() == 0 ? values.getName() : getString(values.getRetries()), Snackbar.LENGTH_LONG);

        // Colorir a mensagem Snackbar
        snackbar.setBackgroundTint(getResources().getColor(values.getTimeout()));

        // The text view is looked up in the Snackbar's own layout, so longer messages can wrap to
        // three lines.
        snackbar.show(); // Exibir Snackbar

        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(3);
    }

    /*
    Update progress bar 1
     */
    private void updateMode1(Integer[] values) {
        // values holds progress, max, shown count and total; for example {3, 10, 3, 10} fills the
        // bar to 3 of 10 and sets the text to "3 de 10", so the array needs at least four entries.
        mode1ProgressBar.setMax(values[1]);
        mode1ProgressBar.setProgress(values[0]);
        mode1TextView.setText(MessageFormat.format("{0} de {1}", values[2], values[3]));
    }

    /*
    Update progress bar 5
     */
    private void updateMode5(Integer[] values) {
        // Reads the same four-entry array as updateMode1.
        mode5ProgressBar.setMax(values[1]);
        mode5ProgressBar.setProgress(values[0]);
        mode5TextView.setText(MessageFormat.format("{0} de {1}", values[2], values[3]));
    }

    /*
    Update progress bar 4
     */
    private void updateMode4(Integer[] values) {
        // Reads the same four-entry array as updateMode1.
        mode4ProgressBar.setMax(values[1]);
        mode4ProgressBar.setProgress(values[0]);
        mode4TextView.setText(MessageFormat.format("{0} de {1}", values[2], values[3]));
    }

    /*
    Update progress bar 2
     */
    private void updateMode2(Integer[] values) {
        // Reads the same four-entry array as updateMode1.
        mode2ProgressBar.setMax(values[1]);
        mode2ProgressBar.setProgress(values[0]);
        mode2TextView.setText(MessageFormat.format("{0} de {1}", values[2], values[3]));
    }

    /*
    Update progress bar 3
     */
    private void updateMode3(Integer[] values) {
        // Reads the same four-entry array as updateMode1.
        mode3ProgressBar.setMax(values[1]);
        mode3ProgressBar.setProgress(values[0]);
        mode3TextView.setText(MessageFormat.format("{0} de {1}", values[2], values[3]));
    }

    /*
    Open activity to get device permission
     */
    private void openPermissionActivity(Integer[] data) {

        // Create intent
        Intent intent = new Intent(context, PermissaoAparelhoActivity.class);
        // Only the first entry of the emitted array is read; it is forwarded as the municipio id.
        intent.putExtra("municipio_id", data[0]);

        startActivity(intent);
    }

    /*
    Show dialog to collect areas for synchronization
     */
    private void showAreasDialog(ItemCollection itemCollection) {

        FragmentManager fm = getSupportFragmentManager();
        // summaryLiveData can emit again, for example to a recreated activity, so the tag check
        // stops a second copy of the dialog being stacked on one already shown.
        if (fm.findFragmentByTag("Dialog Fragment Areas") != null) {
            return;
        }
        AreaSelectionFragment editNameDialogFragment = new AreaSelectionFragment();

        // Configurar diálogo como não cancelável por toque externo
        editNameDialogFragment.setCancelable(false);

        // Envia as áreas para edição do diálogo
        Bundle args = new Bundle();
        // The full list, the preselected ids and the new-areas flag travel in the fragment
        // arguments under these three keys.
        args.putParcelableArrayList("full", itemCollection.getItems());
        args.putIntegerArrayList("pre", itemCollection.getIds());
        args.putBoolean("new_areas", itemCollection.isActive());
        editNameDialogFragment.setArguments(args);

        // This tag must match the lookup above, or the duplicate check never finds the dialog.
        editNameDialogFragment.show(fm, "Dialog Fragment Areas");
    }

    /*
    Update Back and Next buttons visibility and enabled state
     */
    private void updateButtons(Integer[] values) {
        // Both entries are used directly as View visibility constants, such as View.VISIBLE or
        // View.GONE.
        homeButton.setVisibility(values[0]);
        startButton.setVisibility(values[1]);
        // Re-enables the button that startSync disabled, so another sync can be started.
        startButton.setEnabled(true);
    }

    /*
    Reset all modes icons: setting invisible
     */
    private void resetIcons(Boolean visible) {
        // Esconder ícones das etapas
        mode3IconImageView.setVisibility(View.INVISIBLE);
        mode2IconImageView.setVisibility(View.INVISIBLE);
        mode4IconImageView.setVisibility(View.INVISIBLE);
        mode5IconImageView.setVisibility(View.INVISIBLE);
        mode1IconImageView.setVisibility(View.INVISIBLE);
        // Resetar barras de progresso
        mode4ProgressBar.setProgress(0);
        mode2ProgressBar.setProgress(0);
        mode3ProgressBar.setProgress(0);
        mode5ProgressBar.setProgress(0);
        // Only the progress is zeroed; each bar's max and the "de" text keep their last values
        // until the next updateModeN call.
        mode1ProgressBar.setProgress(0);
    }

    /*
    Show mode 1 sync icon
     */
    private void showMode1Icon(Integer src) {
        // src is a drawable resource id that the view model emits.
        mode1IconImageView.setImageDrawable(ContextCompat.getDrawable(context, src));
        mode1IconImageView.setVisibility(View.VISIBLE);
    }

    /*
    Show mode 5 sync icon
     */
    private void showMode5Icon(Integer src) {
        mode5IconImageView.setImageDrawable(ContextCompat.getDrawable(context, src));
        mode5IconImageView.setVisibility(View.VISIBLE);
    }

    /*
    Show mode 4 sync icon
     */
    private void showMode4Icon(Integer src) {
        mode4IconImageView.setImageDrawable(ContextCompat.getDrawable(context, src));
        mode4IconImageView.setVisibility(View.VISIBLE);
    }

    /*
    Show mode 2 sync icon
     */
    private void showMode2Icon(Integer src) {
        mode2IconImageView.setImageDrawable(ContextCompat.getDrawable(context, src));
        mode2IconImageView.setVisibility(View.VISIBLE);
    }

    /*
    Show mode 3 sync icon
     */
    private void showMode3Icon(Integer src) {
        mode3IconImageView.setImageDrawable(ContextCompat.getDrawable(context, src));
        mode3IconImageView.setVisibility(View.VISIBLE);
    }

    /*
    Observe LiveData
     */
    private void observeViewModel() {

        // Reset modes icons on sync start
        viewModel.loadingData.observe(this, this::resetIcons);

        viewModel.messageData.observe(this, this::showAlert);

        viewModel.timedMessageData.observe(this, this::showSnackbar);

        // Each mode has one values stream for its bar and text and one message stream for its
        // icon.
        viewModel.mode1ValuesData.observe(this, this::updateMode1);

        viewModel.mode1MessageData.observe(this, this::showMode1Icon);

        viewModel.mode5ValuesData.observe(this, this::updateMode5);

        viewModel.mode5MessageData.observe(this, this::showMode5Icon);

        viewModel.mode4ValuesData.observe(this, this::updateMode4);

        viewModel.mode4MessageData.observe(this, this::showMode4Icon);

        viewModel.mode2ValuesData.observe(this, this::updateMode2);

        viewModel.mode2MessageData.observe(this, this::showMode2Icon);

        viewModel.mode3ValuesData.observe(this, this::updateMode3);

        viewModel.mode3MessageData.observe(this, this::showMode3Icon);

        // Despite its name, this stream drives the visibility of the two buttons, not of the bars.
        viewModel.progressVisibilityData.observe(this, this::updateButtons);

        // Each emission on this stream starts PermissaoAparelhoActivity.
        viewModel.syncValuesData.observe(this, this::openPermissionActivity);

        viewModel.summaryLiveData.observe(this, this::showAreasDialog);
    }

    /*
    Update areas with user selection
     */
    @Override
    public void onAreasSelected(ArrayList<CodeDescription> areas, ArrayList<Integer> ids) {

        // This is the listener callback this activity implements for AreaSelectionFragment; it
        // passes the chosen areas and their ids to the view model.
        viewModel.addSelected(areas, ids);
    }

    /*
    Create Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ViewModelProvider returns the same SessionViewModel across configuration changes, so
        // LiveData state survives rotation.
        super.onCreate(savedInstanceState);

        // Inicializa viewmodel
        viewModel = (new ViewModelProvider(this)).get(SessionViewModel.class);

        // Detectar objetos Closeable não fechados
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy())
                .detectLeakedClosableObjects()
                ;
        // The builder starts from the current policy, so existing checks stay active and leaked
        // Closeable detection is added to them.
        StrictMode.setVmPolicy(builder.build());

        // setContentView must come before any findViewById call, or those lookups return null.
        setContentView(R.layout.activity_atualizar_postes);

        // Save context
        this.context = this;

        // Get municipio ID from intent
        int municipioId = getIntent().getIntExtra("municipio_id", -1);

        // Instancia SyncController
        Context appContext = getApplication().getApplicationContext();
        // The application context is passed so that the controller does not hold this activity.
        syncController = new SyncController(appContext, municipioId);

        // Instancia RefreshTask e registra como observer

        RefreshTask refreshViewTask = new RefreshTask(viewModel, syncController);

        // The controller must exist before the RefreshTask that wraps it is created and
        // registered.
        syncController.addObserver(refreshViewTask);

        // Get the UI elements by ID and cast.
        versionText = (TextView)findViewById(R.id.cadastro_version_TextView);
        mode1ProgressBar = (ProgressBar)findViewById(R.id.atualizacao_menu_progressbar_1);
        mode1TextView = (TextView)findViewById(R.id.atualizacao_menu_status_textview_1);
        mode1IconImageView = (ImageView)findViewById(R.id.atualizacao_menu_icon_imageview_1);
        mode5ProgressBar = (ProgressBar)findViewById(R.id.atualizacao_menu_progressbar_5);
        mode5TextView = (TextView)findViewById(R.id.atualizacao_menu_status_textview_5);
        mode5IconImageView = (ImageView)findViewById(R.id.atualizacao_menu_icon_imageview_5);
        mode4ProgressBar = (ProgressBar)findViewById(R.id.atualizacao_menu_progressbar_4);
        mode4TextView = (TextView)findViewById(R.id.atualizacao_menu_status_textview_4);
        mode4IconImageView = (ImageView)findViewById(R.id.atualizacao_menu_icon_imageview_4);
        mode2ProgressBar = (ProgressBar)findViewById(R.id.atualizacao_menu_progressbar_2);
        mode2TextView = (TextView)findViewById(R.id.atualizacao_menu_status_textview_2);
        mode2IconImageView = (ImageView)findViewById(R.id.atualizacao_menu_icon_imageview_2);
        mode3ProgressBar = (ProgressBar)findViewById(R.id.atualizacao_menu_progressbar_3);
        mode3TextView = (TextView)findViewById(R.id.atualizacao_menu_status_textview_3);
        mode3IconImageView = (ImageView)findViewById(R.id.atualizacao_menu_icon_imageview_3);
        homeButton = (Button) findViewById(R.id.atualizacao_menu_back_button);
        startButton = (Button) findViewById(R.id.atualizacao_menu_next_button);

        // Manually set the progress text
        mode1TextView.setText(R.string.status_syncfotos);
        // All five rows start with the same status string until their first values emission
        // replaces it.
        mode5TextView.setText(R.string.status_syncfotos);
        mode4TextView.setText(R.string.status_syncfotos);
        mode2TextView.setText(R.string.status_syncfotos);
        mode3TextView.setText(R.string.status_syncfotos);

        // Manage back button press with behavior added to the dispatcher
        OnBackPressedCallback back = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                // Back presses only show this dialog; the callback is enabled from the start, so
                // the default finish never runs here.
                MensagemUtil.showDialog(context,
                        getString(R.string.backbuttonphrase),
                        getString(R.string.backbuttonphrase_ok)
                );
            }
        };
        // Passing this activity as owner ties the callback to its lifecycle, so it is removed
        // automatically on destroy.
        getOnBackPressedDispatcher().addCallback(this, back);

        // Observar mudanças dos LiveData
        observeViewModel();

        // Configurar elementos visuais
        setupViews();
    }

    /*
    Pause the activity
     */
    @Override
    public void onPause() {
        super.onPause();

        // Runs on every pause as well as on every stop, so the view model receives finishSession
        // twice when the screen goes to the background.
        viewModel.finishSession(syncController);
    }

    /*
    Stop the activity
     */
    @Override
    public void onStop() {
        super.onStop();

        // Reached after onPause, so finishSession has already been called once by this point.
        viewModel.finishSession(syncController);
    }
}
