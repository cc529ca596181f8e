/*
 * A dialog showing a progress layout with a message label, which callers can update through
 * setMessage. The user cannot cancel it, so the code that shows it must also dismiss it.
 */
package abs.ga.customviews;

import abs.ga.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MaterialProgressDialog extends AlertDialog {
    private final TextView messageView;

    public MaterialProgressDialog(Context context, String message) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The null root is used because the dialog, not an existing parent, supplies the container
        // once setView attaches the view.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.progress_dialog, null);
        messageView = view.findViewById(R.id.progress_dialog_message);
        messageView.setText(message);

        AlertDialog.Builder materialBuilder = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setCancelable(false);

        materialBuilder.create();

        setView(view);
        // Together with the next line, this blocks both the back button and outside touches from
        // closing the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * This updates the label kept from the inflated view, so it works before or after the dialog
     * is shown.
     */
    public void setMessage(String message){
        messageView.setText(message);
    }
}
