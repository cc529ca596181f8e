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

/**
 * Yes/No dialog. Only Yes notifies the activity, which must then implement
 * QuestionYesNoDialogListener; No only closes the dialog.
 */
public class QuestionYesNoDialog extends DialogFragment {

	private String title;

	private String message;

	public static final String PARAM_TITLE = "PARAM_TITLE";

	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	private Activity activity;

	private Button btnYes, btnNo;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = requireActivity();

		Bundle arg = getArguments();
		if (arg != null) {
			title = arg.getString(PARAM_TITLE);
			message = arg.getString(PARAM_MESSAGE);
		}

		View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_question_yes_no, null);

		initComponents(v);
		// Must follow initComponents, which assigns btnYes and btnNo.
		initListeners();

		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
		AlertDialog dialog = builder.create();
		// Without a cancel path, the user must pick one of the two buttons to close the dialog.
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * Method to initialize all action listeners for all dialog
	 */
	private void initListeners() {
		
		btnYes.setOnClickListener(v -> buttonYesPressed());

		btnNo.setOnClickListener(v -> buttonNoPressed());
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
	}

	/**
	 * Method handler for action on pressing Yes button. Invokes linked callback on activity
	 */
	private void buttonYesPressed() {
		((QuestionYesNoDialogListener)activity).actionYes();
		// Called after actionYes, so the callback runs before the fragment is removed.
		this.dismiss();
	}

	/**
	 * Method handler for action on pressing No button. Dismissing dialog
	 */
	private void buttonNoPressed() {
		this.dismiss();
	}

	public interface QuestionYesNoDialogListener {
		void actionYes();
	}
}
