package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;
import abs.ga.db.ScanTransactionDBManager;
import abs.ga.reading.UIContainer;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Date;

/**
 * Inventory scanning, single read: one ID code at a time, typed or sent by a keyboard-wedge
 * scanner (text + Enter). Each accepted code is stored as an inventory scan transaction.
 */
public class ScanProductsSRActivity extends AppCompatActivity {

    private EditText txtIDCode;
    private TextView scanMessage, tcScans, txtLastScannedIDValue;
    private int scans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_products_sr);
        ToolbarUtil.initToolbar(this);
        txtIDCode = findViewById(R.id.txtIDCode);
        scanMessage = findViewById(R.id.msgScanningStatus);
        tcScans = findViewById(R.id.tcScans);
        txtLastScannedIDValue = findViewById(R.id.txtLastScannedIDValue);
        tcScans.setText(String.valueOf(scans));
        txtIDCode.setOnEditorActionListener((textView, actionId, keyEvent) -> idCodeEditorActionListener(actionId, keyEvent));
    }

    /**
     * The soft keyboard's done action comes without a key event; Enter sends a key down and a key
     * up (both with the done action from Android 14), and only the key down scans. Both are
     * consumed so the field keeps the focus for the next code.
     */
    private boolean idCodeEditorActionListener(int actionId, KeyEvent keyEvent) {
        if (keyEvent == null ? actionId == EditorInfo.IME_ACTION_DONE : keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Trimmed, so whitespace a scanner adds is ignored. An empty code fails the length
            // check.
            String idCode = txtIDCode.getText().toString().trim();
            showScanResult(idCode, recordInventoryScan(this, idCode));
            // Cleared after every attempt, accepted or not, so the next code is not appended.
            txtIDCode.setText("");
        }
        return true;
    }

    private void showScanResult(String idCode, String message) {
        if (message == null) {
            scans++;
            tcScans.setText(String.valueOf(scans));
            txtLastScannedIDValue.setText(idCode);
        }
        scanMessage.setText(message == null ? getString(R.string.msgScanOk, idCode) : message);
        scanMessage.setBackground(ContextCompat.getDrawable(this, message == null ? R.drawable.tv_rounded_corners_okay : R.drawable.tv_rounded_corners_nf));
    }

    /**
     * The inventory scan rules, shared with ScanProductsMRActivity. Order of checks: a valid length,
     * not yet scanned for inventory, a code of the customer's unique items. A code that passes is
     * stored as an inventory scan transaction of the last customer.
     *
     * @return null when the code was stored, otherwise the message telling why it was not
     */
    static String recordInventoryScan(Context context, String idCode) {
        // The length is checked first, so a code of a wrong length never reaches the database.
        if (!GarmentAssistantApp.isValidIDCodeLength(idCode.length())) {
            return context.getString(R.string.msgNotValid, idCode);
        }
        ScanTransactionDBManager scanTransactionDBManager = DatabaseHelper.getInstance().getScanTransactionDbManager();
        // Only inventory transactions count, and the customer is not part of this lookup. The
        // message shows the time of the earlier scan.
        ScanTransaction scanned = scanTransactionDBManager.getScanTransactionByType(idCode, ScanTransaction.SCAN_TRANSACTION_INVENTORY);
        if (scanned != null) {
            return context.getString(R.string.msgAlreadyScannedAt, Utils.formatTimeHoursMinutes(new Date(scanned.getScanTimestamp())));
        }
        // A null id means the code is not one of the customer's unique items.
        Long customerProductId = UIContainer.getInstance().getProduct(idCode);
        if (customerProductId == null) {
            return context.getString(R.string.msgNotFound, idCode);
        }
        ScanTransaction scanTransaction = new ScanTransaction();
        scanTransaction.setIdCode(idCode);
        scanTransaction.setCustomer(GarmentAssistantApp.getLastCustomer());
        scanTransaction.setCustomerProductId(customerProductId);
        scanTransaction.setTransactionType(ScanTransaction.SCAN_TRANSACTION_INVENTORY);
        // Milliseconds. This is the value an already-scanned message later formats.
        scanTransaction.setScanTimestamp(System.currentTimeMillis());
        scanTransaction.setExportStatus(ScanTransaction.STATUS_NEW);
        scanTransactionDBManager.create(scanTransaction);
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_products_sr, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return openScannedProducts(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backToCustomerActions(this);
    }

    /**
     * The scan screens' menu item: the list's back key starts the scan screen again, so the screen
     * closes.
     */
    static boolean openScannedProducts(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.action_scannedProducts) {
            return false;
        }
        activity.startActivity(new Intent(activity, ScannedProductsActivity.class));
        // This scan screen is finished, so the list's Back has to start it again.
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        return true;
    }

    /**
     * ChooseSyncActionActivity finished itself when it started a scan screen, so it is started again.
     */
    static void backToCustomerActions(Activity activity) {
        activity.startActivity(new Intent(activity, ChooseSyncActionActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
