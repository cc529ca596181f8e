/*
 * Drives a locker-feeding session through its screens. A locker is opened and two garment codes
 * are scanned, one of which the locker does not expect. Tapping the first product row then opens a
 * details screen, and its list is checked row by row for code, scanned tick and unexpected label,
 * using helpers shared with the main locker-feeding test.
 */
package abs.ga.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import abs.ga.AppTest;
import abs.ga.R;

import static abs.ga.activity.LockerFeedingActivityTest.layOut;
import static abs.ga.activity.LockerFeedingActivityTest.lockerScans;
import static abs.ga.activity.LockerFeedingActivityTest.openLocker;
import static abs.ga.activity.LockerFeedingActivityTest.scan;
import static abs.ga.activity.LockerFeedingActivityTest.text;
import static org.junit.Assert.assertEquals;

/** The details of a product of locker A-01 of Saint Clara Hospital (see LockerFeedingActivityTest). */
public class LockerFeedingProductDetailsActivityTest extends AppTest {

    /**
     * Sends a real down/up touch pair to the row's centre, so the list's own touch handling opens
     * the row rather than a direct click call. layOut runs first because findViewByPosition finds
     * no view for a row that was never laid out.
     */
    private static void tap(RecyclerView list, int position) {
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Centre of the row in list coordinates: a row at left 0 with width 480 is touched at x
        // 240, and y is found the same way.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappedProductListsItsExpectedAndUnexpectedCodesWithWhatIsScanned() throws Exception {
        startServer(true);
        GarmentScanActivity garmentScan = openLocker("LCK0003001");
        EditText field = garmentScan.findViewById(R.id.etScanGarment);
        scan(field, "2000000001");
        scan(field, "2000000003");
        assertEquals(string(R.string.msgUnexpected, "2000000003"), text(field.getRootView(), R.id.msgScanningStatus));
        // The unexpected code is still stored as the locker's second scan, with delivery flag N.
        assertEquals("N", lockerScans().get(1).getDelivery());
        assertEquals("2", text(field.getRootView(), R.id.txtLeftToBeScanned));

        // Row 0 is the product both codes belong to, so its details list all three codes.
        tap(garmentScan.findViewById(R.id.rwGarment), 0);
        View screen = next(garmentScan, LockerFeedingProductDetailsActivity.class).getWindow().getDecorView();
        assertEquals("Eva Peeters", text(screen, R.id.txtLockerWearerName));
        assertEquals("Nurse jacket", text(screen, R.id.txtProductDescription));
        RecyclerView list = screen.findViewById(R.id.rwProductDetails);
        layOut(list);
        assertEquals(3, list.getChildCount());
        String[] codes = {"2000000001", "2000000002", "2000000003"};
        // Per row: the expected code that was scanned gets only the tick; the expected code not
        // yet scanned gets neither; the unexpected code that was scanned gets both the tick and
        // the label.
        int[] ticks = {View.VISIBLE, View.INVISIBLE, View.VISIBLE};
        int[] labels = {View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < codes.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(codes[i], text(row, R.id.txtGarmentIDCode));
            assertEquals(ticks[i], row.findViewById(R.id.ivTick).getVisibility());
            assertEquals(labels[i], row.findViewById(R.id.txtUnexpected).getVisibility());
        }
        assertEquals(string(R.string.txtUnexepected), text(list.getChildAt(2), R.id.txtUnexpected));
    }
}
