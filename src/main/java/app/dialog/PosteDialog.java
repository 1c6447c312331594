/*
 * Dialog that loads a record by the "poste_id" argument through PosteViewModel2 and lets the user
 * save a code typed into its input field. onCreateView finds the views, registers the observers,
 * then starts the load and wires the buttons. The view model drives the UI: statusText sets the
 * title, showInfo switches to an info-only view and message shows a notice. saved tells the
 * DoneListener and closes the dialog.
 */
package app.dialog;

import app.db.MensagemUtil;
import app.entity.ConfigValues;
import app.viewmodel2.PosteViewModel2;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;
import com.valvitec.administrador.siipmobile.R;

public class PosteDialog extends DialogFragment {
    private PosteViewModel2 viewModel;
    private DoneListener listener;

    private TextView titleView;
    private EditText inputField;
    private TextView subtitleView;
    private Button cancelButton;
    private Button saveButton;

    public interface DoneListener {
        void onFinished();
    }

    private void loadPoste() {
        BaseBundle args = getArguments();
        // Arguments are required; getInt yields 0 if "poste_id" is absent.
        Objects.requireNonNull(args);
        viewModel.load(args.getInt("poste_id"));
        saveButton.setOnClickListener(this::onSaveClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onSaveClicked(View view) {
        // Sends the raw text, which may be empty; the outcome comes back through the saved
        // observer.
        viewModel.save(inputField.getText().toString());
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void showMessage(ConfigValues values) {
        // The value from getRetries is used as a string resource id for the text, and getTimeout
        // is passed along with it.
        MensagemUtil.show(getView(), requireContext(), getString(values.getRetries()), values.getTimeout());
    }

    private void showLoaded(Boolean loaded) {
        // The Boolean is not read: any emission shows the info line and hides the input and save
        // button, leaving only cancel.
        subtitleView.setVisibility(View.VISIBLE);
        inputField.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
    }

    private void setStatusText(String text) {
        titleView.setText(text);
    }

    private void onSaveFinished(Boolean finished) {
        // The listener must be set before a save completes; the dialog closes right after
        // notifying it.
        listener.onFinished();
        dismiss();
    }

    private void observeViewModel() {
        // The fragment itself is the lifecycle owner, so updates arrive only while the fragment is
        // started.
        viewModel.message.observe(this, this::showMessage);
        viewModel.showInfo.observe(this, this::showLoaded);
        viewModel.statusText.observe(this, this::setStatusText);
        viewModel.saved.observe(this, this::onSaveFinished);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // 90% of the full display width, for example 1080 px wide gives 972 px; the height wraps
        // the content.
        int width = (int)Math.round((double)displayMetrics.widthPixels * 0.9D);
        Objects.requireNonNull(this.getDialog()).getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(DoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poste_dialog, container, false);
        // Scoped to this dialog fragment, so the same view model instance is kept across
        // configuration changes.
        this.viewModel = (new ViewModelProvider(this)).get(PosteViewModel2.class);
        this.titleView = view.findViewById(R.id.statusBarTextView);
        this.inputField = view.findViewById(R.id.codigo_poste);
        this.subtitleView = view.findViewById(R.id.statusBarInfo);
        this.cancelButton = view.findViewById(R.id.btnCancelar);
        this.saveButton = view.findViewById(R.id.btnSave);
        this.observeViewModel();
        this.loadPoste();
        return view;
    }
}
