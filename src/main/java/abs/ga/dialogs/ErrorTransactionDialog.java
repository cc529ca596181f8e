/*
 * Shows a non-cancellable error dialog whose title and message come from the fragment arguments,
 * with an optional call button. onCreateDialog reads the arguments, inflates the layout, binds the
 * text and buttons, and only then wires the listeners, because those need the button fields.
 * Pressing call notifies the host activity through ErrorTransactionDialogListener and dismisses;
 * the other button only dismisses.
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

public class ErrorTransactionDialog extends DialogFragment {

	public static final String PARAM_TITLE = "PARAM_TITLE";

	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	public static final String PARAM_CALL_BUTTON_ACTIVE = "PARAM_CALL_BUTTON_ACTIVE";

	private String title;

	private String message;

	/**
	 * Stays true only when no arguments bundle exists. If a bundle is passed without this key,
	 * getBoolean returns false and the call button is hidden.
	 */
	private boolean callButtonActive = true;

	private Activity activity;

	private Button btnCall;

	private Button btnNo;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept so the call handler can cast it to the listener. A host that does not implement
		// ErrorTransactionDialogListener throws ClassCastException on the click, not here.
		activity = requireActivity();

		Bundle arg = getArguments();
		if (arg != null) {
			title = arg.getString(PARAM_TITLE);
			message = arg.getString(PARAM_MESSAGE);
			callButtonActive = arg.getBoolean(PARAM_CALL_BUTTON_ACTIVE);
		}

		View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_error_transaction, null);

		initComponents(v);
		initListeners();

		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
		AlertDialog dialog = builder.create();
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * Method to initialize all action listeneres in dialog
	 */
	private void initListeners() {

		btnCall.setOnClickListener(v -> btnCallOnClickListener());

		btnNo.setOnClickListener(v -> btnNoOnClickListener());

		// GONE also removes the button from layout, so the no button takes its space.
		if (!callButtonActive) {
			btnCall.setVisibility(View.GONE);
		}
	}

	/**
	 * Method to initialize all components in dialog
	 * @param v View from dialog
	 */
	private void initComponents(View v) {

		TextView txtMessage = v.findViewById(R.id.txtMessageYesNo);
		txtMessage.setText(message);
		TextView txtTitle = v.findViewById(R.id.txtTitle);
		txtTitle.setText(title);

		btnCall = v.findViewById(R.id.btnY);
		btnNo = v.findViewById(R.id.btnN);
	}

	/**
	 * Method handler for action on pressing NO (Cancel) button
	 */
	private void btnNoOnClickListener() {
		this.dismiss();
	}

	/**
	 * Method handler for action on pressing YES (CALL) button. Invokes linked callback on activity
	 */
	private void btnCallOnClickListener() {
		((ErrorTransactionDialogListener)activity).actionYes();
		this.dismiss();
	}

	/**
	 * The host activity implements this to react to the call button.
	 */
	public interface ErrorTransactionDialogListener {
		void actionYes();
	}
}
