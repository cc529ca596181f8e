/*
 * Runs the multi-read inventory screen with each kind of UHF reader it supports. A shared setup
 * stores reader preferences, downloads the test customer's base data and starts inventory, then
 * waits for the connection indicator to turn green. Each test queues tag reads on the reader
 * classes, triggers reading, and checks the scan transactions written to the database against the
 * customer's tag filters.
 */
package abs.ga.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.List;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.DevicePreferences;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScanProductsMRActivityTest extends AppTest {

    /**
     * Saves the reader settings as the Device tab does, downloads Hotel Aurora's base data (anna's
     * UHF tag filters: prefix 3034 with 30340000 dropped, prefix E280 with E2801160 dropped) and
     * starts inventory with the real button; waits until the screen shows its reader connected.
     */
    private ActivityController<ScanProductsMRActivity> startInventory(int readerType) throws Exception {
        startServer(true);
        // The preferences row is read, changed and written back, so the screen finds multi-read
        // mode, the reader type and a Bluetooth address when it starts.
        DevicePreferences preferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        preferences.setMultiReadMode(true);
        preferences.setUhfTagReaderType(readerType);
        preferences.setBlueToothDeviceAddress("00:11:22:AA:BB:CC");
        DatabaseHelper.getInstance().getDevicePreferencesDbManager().createOrUpdate(preferences);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        download(choose);
        choose.findViewById(R.id.start_inventory_button).performClick();
        // The choose screen finishes once the inventory data is ready.
        waitUntil("the inventory data", choose::isFinishing);
        // The screen is built from the intent the choose screen started, so it receives the extras
        // the app itself passes.
        ActivityController<ScanProductsMRActivity> controller = Robolectric.buildActivity(
                ScanProductsMRActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        ScanProductsMRActivity screen = controller.get();
        int green = ContextCompat.getColor(screen, R.color.textColorGreen);
        // The reader connects asynchronously, so the indicator's background colour is polled until
        // it turns green instead of being assumed.
        waitUntil("the reader connection",
                () -> ((ColorDrawable) screen.findViewById(R.id.conectivityIndicator).getBackground()).getColor() == green);
        return controller;
    }

    @Test
    public void mba5ScreenOfADeviceWithoutBluetoothCanBeLeft() throws Exception {
        // Without Bluetooth support no commander is set on the application, yet the screen must
        // still pause, stop and be destroyed without failing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<ScanProductsMRActivity> screen = startInventory(BluetoothDeviceActivity.UHF_TAG_READER_MBA5);
        assertNull(((GarmentAssistantApp) screen.get().getApplication()).getCommander());

        screen.pause().stop().destroy();
    }

    private static List<ScanTransaction> scans() {
        return DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll();
    }

    private static String text(ScanProductsMRActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tslReaderTagsPassTheFiltersAndAreRecordedOnce() throws Exception {
        ScanProductsMRActivity screen = startInventory(0).get();
        // The first two reads carry the same EPC and pass the 3034 filter; dropping 30340000
        // leaves 10000001, and only one transaction results. The third EPC matches neither prefix
        // and is ignored.
        AsciiCommander.queueTransponder(new TransponderData("3034000010000001", -48, 0x3000, 0x1A2B, null));
        AsciiCommander.queueTransponder(new TransponderData("3034000010000001", -47, 0x3000, 0x1A2B, null));
        AsciiCommander.queueTransponder(new TransponderData("AD12000010000002", -60, 0x3000, 0x3C4D, new byte[]{(byte) 0xE2, 0x00}));
        ((GarmentAssistantApp) screen.getApplication()).getCommander().pullTrigger();
        waitUntil("the tag", () -> scans().size() == 1);

        ScanTransaction scanned = scans().get(0);
        assertEquals("10000001", scanned.getIdCode());
        // In the downloaded data, 10000001 belongs to customer product 2001. A new transaction
        // starts with export status 0.
        assertEquals(2001L, scanned.getCustomerProductId());
        assertEquals(ScanTransaction.SCAN_TRANSACTION_INVENTORY, scanned.getTransactionType());
        assertEquals(0, scanned.getExportStatus());
        assertEquals("1", text(screen, R.id.tcScans));
        assertEquals(string(R.string.msgScanOk, "10000001"), text(screen, R.id.msgScanningStatus));
    }

    @Test
    public void mba5TriggerKeysToggleReadingAndTagsWithTidAreRecorded() throws Exception {
        ScanProductsMRActivity screen = startInventory(BluetoothDeviceActivity.UHF_TAG_READER_MBA5).get();
        // E280116010000011 passes the E280 filter, and dropping E2801160 leaves 10000011, which is
        // product 2002.
        RFIDWithUHFUART.queueTag(new UHFTAGInfo("E280116010000011", "E2F613A1493D9F01", "-52"));
        // Key 139 starts reading, as the started toast confirms; key 280 stops it.
        screen.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        waitUntil("the first tag", () -> scans().size() == 1);
        assertEquals(string(R.string.txtInventoryStarted), latestToast());
        screen.onKeyDown(280, new KeyEvent(KeyEvent.ACTION_DOWN, 280));
        assertEquals(string(R.string.txtInventoryStopped), latestToast());

        // A tag queued while reading is stopped is recorded only after the next key press.
        RFIDWithUHFUART.queueTag(new UHFTAGInfo("3034000010000012", null, "-50"));
        // Key 293 starts reading again, so the second tag, 10000012, is recorded and shown as the
        // last scanned value.
        screen.onKeyDown(293, new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        waitUntil("the second tag", () -> scans().size() == 2);
        screen.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));

        assertEquals("10000011", scans().get(0).getIdCode());
        assertEquals(2002L, scans().get(0).getCustomerProductId());
        assertEquals("10000012", scans().get(1).getIdCode());
        assertEquals("2", text(screen, R.id.tcScans));
        assertEquals("10000012", text(screen, R.id.txtLastScannedIDValue));
    }
}
