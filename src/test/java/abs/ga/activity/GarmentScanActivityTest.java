/*
 * Tests scanning garments into locker A-01. openScanField starts the REST server, downloads the
 * hospital's data and opens the locker, then returns the scan field. Each code is typed and sent
 * with the keyboard action, and the test checks the status text, the count of garments left and
 * the locker feed rows.
 */
package abs.ga.activity;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import abs.ga.AppTest;
import abs.ga.R;
import abs.ga.dao.ScanTransaction;
import abs.ga.util.Utils;

import static abs.ga.activity.LockerFeedingActivityTest.lockerScans;
import static abs.ga.activity.LockerFeedingActivityTest.openLocker;
import static abs.ga.activity.LockerFeedingActivityTest.scan;
import static abs.ga.activity.LockerFeedingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning garments into locker A-01 of Saint Clara Hospital (see LockerFeedingActivityTest). */
public class GarmentScanActivityTest extends AppTest {

    /**
     * Every test calls this first, and it starts the server itself.
     */
    private EditText openScanField() throws Exception {
        startServer(true);
        return openLocker("LCK0003001").findViewById(R.id.etScanGarment);
    }

    @Test
    public void expectedGarmentIsRecordedAndCountedOnce() throws Exception {
        EditText field = openScanField();
        scan(field, "2000000001");
        List<ScanTransaction> scans = lockerScans();
        assertEquals(1, scans.size());
        assertEquals("2000000001", scans.get(0).getIdCode());
        assertEquals("Y", scans.get(0).getDelivery());
        assertEquals(3001, scans.get(0).getLockerID());
        assertEquals(2101, scans.get(0).getCustomerProductId());
        // The locker expects 3 garments, so one scan leaves "2".
        assertEquals("2", text(field.getRootView(), R.id.txtLeftToBeScanned));

        // A second scan of the same code shows the first scan's time in hours and minutes and adds
        // no row.
        scan(field, "2000000001");
        String time = Utils.formatTimeHoursMinutes(new Date(scans.get(0).getScanTimestamp()));
        assertEquals(string(R.string.msgAlreadyScanned, time), text(field.getRootView(), R.id.msgScanningStatus));
        assertEquals(1, lockerScans().size());
    }

    @Test
    public void garmentOfAnotherOrNoLockerNamesWhereItBelongs() throws Exception {
        EditText field = openScanField();
        scan(field, "2000000021");
        // 2000000021 belongs to locker A-02, so the message names that locker and nothing is
        // recorded.
        assertEquals(string(R.string.msgWrongLocker, "A-02"), text(field.getRootView(), R.id.msgScanningStatus));
        scan(field, "2000000041");
        // For a code in no locker, the message names the code itself.
        assertEquals(string(R.string.msgNoLocker, "2000000041"), text(field.getRootView(), R.id.msgScanningStatus));
        assertTrue(lockerScans().isEmpty());
    }

    @Test
    public void unknownCodeIsNotFound() throws Exception {
        EditText field = openScanField();
        scan(field, "2999999999");
        assertEquals(string(R.string.msgIDCodeNotFound), text(field.getRootView(), R.id.msgScanningStatus));
        assertTrue(lockerScans().isEmpty());
        // An unknown code leaves the count at 3.
        assertEquals("3", text(field.getRootView(), R.id.txtLeftToBeScanned));
    }

    @Test
    public void allExpectedScannedClosesTheScreen() throws Exception {
        EditText field = openScanField();
        scan(field, "2000000001");
        scan(field, "2000000002");
        scan(field, "2000000011");
        assertEquals(string(R.string.msgComplete), text(field.getRootView(), R.id.msgScanningStatus));
        // The field's context is the garment scan screen itself.
        GarmentScanActivity garmentScan = (GarmentScanActivity) field.getContext();
        // The completion message appears before the screen closes.
        assertFalse(garmentScan.isFinishing());
        // The screen finishes only after the main looper advances 1.5 seconds, so closing is
        // delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(garmentScan.isFinishing());
    }
}
