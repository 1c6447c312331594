/*
 * Single-choice dialog built from TaggedValue options passed in its arguments, with a checkbox
 * alongside. Confirm reports the chosen option's code, its index, the checkbox state, the previous
 * preference and the dialog type to a ChoiceListener. Cancelling by the toolbar's navigation
 * button, back press or outside touch reports all nulls. The listener comes from setListener, or,
 * once cleared on detach, from a parent fragment or activity that implements the interface.
 * Arguments are read in onCreate, radio buttons built in onCreateView and clicks wired in
 * onViewCreated.
 */
package app.dialog;

import app.entity.TaggedValue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Objects;
import com.valvitec.administrador.siipmobile.R;

public class RadioChoiceDialog extends DialogFragment {
    private ArrayList<TaggedValue> options;
    private ChoiceListener listener;
    private RadioGroup radioGroup;
    private CheckBox checkBox;
    private Button confirmButton;
    private Toolbar toolbar;
    private Integer previousPreference;
    private String dialogType;

    public interface ChoiceListener {
        /**
         * Every argument is null on cancel; on confirm, position is the option's index and item is
         * its code.
         */
        void onChoiceMade(Integer item, Integer position, Boolean isChecked, Integer prevPreference, String dialogType);
    }

    // Each radio button's id is its index in the options list.
    private void populateOptions() {
        // Example: three options get ids 0, 1 and 2.
        for (int i = 0; i < this.options.size(); ++i) {
            RadioButton radioButton = new RadioButton(this.requireContext());
            radioButton.setText(this.options.get(i).getLabel());
            radioButton.setId(i);
            radioButton.setBottom(8);
            // Size is in scaled pixels, the default unit of setTextSize(float).
            radioButton.setTextSize(14.0F);
            this.radioGroup.addView(radioButton);
        }

        // Pre-checking the first option means confirm normally has a selection; an empty list
        // leaves nothing checked.
        if (!this.options.isEmpty()) {
            this.radioGroup.check(0);
        }
    }

    private void onCancelClicked(View view) {
        ChoiceListener target = this.target();
        if (target != null) target.onChoiceMade(null, null, null, null, null);
        this.dismiss();
    }

    private void onConfirmClicked(View view) {
        // With no checked button, as with an empty list, the dialog stays open and reports
        // nothing.
        if (this.radioGroup.getCheckedRadioButtonId() < 0) {
            return;
        }
        ChoiceListener target = this.target();
        // The checked id doubles as the index into options, as populateOptions assigned it.
        if (target != null) target.onChoiceMade(this.options.get(this.radioGroup.getCheckedRadioButtonId()).getCode(), this.radioGroup.getCheckedRadioButtonId(), this.checkBox.isChecked(), this.previousPreference, this.dialogType);
        this.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach makes target() fall back to the parent fragment or
        // activity.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Objects.requireNonNull(window);
            // Full width, with a height that fits the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toolbar.setNavigationOnClickListener(this::onCancelClicked);
        this.toolbar.setTitle(R.string.title_sync_planilha);
        this.confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    /** The listener, or after recreation a parent fragment or activity that implements it. */
    private ChoiceListener target() {
        if (this.listener != null) return this.listener;
        if (this.getParentFragment() instanceof ChoiceListener) return (ChoiceListener) this.getParentFragment();
        if (this.getActivity() instanceof ChoiceListener) return (ChoiceListener) this.getActivity();
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        ChoiceListener target = this.target();
        // A back press or outside touch ends up here and reports the same all-null result as the
        // toolbar's cancel.
        if (target != null) target.onChoiceMade(null, null, null, null, null);
        super.onCancel(dialogInterface);
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt gives 0 when the key is missing, so the previous preference is null only when
        // there are no arguments.
        this.previousPreference = this.getArguments() != null ? Integer.valueOf(this.getArguments().getInt("preferencia_anterior")) : null;
        this.options = this.getArguments() != null ? this.getArguments().getParcelableArrayList("itens") : new ArrayList<>();
        this.dialogType = this.getArguments() != null ? this.getArguments().getString("tipo_dialog") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        this.toolbar = view.findViewById(R.id.toolbar);
        this.radioGroup = view.findViewById(R.id.radioGroup);
        this.checkBox = view.findViewById(R.id.radioCheckBox);
        this.confirmButton = view.findViewById(R.id.radioDialogConfirmButton);
        this.populateOptions();
        return view;
    }
}
