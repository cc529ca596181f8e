package abs.ga.dialogs;

import abs.ga.GaLog;
import abs.ga.R;
import abs.ga.activity.SettingsActivity;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.CustomToast;
import abs.ga.util.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.sql.SQLException;

/**
 * Chooses settings access: view mode opens SettingsActivity with access mode 1 and no password;
 * edit mode needs the stored password and opens it with mode 2.
 */
public class SettingsPasswordDialog extends DialogFragment {

	private String title;

	public static final String PARAM_TITLE = "PARAM_TITLE";

	private EditText editPassword;

	private RadioButton radioViewMode, radioEditMode;

	private Button btnOk, btnCancel;

	private Activity activity;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		activity = requireActivity();

		Bundle arg = getArguments();
		if (arg != null) {
			title = arg.getString(PARAM_TITLE);
		}

		View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_settings_password, null);

		initComponents(v);
		initListeners();

		AlertDialog.Builder builder = new MaterialAlertDialogBuilder(requireContext()).setView(v);
		AlertDialog dialog = builder.create();
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/**
	 * Method to initialize components for dialog
	 * @param v View dialog
	 */
	private void initComponents(View v) {
		radioViewMode = v.findViewById(R.id.radioViewMode);
		radioEditMode = v.findViewById(R.id.radioEditMode);
		editPassword = v.findViewById(R.id.passwordSettings);
		btnOk = v.findViewById(R.id.btnQYes);
		btnCancel = v.findViewById(R.id.btnQNo);
		// The password field starts enabled only if the layout checks edit mode by default.
		editPassword.setEnabled(radioEditMode.isChecked());
		TextView txtTitle = v.findViewById(R.id.txtTitle);
		txtTitle.setText(title);
	}

	/**
	 * Method to initialize listeners for components in dialog
	 */
	private void initListeners() {
		radioViewMode.setOnClickListener(v -> radioViewModeOnClickListener());

		radioEditMode.setOnClickListener(v -> radioEditModeOnClickListener());

		btnOk.setOnClickListener(v -> btnOkOnClickListener());

		btnCancel.setOnClickListener(v -> btnCancelOnClickListener());

		// Enter on the hardware keyboard submits the form like OK does. Returning false lets the
		// key event continue to the field as well.
		editPassword.setOnKeyListener((v, keyCode, event) -> editPasswordOnKeyListener(keyCode, event));
	}

	/**
	 * Method to handle KeyPressed event on password EditText
	 * @param keyCode Keycode
	 * @param event KeyEvent
	 * @return false
	 */
	private boolean editPasswordOnKeyListener(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			btnOk.performClick();
		}
		return false;
	}

	/**
	 * Method handler for action on pressing "Cancel" button. Dismiss dialog.
	 */
	private void btnCancelOnClickListener() {
		editPassword.setEnabled(false);
		// The keyboard is hidden before dismissal so it does not remain over the activity.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dismiss();
	}

	/**
	 * Method handler for action on pressing "OK" button. If view mode checked, call SettingSActivity
	 * without password check. If edit mode checked - password check and then start SettingsActivity
	 */
	private void btnOkOnClickListener() {
		if (radioViewMode.isChecked()) {
			dismiss();
			Intent settingsIntent = new Intent(activity, SettingsActivity.class);
			settingsIntent.putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_VIEW);
			startActivity(settingsIntent);
		} else {
			try {
				String pass = DatabaseHelper.getInstance().getWebUserDbManager().getPDASettingsPassword();
				if (pass == null) {
					// When no password is stored, this fixed value is accepted instead.
					pass = "123";
				}

				// A stored empty password never matches. The input is trimmed, but the stored
				// value is compared exactly.
				if (!pass.isEmpty() && editPassword.getText().toString().trim().equals(pass)) {
					dismiss();
					Intent settingsIntent = new Intent(activity, SettingsActivity.class);
					settingsIntent.putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_EDIT);
					startActivity(settingsIntent);
					// Edit mode also finishes the calling activity, while view mode leaves it
					// running.
					getActivity().finish();

				} else {
					// A wrong password keeps the dialog open for another try.
					CustomToast.showLong(activity, R.string.msgInvalidPassword);
				}

			} catch (SQLException e) {
				// On a database error the dialog stays open.
				GaLog.e("SettingsPasswordDialog", e.getMessage());
				CustomToast.showLong(activity, R.string.CODE_UNEXPECTED);
			}
		}
	}

	/**
	 * Method handler for RadioButton EDIT_MODE
	 */
	private void radioEditModeOnClickListener() {
		editPassword.setEnabled(true);
		editPassword.requestFocus();
		// Forced because the field was disabled until now and may not bring up the keyboard on its
		// own.
		Utils.showKeyboardForced(requireActivity());
	}

	/**
	 * Method handler for RadioButton VIEW_MODE
	 */
	private void radioViewModeOnClickListener() {
		editPassword.setEnabled(false);
		// Clears any typed password so switching back to edit mode starts with an empty field.
		editPassword.setText(null);
	}
}
