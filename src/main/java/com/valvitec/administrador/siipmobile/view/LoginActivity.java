package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.EmailViewModel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valvitec.administrador.siipmobile.R;

import app.sync.ApiClient;
import app.sync.LoginHelper;

import java.util.Calendar;
import java.util.Locale;

import ui.componentes.InputFilters;
import ui.componentes.PermissionUtils;

import app.db.MensagemUtil;

/**
 * Entry screen. The credentials and a device id go to EmailViewModel. An existing login opens
 * EscolherMunicipioEquipeActivity; a successful send opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private Context context;

    private EmailViewModel loginViewModel;

    private EditText usuarioEditText;
    private EditText senhaEditText;
    private Button entrarButton;
    private ImageButton tutoriaisImageButton;
    private TextView anoTextView;
    private TextView versaoTextView;
    private MaterialAlertDialogBuilder dialogBuilder;
    private AlertDialog dialog;

    /**
     * this method is used to set up the view of this activity:
     * initializes the shared preferences,
     * shows a message if the team is inactive,
     * checks if the user is logged in,
     * sets the focus to the user edit text,
     * sets the text of the year and version text views,
     * sets the filters to the user and password edit texts
     * and sets the on click listeners to the enter and tutoriais buttons
     */
    private void setupView() {
        // Set up first in setupView, before checkLoggedIn and before any click can reach
        // sendEmail.
        MensagemUtil.initPreferences(
                getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE));
        // The extra defaults to false, so the dialog appears only when the caller passes true. The
        // logout paths of other screens pass false.
        if (getIntent().getBooleanExtra("eqInativa", false)) {
            MensagemUtil.showDialog(context, getString(R.string.equipe_office_message), getString(R.string.nao_existe_equipe_disponivel_a_ser_acessada));
        }

        loginViewModel.checkLoggedIn();

        usuarioEditText.requestFocus();

        // The year comes from the device clock and is formatted with the default locale.
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        anoTextView.setText(String.format(Locale.getDefault(), "%d %s", ano,
                getString(R.string.empresa_sobrenome)));
        versaoTextView.setText("v3.9.2.0");

        // Both fields share the same filter instance.
        usuarioEditText.setFilters(new InputFilter[]{InputFilters.filter});
        senhaEditText.setFilters(new InputFilter[]{InputFilters.filter});

        entrarButton.setOnClickListener(v -> {
            String usuario = usuarioEditText.getText().toString();
            String senha = senhaEditText.getText().toString();

            LoginHelper tripHelper = new LoginHelper(this.context);

            ApiClient apiClient = new ApiClient(this.context);

            // Read again on every click; it is not cached.
            String id = getAparelhoId();

            loginViewModel.sendEmail(
                    usuario,
                    senha,
                    tripHelper,
                    apiClient,
                    id
            );
        });

        tutoriaisImageButton.setOnClickListener(v ->
                startActivity(new Intent(this.context, TutoriaisActivity.class)));
    }

    /**
     * Returns the device ID.
     * <p>
     * Starting from Android 10 (API level 29) the ANDROID_ID is used.
     * <p>
     * Before Android 10 the telephony device ID is used, falling back to the ANDROID_ID when it is null.
     *
     * @return The device ID.
     */
    private String getAparelhoId() {
        String deviceId;

        // From Q on, TelephonyManager.getDeviceId is not available to regular apps, so only
        // ANDROID_ID is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ → usar ANDROID_ID
            deviceId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } else {
            // Android 9 e anteriores → tentar TelephonyManager primeiro
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Below Q this call needs READ_PHONE_STATE, which requestPermissions asks for in
            // onCreate.
            String imei = null;
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // READ_PHONE_STATE not granted: use ANDROID_ID below
            }
            if (imei != null) {
                deviceId = imei;
            } else {
                // fallback se não conseguir IMEI
                deviceId = Settings.Secure.getString(
                        getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
            }
        }

        return deviceId;
    }

    /**
     * Displays a progress dialog.
     *
     * @param texto The ID of the text to display.
     */
    private void showProgressDialog(Integer texto) {
        dialogBuilder.setMessage(texto);
        dialog = dialogBuilder.show();
    }

    /**
     * Hides the progress dialog.
     *
     * @param sent value emitted by the ViewModel, not used
     */
    private void hideProgressDialog(Boolean sent) {
        dialog.dismiss();
    }

    /**
     * This method is called when the ViewModel emits errors
     *
     * @param errors an array of two string resource IDs: the title and the message of the dialog.
     */
    private void showErrorMessage(Integer[] errors) {
        String title = getString(errors[0]);
        String message = getString(errors[1]);
        MensagemUtil.showDialog(context, title, message);
    }

    /**
     * This method is called when the ViewModel emits to open the EscolherMunicipioEquipe activity
     *
     * @param loggedIn value emitted by the ViewModel, not used
     */
    private void openEscolherMunicipioEquipe(Boolean loggedIn) {
        // finish() keeps back from returning to the login screen.
        startActivity(new Intent(context, EscolherMunicipioEquipeActivity.class));
        finish();
    }

    /**
     * This method is called when the ViewModel emits to open the Main activity
     *
     * @param emailSent value emitted by the ViewModel, not used
     */
    private void openMain(Boolean emailSent) {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * this method is used to observe the view model
     * and call the corresponding methods to update the view
     */
    private void observeViewModel() {
        loginViewModel.loggedInState.observe(this, this::openEscolherMunicipioEquipe);
        loginViewModel.emailSentState.observe(this, this::openMain);
        loginViewModel.sendingState.observe(this, this::showProgressDialog);
        loginViewModel.sentState.observe(this, this::hideProgressDialog);
        loginViewModel.errorCodesState.observe(this, this::showErrorMessage);
    }

    /**
     * this method is called when the activity is created
     * this will initialize the view model,
     * the views in this activity and the progress dialog,
     * register the back press handling,
     * request the permissions,
     * observe the view model
     * and set up the view
     *
     * @param savedInstanceState the saved instance state of the activity
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        context = this;

        loginViewModel = new ViewModelProvider(this).get(EmailViewModel.class);

        usuarioEditText = findViewById(R.id.input_usuario);
        senhaEditText = findViewById(R.id.input_senha);
        anoTextView = findViewById(R.id.ano_text_view);
        versaoTextView = findViewById(R.id.versao_text_view);
        entrarButton = findViewById(R.id.entrar_button);
        tutoriaisImageButton = findViewById(R.id.all_tutorials_image_button);

        dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.DefaultDialog);
        dialogBuilder.setTitle(R.string.mensagem_pre_carregamento);
        dialogBuilder.setView(R.layout.layout_dialogo_carregando);

        // Enabled from construction, so back always asks first. Confirming finishes only this
        // activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            private void onExitConfirm(DialogInterface dialog, int which) {
                LoginActivity.this.finish();
            }

            private void onExitCancel(DialogInterface dialog, int which) {
            }

            // asks for confirmation before leaving the app
            @Override public void handleOnBackPressed() {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.pergunta_sair_aplicativo))
                        .setPositiveButton(getString(R.string.label_dialog_confirmed_redirect), this::onExitConfirm)
                        .setNegativeButton(getString(R.string.label_dialog_cancel), this::onExitCancel)
                        .create()
                        .show();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        requestPermissions();

        observeViewModel();

        setupView();
    }

    /**
     * This method is used to request permissions to use the device
     * specifically, the permissions to write to external storage,
     * read from external storage, access fine location,
     * access coarse location and read phone state.
     */
    private void requestPermissions() {
        PermissionUtils.requestMissingPermissions(this,
                1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
