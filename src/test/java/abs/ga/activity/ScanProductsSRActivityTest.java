/*
 * Runs the single-read inventory screen against the test server. A customer's base data is
 * downloaded, inventory is started from the customer screen, and codes are entered either through
 * the editor's done action or as key events from a wedge scanner. The tests check which codes
 * become scan transactions, the status message each code produces and the scan counter. They also
 * check that inventory needs a fresh download and that downloaded data is prepared again after a
 * process restart. The scanned-products test reuses its helpers.
 */
package abs.ga.activity;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanProductsSRActivityTest extends AppTest {

    /** Downloads Hotel Aurora's base data and starts inventory with the real button. */
    static ScanProductsSRActivity startInventory() throws Exception {
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        download(choose);
        choose.findViewById(R.id.start_inventory_button).performClick();
        // The choose screen finishes once the inventory data is ready; next then returns the scan
        // screen it started.
        waitUntil("the inventory data", choose::isFinishing);
        return next(choose, ScanProductsSRActivity.class);
    }

    /** Types a code and confirms it, as the keyboard's done key does. */
    static void scan(ScanProductsSRActivity screen, String idCode) {
        EditText field = screen.findViewById(R.id.txtIDCode);
        field.setText(idCode);
        // The done action goes straight to the field's editor listener, without any key events.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** A keyboard-wedge scanner: the code's characters, then Enter pressed and released. */
    static void wedgeScan(ScanProductsSRActivity screen, String idCode) {
        EditText field = screen.findViewById(R.id.txtIDCode);
        field.requestFocus();
        // Characters become the key down/up events a virtual keyboard would send, so the field
        // sees the code typed, and then Enter as a separate press.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(idCode.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String text(ScanProductsSRActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wedgeScannedCodeIsRecordedOnceAndCountsForUploadBackOnTheCustomerScreen() throws Exception {
        startServer(true);
        ScanProductsSRActivity screen = startInventory();
        // The wedge path has no editor action, so the Enter key alone must confirm the code.
        wedgeScan(screen, "10000002");

        List<ScanTransaction> scans = DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll();
        assertEquals(1, scans.size());
        ScanTransaction scanned = scans.get(0);
        assertEquals("10000002", scanned.getIdCode());
        assertEquals(2001L, (long) scanned.getCustomerProductId());
        assertEquals(ScanTransaction.SCAN_TRANSACTION_INVENTORY, scanned.getTransactionType());
        assertEquals(0, scanned.getExportStatus());
        // The transaction is tied to the customer chosen before inventory, id 1001.
        assertEquals(1001L, scanned.getCustomer().getCustomerId());
        assertEquals("1", text(screen, R.id.tcScans));
        assertEquals("10000002", text(screen, R.id.txtLastScannedIDValue));
        assertEquals(string(R.string.msgScanOk, "10000002"), text(screen, R.id.msgScanningStatus));

        // Back from scanning returns to the customer screen, whose scan count now includes the new
        // transaction.
        ScannedProductsActivityTest.pressBack(screen);
        ChooseSyncActionActivity choose = next(screen, ChooseSyncActionActivity.class);
        assertEquals("1", ((TextView) choose.findViewById(R.id.tvNoScans)).getText().toString());
    }

    @Test
    public void repeatedUnknownAndInvalidLengthCodesShowWhyAndAreNotRecorded() throws Exception {
        startServer(true);
        ScanProductsSRActivity screen = startInventory();
        // 10000011 is a known code with eight digits, so its first scan is accepted; its status is
        // kept to check after the refusals.
        scan(screen, "10000011");
        String firstScan = text(screen, R.id.msgScanningStatus);

        scan(screen, "10000011");
        // Formatting with an empty argument gives the message's fixed text, which the repeat
        // status must begin with.
        assertTrue(text(screen, R.id.msgScanningStatus).startsWith(string(R.string.msgAlreadyScannedAt, "")));
        scan(screen, "99999999");
        assertEquals(string(R.string.msgNotFound, "99999999"), text(screen, R.id.msgScanningStatus));
        // Seven digits, against eight for the accepted codes, gives the not-valid message rather
        // than not-found.
        scan(screen, "1000001");
        assertEquals(string(R.string.msgNotValid, "1000001"), text(screen, R.id.msgScanningStatus));

        assertEquals(string(R.string.msgScanOk, "10000011"), firstScan);
        // Only the first scan was stored; none of the three refused codes changed the count or the
        // last scanned value.
        assertEquals(1, DatabaseHelper.getInstance().getScanTransactionDbManager().countOf());
        assertEquals("1", text(screen, R.id.tcScans));
        assertEquals("10000011", text(screen, R.id.txtLastScannedIDValue));
    }

    @Test
    public void inventoryIsRefusedWithoutTodaysDownload() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        // Without a download, the start button only shows a toast: the screen stays and starts
        // nothing.
        choose.findViewById(R.id.start_inventory_button).performClick();
        assertEquals(string(R.string.msgPleaseDonwloadFreshBaseData), latestToast());
        assertFalse(choose.isFinishing());
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void afterARestartInventoryPreparesTheDownloadedDataAgain() throws Exception {
        startServer(true);
        download(openCustomer("anna", "anna123", "Hotel Aurora"));
        newProcess();
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        choose.findViewById(R.id.start_inventory_button).performClick();
        waitUntil("the inventory data", choose::isFinishing);
        ScanProductsSRActivity screen = next(choose, ScanProductsSRActivity.class);

        // After the restart, inventory still prepares customer 1001, so the scan of 10000012
        // resolves to product 2002.
        assertEquals(1001L, GarmentAssistantApp.getLastPreparedCustomer().getCustomerId());
        scan(screen, "10000012");
        assertEquals(string(R.string.msgScanOk, "10000012"), text(screen, R.id.msgScanningStatus));
        assertEquals(2002L, DatabaseHelper.getInstance().getScanTransactionDbManager().queryForAll().get(0).getCustomerProductId());
    }
}
