package com.valvitec.administrador.siipmobile.view;

import app.viewmodel.CaptureViewModel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.valvitec.administrador.siipmobile.R;

import app.sync.SyncManager;
import app.sync.ApiClient;

import app.entity.DeviceKind;
import app.entity.ConfigValues;

import app.db.MensagemUtil;

import app.files.DirectoryController;

import ui.componentes.DebouncedClickListener;
import ui.componentes.PermissionUtils;

/**
 * Holds the user here until the device permission is approved. Back only shows a message. The
 * screen is left only by approval, which finishes it, or by the logout dialog.
 */
@SuppressLint("HardwareIds")
public class PermissaoAparelhoActivity extends AppCompatActivity {

    private CaptureViewModel pictureViewModel;
    private Context context;
    private Button permissaoButton;
    private ImageView iconImageView;
    private TextView mensagemTextView;
    private TextView contagemTextView;

    /**
     * Initializes the view model and sets the layout.
     * Sets up the back callback to prevent returning to the previous screen.
     * Initializes the views and sets up the view.
     *
     * @param savedInstanceState the saved instance state of the activity, if any
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pictureViewModel = new ViewModelProvider(this).get(CaptureViewModel.class);

        setContentView(R.layout.activity_permissao_aparelho);

        permissaoButton = findViewById(R.id.btn_solicitar_liberacao);
        iconImageView = findViewById(R.id.icone_celular);
        context = this;
        mensagemTextView = findViewById(R.id.mensagem_permissao);
        contagemTextView = findViewById(R.id.contagem_crescente);

        // Back never leaves; it only repeats the block message.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                MensagemUtil.showDialog(context,
                        getString(R.string.login_layout_block_message),
                        getString(R.string.login_layout_validate_login_message));
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        requestPhoneStatePermission();

        // loadStatus runs before the observers exist. LiveData hands the latest value to an
        // observer once it starts, so the first status still reaches onPermissaoStatus.
        setupView();

        observeViewModel();
    }

    /**
     * Requests the READ_PHONE_STATE permission.
     */
    private void requestPhoneStatePermission() {
        PermissionUtils.requestMissingPermissions(this,
                1,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Sets up the view for this activity.
     * <p>
     * Enables the up button in the action bar, loads the permission status,
     * sets up the permission button as a debounced click listener and sets an
     * on click listener to the icon image view to show the logout dialog.
     * </p>
     */
    private void setupView() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pictureViewModel.loadStatus();

        // Debounced so quick repeated taps do not submit the request more than once.
        permissaoButton.setOnClickListener(new DebouncedClickListener(this::onPermissaoClick));
        iconImageView.setOnClickListener(this::showSettingsDialog);
    }

    /**
     * Handles the permission button click event.
     * Submits the permission request for the municipality passed to this activity
     * and sets the button background color to blue.
     *
     * @param view the view that was clicked
     */
    private void onPermissaoClick(View view) {
        // The current button text and the label_pending text are passed along. The municipality id
        // is -1 when the extra is missing.
        pictureViewModel.submit(new SyncManager(context),
                new ApiClient(context),
                permissaoButton.getText().toString(),
                getString(R.string.label_pending),
                getIntent().getIntExtra("municipio_id", -1));
        // The colour changes at once, whatever the outcome; later states set their own colours.
        permissaoButton.setBackgroundColor(getResources().getColor(R.color.light_blue));
    }

    /**
     * Shows a confirmation dialog; confirming leaves this screen and goes back to the login.
     *
     * @param view the view that was clicked
     */
    private void showSettingsDialog(View view) {

        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.warning_msg_permission))
                .setPositiveButton(getString(R.string.label_dialog_confirmed_redirect), this::onSettingsConfirm)
                .setNegativeButton(getString(R.string.label_dialog_cancel), PermissaoAparelhoActivity::onSettingsCancel)
                .create()
                .show();
    }

    /**
     * Handles the confirmation of the dialog.
     * Passes a DirectoryController to the view model, starts the login activity
     * in a new task and finishes the current one.
     *
     * @param dialog The dialog that was clicked.
     * @param which  Which button was clicked.
     */
    private void onSettingsConfirm(DialogInterface dialog, int which) {
        // The DirectoryController call runs before the login screen is started.
        pictureViewModel.saveImage(new DirectoryController(context));

        Intent intent = new Intent(context, LoginActivity.class);
        // Clears the task, so back from the login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("eqInativa", false);
        startActivity(intent);
        finish();
    }

    /**
     * Handles the cancellation of the dialog.
     * This currently does nothing.
     *
     * @param dialog The dialog that was cancelled.
     * @param which  Which button was clicked.
     */
    private static void onSettingsCancel(DialogInterface dialog, int which) {
    }

    /**
     * Shows a message object emitted by the view model in a snackbar
     */
    private void showErrorMessage(ConfigValues message) {
        MensagemUtil.showSnackbar(findViewById(android.R.id.content),
                context,
                message.getName() != null ? message.getName() : getString(message.getRetries()),
                message.getTimeout());
    }

    /**
     * Enables the permission button, sets its text to send and its background to the approved color.
     *
     * @param isSaved value emitted by the view model, not used
     */
    private void enablePermissaoButton(Boolean isSaved) {
        permissaoButton.setEnabled(true);
        permissaoButton.setText(getString(R.string.label_send));
        permissaoButton.setBackgroundColor(getResources().getColor(R.color.approved_status_bg));
    }

    /**
     * Handles the permission state received from the ViewModel.
     * <p>
     * Depending on the state, it updates the UI elements accordingly:
     * - If the state is APPROVED, it updates the button to show approval and finishes the activity.
     * - If the state is BLOCKED, it shows a message and starts a countdown.
     * - If the state is PENDING, it shows a message and starts a countdown.
     * - Otherwise, it shows a default button state.
     * </p>
     *
     * @param state The permission state to handle.
     */
    private void onPermissaoStatus(String state) {
        // Approved closes this screen. Blocked and pending differ only in message and colour: both
        // disable the button and start a countdown of 5 on contagemTextView.
        if (DeviceKind.STATUS_APPROVED.equals(state)) {
            permissaoButton.setText(getString(R.string.label_permissao_aparelho_aprovada));
            permissaoButton.setEnabled(false);
            finish();
        } else if (DeviceKind.STATUS_BLOCKED.equals(state)) {
            mensagemTextView.setVisibility(View.VISIBLE);
            mensagemTextView.setText(getString(R.string.warning_msg_permission_blocked));
            mensagemTextView.setTextColor(getResources().getColor(R.color.login_message_error_color));
            permissaoButton.setText(getString(R.string.label_send));
            contagemTextView.setVisibility(View.VISIBLE);
            permissaoButton.setEnabled(false);
            long countdown = 5;
            pictureViewModel.startCountdown(contagemTextView, countdown);
        } else if (DeviceKind.STATUS_PENDING.equals(state)) {
            mensagemTextView.setVisibility(View.VISIBLE);
            mensagemTextView.setText(getString(R.string.warning_msg_permission_analise));
            mensagemTextView.setTextColor(getResources().getColor(R.color.fab_grey));
            permissaoButton.setText(getString(R.string.label_send));
            contagemTextView.setVisibility(View.VISIBLE);
            permissaoButton.setEnabled(false);
            long contador = 5;
            pictureViewModel.startCountdown(contagemTextView, contador);
        } else {
            // Any other status, including null, only resets the button text and leaves enabled
            // state and colour as they were.
            permissaoButton.setText(getString(R.string.label_send));
        }
    }

    /**
     * Shows a message to the user
     *
     * @param message the button text resource and the message text resource
     */
    private void showMessage(Integer[] message) {
        // message[0] is the button text resource and message[1] the message text resource. The
        // button is enabled again.
        permissaoButton.setText(message[0].intValue());
        permissaoButton.setEnabled(true);
        permissaoButton.setBackgroundColor(getResources().getColor(R.color.approved_status_bg));
        mensagemTextView.setVisibility(View.VISIBLE);
        mensagemTextView.setText(getString(message[1]));
        mensagemTextView.setTextColor(getResources().getColor(R.color.login_message_error_color));
    }

    /**
     * Hides the countdown view and enables the permission button with its default color
     *
     * @param loading value emitted by the view model, not used
     */
    private void hideMessage(Boolean loading) {
        // Undoes the disabled button and the visible countdown set by the blocked and pending
        // branches.
        permissaoButton.setBackgroundColor(getResources().getColor(R.color.approved_status_bg));
        permissaoButton.setEnabled(true);
        contagemTextView.setVisibility(View.GONE);
    }

    /**
     * Observes the view model and updates the UI accordingly.
     * <p>
     * Observes the message, saved, path, options and loading states. Each observable is used to
     * update a different part of the UI.
     * </p>
     */
    private void observeViewModel() {
        // path delivers the status string handled by onPermissaoStatus, options the two resource
        // ids used by showMessage.
        pictureViewModel.message.observe(this, this::showErrorMessage);
        pictureViewModel.saved.observe(this, this::enablePermissaoButton);
        pictureViewModel.path.observe(this, this::onPermissaoStatus);
        pictureViewModel.options.observe(this, this::showMessage);
        pictureViewModel.loading.observe(this, this::hideMessage);
    }

}
