package abs.ga.activity;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Locker feeding after a download of Saint Clara Hospital (stubs/server/data.json): locker
 * LCK0003001 (A-01, Eva Peeters) expects 2000000001Y, 2000000002Y (Nurse jacket) and 2000000011Y
 * (Nurse trousers), may get 2000000012S, and 2000000003N is unexpected; 2000000021 is in locker
 * A-02, 2000000041 in no locker; LCK0003003 is inactive. The helpers serve the garment scan and
 * details tests too; the server replacement must be started first.
 */
public class LockerFeedingActivityTest extends AppTest {

    /** Downloads the hospital's base data and presses the real locker-feeding button. */
    static LockerFeedingActivity openLockerFeeding() throws Exception {
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Saint Clara Hospital");
        download(choose);
        // The real button is pressed after a download, because locker feeding needs the hospital's
        // base data.
        choose.findViewById(R.id.btn_locker_feeding).performClick();
        return next(choose, LockerFeedingActivity.class);
    }

    static GarmentScanActivity openLocker(String trackingId) throws Exception {
        LockerFeedingActivity lockerFeeding = openLockerFeeding();
        // The locker is chosen by scanning its tracking ID into the locker field.
        scan(lockerFeeding.findViewById(R.id.txtLockerIDCode), trackingId);
        return next(lockerFeeding, GarmentScanActivity.class);
    }

    /** Types the code and presses the keyboard's action key, as a scanner's enter does. */
    static void scan(EditText field, String code) {
        field.setText(code);
        // The editor action runs the field's listener. Idling runs whatever that listener posted.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<ScanTransaction> lockerScans() throws Exception {
        // Only locker-feed scans are returned; inventory scans are left out.
        return DatabaseHelper.getInstance().getScanTransactionDbManager().queryForEq("transactionType", ScanTransaction.SCAN_TRANSACTION_LOCKER_FEED);
    }

    /** Lays the list out on a phone-sized area, as the screen's first frame does. */
    static void layOut(RecyclerView list) {
        // A RecyclerView makes no item views until it is measured and laid out. Here it gets an
        // exact 480 by 800 area.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void unknownOrInactiveLockerShowsItsMessageAndStays() throws Exception {
        startServer(true);
        LockerFeedingActivity lockerFeeding = openLockerFeeding();
        EditText field = lockerFeeding.findViewById(R.id.txtLockerIDCode);
        scan(field, "LCK9999999");
        assertEquals(string(R.string.msgLockerNotFound), latestToast());
        scan(field, "LCK0003003");
        assertEquals(string(R.string.msgLockerInactive), latestToast());
        // A refused locker starts nothing, sets no current locker, and clears the field for the
        // next scan.
        assertNull(shadowOf(lockerFeeding).getNextStartedActivity());
        assertNull(GarmentAssistantApp.getCurrentLocker());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void foundLockerOpensTheGarmentScanWithWhatItExpects() throws Exception {
        startServer(true);
        View screen = openLocker("LCK0003001").getWindow().getDecorView();
        assertEquals(3001, GarmentAssistantApp.getCurrentLocker().getLockerId());
        assertEquals("Eva Peeters", text(screen, R.id.txtWearerName));
        assertEquals("A-01", text(screen, R.id.txtLocker));
        assertEquals("3", text(screen, R.id.txtLeftToBeScanned));
        // Three garments are expected but only 2 rows are shown, matching the two products, jacket
        // and trousers.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rwGarment)).getAdapter().getItemCount());
    }
}
