/*
 * Shows a message with a title from the fragment arguments and a single OK button that dismisses
 * it. The dialog cannot be cancelled by back press or an outside touch, and the host gets no
 * callback.
 */
package abs.ga.dialogs;

import abs.ga.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SimpleMessageDialog extends DialogFragment {

	private String title;

	private String message;

	public static final String PARAM_TITLE = "PARAM_TITLE";

	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	private Button btnOk;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without arguments, title and message stay null when passed to the text views.
		Bundle arg = getArguments();
		if (arg != null) {
			title = arg.getString(PARAM_TITLE);
			message = arg.getString(PARAM_MESSAGE);
		}

		View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_message_box, null);

		initComponents(v);
		initListeners();

		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
		AlertDialog dialog = builder.create();
		// Set on the fragment, which hands its own flag to the dialog after onCreateDialog.
		setCancelable(false);
		// Blocks closing by a touch outside the dialog window.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	private void initListeners() {
		// Only closes the dialog; nothing is reported to the activity.
		btnOk.setOnClickListener(v -> {
			dismiss();
		});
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

		// OK is bound to the btnY id, the same id the question dialogs use for their yes button.
		btnOk = v.findViewById(R.id.btnY);
	}

}
