/*
 * Shows a non-cancellable dialog explaining a permission step. The permission name from the
 * arguments is formatted into both the title and the step-four text. OK only dismisses it and
 * gives no callback to the host.
 */
package abs.ga.dialogs;

import abs.ga.R;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class PermissionDialog extends DialogFragment {

	private String permissionName;

	public static final String PARAM_PERMISSION_NAME = "PARAM_PERMISSION_NAME";

	private Button btnOk;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arg = getArguments();
		if (arg != null) {
			// Without arguments, permissionName stays null and is still passed to the string
			// formats below.
			permissionName = arg.getString(PARAM_PERMISSION_NAME);
		}

		View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_permission, null);

		initComponents(v);
		initListeners();

		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
		AlertDialog dialog = builder.create();
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	private void initListeners() {
		// Dismisses only; the host gets no result from this dialog.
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
		TextView txtTitle = v.findViewById(R.id.txtTitle);
		TextView txtPoint4 = v.findViewById(R.id.txtPoint4);
		btnOk = v.findViewById(R.id.btnOk);

		txtTitle.setText(getString(R.string.msgGaPermission, permissionName));

		// Html.fromHtml renders the markup in the formatted resource string instead of showing the
		// tags as text.
		txtPoint4.setText(Html.fromHtml(getString(R.string.msgPermissionStep4, permissionName)));
	}

}
