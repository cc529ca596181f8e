/*
 * Asks a yes, no or cancel question with title and message from the arguments. The dialog cannot
 * be closed by back press or an outside touch, so it closes through one of its three buttons. Each
 * button calls the matching method on the host activity, which must implement
 * QuestionYesNoCancelDialogListener, and then dismisses.
 */
package abs.ga.dialogs;

import abs.ga.R;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class QuestionYesNoCancelDialog extends DialogFragment {

    private String title;

    private String message;

    public static final String PARAM_TITLE = "PARAM_TITLE";

    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    private Activity activity;

    private Button btnYes, btnNo, btnCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored for the button handlers, which cast it to the listener when clicked.
        activity = requireActivity();

        Bundle arg = getArguments();
        if (arg != null) {
            title = arg.getString(PARAM_TITLE);
            message = arg.getString(PARAM_MESSAGE);
        }

        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_question_yes_no_cancel, null);

        initComponents(v);
        // initComponents must run first, because the listeners are set on the button fields it
        // assigns.
        initListeners();

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
        AlertDialog dialog = builder.create();
        // Blocks back-press dismissal, which would close the dialog without any listener call.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void initListeners() {
        btnYes.setOnClickListener(v -> btnYesOnClickListener());

        btnNo.setOnClickListener(v -> btnNoOnClickListener());

        btnCancel.setOnClickListener(v -> btnCancelOnClickListener());
    }

    /**
     * Method to initialize all components in dialog
     *
     * @param v
     *            View from dialog
     */
    private void initComponents(View v) {
        TextView txtMessage = v.findViewById(R.id.txtMessageYesNo);
        txtMessage.setText(message);
        TextView txtTitle = v.findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        btnYes = v.findViewById(R.id.btnY);
        btnNo = v.findViewById(R.id.btnN);
        btnCancel = v.findViewById(R.id.btnC);
    }

    /**
     * Method handler for action on pressing Cancel button
     */
    private void btnCancelOnClickListener() {
        ((QuestionYesNoCancelDialogListener)activity).actionCancelQYNC();
        // The callback runs before dismiss, while the dialog is still attached.
        this.dismiss();
    }

    /**
     * Method handler for action on pressing No button. Invokes linked callback on activity
     */
    private void btnNoOnClickListener() {
        ((QuestionYesNoCancelDialogListener)activity).actionNoQYNC();
        this.dismiss();
    }

    /**
     * Method handler for action on pressing YES button. Invokes linked callback on activity
     */
    private void btnYesOnClickListener() {
        ((QuestionYesNoCancelDialogListener)activity).actionYesQYNC();
        this.dismiss();
    }

    /**
     * The QYNC suffix keeps these method names apart from actionYes, which
     * ErrorTransactionDialogListener and QuestionYesNoDialogListener both declare. An activity
     * implementing those two shares one actionYes for both.
     */
    public interface QuestionYesNoCancelDialogListener {
        void actionYesQYNC();
        void actionNoQYNC();
        void actionCancelQYNC();
    }
}
