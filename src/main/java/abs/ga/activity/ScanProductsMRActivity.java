package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.UHFTagFilter;
import abs.ga.db.DatabaseHelper;
import abs.ga.reading.rfid.InventoryModel;
import abs.ga.reading.rfid.ReadingHandler;
import abs.ga.util.ToolbarUtil;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Inventory scanning, multi read: tags come from the UHF reader chosen in the settings, a TSL
 * reader over Bluetooth (its own trigger starts reading) or the built-in MBA5 reader (its trigger
 * keys toggle reading). Each tag passes the UHF tag filters and is then recorded by the same rules
 * as the single read screen.
 */
public class ScanProductsMRActivity extends BluetoothDeviceActivity {

    private InventoryModel mModel;
    private DevicePreferences devicePreferences;
    private List<UHFTagFilter> uhfTagFilters;
    private View conectivityIndicator;
    private TextView scanMessage, tcScans, txtLastScannedIDValue;
    /**
     * Counts codes stored by this screen instance. It starts at 0 each time the screen is created.
     */
    private int scans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_products_mr);
        ToolbarUtil.initToolbar(this);
        conectivityIndicator = findViewById(R.id.conectivityIndicator);
        scanMessage = findViewById(R.id.msgScanningStatus);
        tcScans = findViewById(R.id.tcScans);
        txtLastScannedIDValue = findViewById(R.id.txtLastScannedIDValue);
        tcScans.setText(String.valueOf(scans));
        devicePreferences = GarmentAssistantApp.getDevicePreferences();
        // Filters are read once here. Filters stored by a later login apply only when the screen
        // is created again.
        uhfTagFilters = DatabaseHelper.getInstance().getUHFTagFilterDbManager().queryForAll();
        // The handler must exist before the TSL model is given it below.
        readingHandler = new ScanHandler(this);
        if (isTSLUhfReader()) {
            mModel = new InventoryModel();
            mModel.setCommander(getCommander());
            mModel.setHandler(readingHandler);
        } else {
            initMBA5RFIDReader();
            // Its success calls doAfterConnection.
            new MBAReaderUHFModeInitTask().execute();
        }
    }

    /**
     * onStop of the base class disconnects the TSL reader, so it is connected again here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isTSLUhfReader()) {
            connectToTSLDevice();
            new TSLAsyncTaskConnecting().execute();
        }
    }

    @Override
    public void onStop() {
        if (isTSLUhfReader()) {
            // The model stops delivering tags and the indicator turns red until doAfterConnection
            // runs again.
            mModel.setEnabled(false);
            showConnected(false);
        } else {
            stopInventoryReadingWithMBA();
        }
        super.onStop();
    }

    @Override
    protected void doAfterConnection() {
        if (isTSLUhfReader()) {
            mModel.setEnabled(true);
            // The antenna power from the settings is applied on every connection, as the TSL
            // reader is connected again in each onStart.
            mModel.getCommand().setOutputPower(devicePreferences.getAntennaPower());
            mModel.updateConfiguration();
        }
        showConnected(true);
    }

    private void showConnected(boolean connected) {
        conectivityIndicator.setBackgroundColor(ContextCompat.getColor(this, connected ? R.color.textColorGreen : R.color.textColorRed));
    }

    private static class ScanHandler extends ReadingHandler<ScanProductsMRActivity> {
        ScanHandler(ScanProductsMRActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message message, ScanProductsMRActivity activity) {
            activity.readAction((String) message.obj);
        }
    }

    /**
     * A message is "EPC: <epc> ..." (TSL tag), "TID:<tid>\nEPC: <epc> ..." (MBA5 tag) or
     * "BC: <code>" (TSL barcode); an empty one ends a TSL inventory round. Barcodes skip the UHF tag
     * filters. A code is checked only once while the screen is visible, as readers repeat a tag
     * many times a second.
     */
    private void readAction(String message) {
        String idCode = getBarCode(message);
        if (idCode != null && !message.startsWith("BC:")) {
            idCode = applyUHFTagFilters(idCode);
        }
        if (idCode == null || isAlreadyScanned(idCode)) {
            return;
        }
        // Marked before recording, so a code that is rejected is not checked or reported again
        // while the screen is visible.
        addUniqueItemScanned(idCode);
        String errorMessage = ScanProductsSRActivity.recordInventoryScan(this, idCode);
        if (errorMessage == null) {
            scans++;
            tcScans.setText(String.valueOf(scans));
            txtLastScannedIDValue.setText(idCode);
            if (devicePreferences.isSoundNotification()) {
                playSound();
            }
        }
        scanMessage.setText(errorMessage == null ? getString(R.string.msgScanOk, idCode) : errorMessage);
        scanMessage.setBackground(ContextCompat.getDrawable(this, errorMessage == null ? R.drawable.tv_rounded_corners_okay : R.drawable.tv_rounded_corners_nf));
    }

    /**
     * With no filters every tag passes as read. Otherwise a tag passes only through the first
     * filter whose scan prefix it starts with; if it also starts with that filter's replace prefix,
     * the prefix is replaced with the filter's replaceWith.
     *
     * @return the ID code, or null when no filter lets the tag through
     */
    private String applyUHFTagFilters(String tag) {
        if (uhfTagFilters.isEmpty()) {
            return tag;
        }
        for (UHFTagFilter filter : uhfTagFilters) {
            // The first filter whose scan prefix matches decides, so the order of the filters
            // matters. Example: scan prefix "E2", replace prefix "E280", replaceWith "X". Then
            // "E2801234" becomes "X1234", and "E2001234" passes unchanged. With replaceWith null,
            // "E2801234" becomes "1234".
            if (tag.startsWith(filter.getScanPrefixFilter())) {
                String replacePrefix = filter.getReplacePrefix();
                if (replacePrefix != null && !replacePrefix.isEmpty() && tag.startsWith(replacePrefix)) {
                    return (filter.getReplaceWith() == null ? "" : filter.getReplaceWith()) + tag.substring(replacePrefix.length());
                }
                return tag;
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_products_mr, menu);
        // Returns true so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // openScannedProducts returns false for any other item, which then goes to the default
        // handling.
        return ScanProductsSRActivity.openScannedProducts(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        ScanProductsSRActivity.backToCustomerActions(this);
    }
}
