package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Locker;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.CustomToast;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First step of locker feeding: the user scans or types a locker's tracking id. An active locker of
 * the last customer becomes the current locker and the garment scan screen opens for it; this
 * screen stays below it, so the next locker can be scanned when that screen closes.
 */
public class LockerFeedingActivity extends AppCompatActivity {

    private boolean keyboardDisplayed;
    private EditText txtLockerIDCode;
    private ImageView keyboardImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_feeding);
        ToolbarUtil.initToolbar(this);
        // The keyboard starts hidden. Ids usually come from a scanner, and the keyboard image
        // toggles the keyboard when an id has to be typed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtLockerIDCode = findViewById(R.id.txtLockerIDCode);
        keyboardImage = findViewById(R.id.keyboardLockerFeeding);
        txtLockerIDCode.setOnEditorActionListener((textView, i, keyEvent) -> scanLockerEditorActionListener());
        // toggleKeyboard returns the new keyboard state, which is kept for the next tap.
        keyboardImage.setOnClickListener(v -> keyboardDisplayed = Utils.toggleKeyboard(getApplicationContext(), keyboardImage.getWindowToken(), keyboardDisplayed));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again when the garment scan screen closes, so the next locker starts with an empty,
        // focused field.
        txtLockerIDCode.setText("");
        txtLockerIDCode.requestFocus();
    }

    private boolean scanLockerEditorActionListener() {
        scanLockerAction(txtLockerIDCode.getText().toString());
        // The editor action is not consumed, so the default handling still follows.
        return false;
    }

    private void scanLockerAction(String lockerTrackingId) {
        // Only lockers of the last customer are looked up. The same tracking id of another
        // customer counts as not found.
        Locker locker = DatabaseHelper.getInstance().getLockerDbManager().getLocker(lockerTrackingId, GarmentAssistantApp.getLastCustomer().getCustomerId());
        if (locker == null) {
            CustomToast.showLong(this, R.string.msgLockerNotFound);
        } else if (!locker.isActive()) {
            CustomToast.showLong(this, R.string.msgLockerInactive);
        } else {
            GarmentAssistantApp.setCurrentLocker(locker);
            startActivity(new Intent(this, GarmentScanActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            // The field is not cleared on success. onResume clears it when this screen shows
            // again.
            return;
        }
        // Cleared so that the next scan is not appended to the rejected id.
        txtLockerIDCode.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
