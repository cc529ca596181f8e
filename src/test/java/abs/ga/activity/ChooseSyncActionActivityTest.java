/*
 * Tests the customer actions screen against the server replacement that AppTest runs in its own
 * process. Each test logs in and opens a customer, then drives a download, an upload or the error
 * dialog, and checks the screen texts, the stored rows and the lines the server printed.
 * serverLines searches the server output that AppTest's reader thread collects. storeScan writes
 * scan rows straight to the database, as the scan screens leave them, and reopen builds the screen
 * again so its counters include those rows. downloadWhileTheServerGoesAway sets up the failed
 * download that both error dialog tests need.
 */
package abs.ga.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;


import abs.ga.AppTest;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;
import abs.ga.dialogs.ErrorTransactionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseSyncActionActivityTest extends AppTest {

    /**
     * Shared by the screen and the error dialog: the caller passes the root view to search for the
     * id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any id on the screen is found.
     */
    private static String text(ChooseSyncActionActivity choose, int id) {
        return text(choose.getWindow().getDecorView(), id);
    }

    /**
     * Returns a snapshot, so lines the server prints later are not included and callers that wait
     * must call this again.
     */
    private List<String> serverLines(String part) {
        List<String> lines = new ArrayList<>();
        // The AppTest reader thread appends under the same lock, so iterating here cannot run into
        // a concurrent modification.
        synchronized (serverOutput) {
            for (String line : serverOutput) {
                if (line.contains(part)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** Stores a scan of the customer as the scan screens leave it, waiting (status 0) or uploaded (1). */
    private static void storeScan(long customerId, String idCode, int exportStatus) {
        ScanTransaction scan = new ScanTransaction();
        scan.setCustomer(new Customer(customerId));
        scan.setIdCode(idCode);
        // The same product id that the garment scan test expects for locker scans of this
        // customer.
        scan.setCustomerProductId(2101);
        scan.setTransactionType(ScanTransaction.SCAN_TRANSACTION_INVENTORY);
        scan.setScanTimestamp(System.currentTimeMillis());
        // The upload test stores two rows with status 0 and one with status 1, and the screen then
        // counts 2.
        scan.setExportStatus(exportStatus);
        DatabaseHelper.getInstance().getScanTransactionDbManager().create(scan);
    }

    /** The screen as the user finds it on coming back to it (e.g. from scanning). */
    private static ChooseSyncActionActivity reopen() {
        // Built without an intent after the caller has already opened the customer. The new
        // instance counts rows when it is set up, which is why scans stored after the first screen
        // appear here.
        return Robolectric.buildActivity(ChooseSyncActionActivity.class).setup().get();
    }

    private static Dialog errorDialog(ChooseSyncActionActivity choose) {
        // Assumes the first fragment is the error dialog; both callers wait until the fragment
        // list is non-empty, and requireDialog throws if that fragment has no dialog.
        return ((DialogFragment) choose.getSupportFragmentManager().getFragments().get(0)).requireDialog();
    }

    /**
     * Starts a REST download and stops the server once it has answered the connection test, so the
     * next step (the products) finds no server; waits for the error dialog. The main looper is not
     * run meanwhile, so the app cannot start the next step before the server is gone.
     */
    private void downloadWhileTheServerGoesAway(ChooseSyncActionActivity choose) throws Exception {
        choose.findViewById(R.id.base_data_download_button).performClick();
        // One 20-second deadline covers both polling loops below; if it passes, the code goes on
        // and the final waitUntil gives up on its own.
        long end = System.currentTimeMillis() + 20000;
        // Only sleeps here and does not idle the main looper, so the app cannot reach its products
        // request yet.
        while (serverLines("testConnection -> OK").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(500); // the answer leaves the server right after its line
        // Destroying the process does not free the port at once, so the loop below connects
        // repeatedly until the connection is refused.
        stopServer();
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", serverPort)) {
                Thread.sleep(20);
            } catch (ConnectException stopped) {
                break;
            }
        }
        // Only now does the main looper run, and the app's next request finds nothing listening.
        waitUntil("the error dialog", () -> !choose.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void restDownloadStoresTheLockerCustomersBaseData() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Saint Clara Hospital");
        assertEquals("Saint Clara Hospital", text(choose, R.id.customerName));
        assertEquals("20 Park Lane, Ghent", text(choose, R.id.customerAddress));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.btn_locker_feeding).getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tvLockers).getVisibility());
        // Before any download, the counters read 0 and the dates show the "nothing yet" texts.
        assertEquals("0", text(choose, R.id.tvDownloadedProducts));
        assertEquals(string(R.string.nothingDownloadedYet), text(choose, R.id.lsdDate));
        assertEquals(string(R.string.nothingUploadedYet), text(choose, R.id.lsuDate));

        download(choose);

        DatabaseHelper db = DatabaseHelper.getInstance();
        // 1002 is this hospital's customer id, the same value the upload test finds in the CU
        // field.
        Customer stored = db.getCustomerDbManager().queryForId(1002L);
        // the three products and the placeholder for unknown products
        assertEquals(4, db.getCustomerProductDbManager().getProductsForCustomer(stored).size());
        assertEquals(3, db.getLockerDbManager().queryForEq(Locker.COLUMN_NAME_CUSTOMER, 1002L).size());
        assertEquals(5, db.getUniqueItemDbManager().queryForEq("customer_id", 1002L).size());
        assertEquals("4", text(choose, R.id.tvDownloadedProducts));
        assertEquals("3", text(choose, R.id.tvLockers));
        assertEquals("8", text(choose, R.id.tvNoDownloadedIDCodes));
        assertNotEquals(string(R.string.nothingDownloadedYet), text(choose, R.id.lsdDate));
        // The button is enabled again once the download has finished.
        assertTrue(choose.findViewById(R.id.base_data_download_button).isEnabled());
    }

    @Test
    public void restDownloadThatFindsNoServerCanBeTriedAgain() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Saint Clara Hospital");
        // The connection is pointed at the closed port only after the customer list has loaded, so
        // only the download request fails.
        setConnection("127.0.0.1", SettingsActivityTest.closedPort(), true);

        choose.findViewById(R.id.base_data_download_button).performClick();
        waitUntil("the connection error", () -> ShadowToast.getLatestToast() != null);

        assertEquals(string(R.string.CODE_DEVICE_CONNECTIVITY), latestToast());
        // After the connection error the user can press download again.
        assertTrue(choose.findViewById(R.id.base_data_download_button).isEnabled());
    }

    @Test
    public void soapDownloadOfACustomerWithoutLockersAsksForNoLockers() throws Exception {
        startServer(false);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        // A customer without lockers shows no locker feeding button and no locker label, but
        // inventory stays available.
        assertEquals(View.GONE, choose.findViewById(R.id.btn_locker_feeding).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.txtLockers).getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.start_inventory_button).getVisibility());

        download(choose);

        // The server log shows one products request and one UI request over SOAP, and no locker
        // request.
        assertEquals(1, serverLines("SOAP customerRetrieveProductsDataGA -> OK").size());
        assertEquals(1, serverLines("SOAP customerRetrieveUIDataGA -> OK").size());
        assertTrue(serverLines("customerRetrieveLockerDataGA").isEmpty());
        DatabaseHelper db = DatabaseHelper.getInstance();
        // 1001 is Hotel Aurora's id, the one CustomersActivityTest reads back after tapping it.
        assertEquals(2, db.getUniqueItemDbManager().queryForEq("customer_id", 1001L).size());
        assertEquals("4", text(choose, R.id.tvDownloadedProducts));
        assertEquals("5", text(choose, R.id.tvNoDownloadedIDCodes));
        assertNotEquals(string(R.string.nothingDownloadedYet), text(choose, R.id.lsdDate));
        assertEquals(string(R.string.nothingUploadedYet), text(choose, R.id.lsuDate));
    }

    @Test
    public void downloadIsRefusedWhileScansWaitToBeUploaded() throws Exception {
        startServer(true);
        openCustomer("anna", "anna123", "Saint Clara Hospital");
        storeScan(1002, "2000000001", 0);
        ChooseSyncActionActivity choose = reopen();
        assertEquals("1", text(choose, R.id.tvNoScans));
        assertTrue(choose.findViewById(R.id.transactions_upload_button).isEnabled());

        // No wait follows the click, so the refusal and its toast happen during the click itself.
        choose.findViewById(R.id.base_data_download_button).performClick();

        assertEquals(string(R.string.msgUploadTransactionsFirst), latestToast());
        assertTrue(choose.findViewById(R.id.base_data_download_button).isEnabled());
        // No connection test appears in the server output, so the refusal happens before the
        // server is contacted.
        assertTrue(serverLines("testConnection").isEmpty());
    }

    @Test
    public void uploadSendsTheWaitingScansAndMarksThemUploaded() throws Exception {
        startServer(false);
        openCustomer("anna", "anna123", "Saint Clara Hospital");
        storeScan(1002, "2000000001", 0);
        storeScan(1002, "2000000002", 0);
        // This row is already uploaded, so it must not be sent again.
        storeScan(1002, "2000000011", 1);
        ChooseSyncActionActivity choose = reopen();
        assertEquals("2", text(choose, R.id.tvNoScans));

        choose.findViewById(R.id.transactions_upload_button).performClick();
        // The waiting count dropping to 0 marks the end of the upload.
        waitUntil("the upload", () -> "0".equals(text(choose, R.id.tvNoScans)));

        List<String> received = serverLines("Scan received");
        assertEquals(2, received.size());
        // Exactly the two waiting scans arrive, in the order they were stored, with the code as ID
        // and the customer as CU.
        assertTrue(received.get(0).contains("\"ID\":\"2000000001\"") && received.get(0).contains("\"CU\":\"1002\""));
        assertTrue(received.get(1).contains("\"ID\":\"2000000002\""));
        assertEquals(0, DatabaseHelper.getInstance().getScanTransactionDbManager().getAllNotExportedTransactionsNo());
        // Once nothing is left to send, the upload button is disabled.
        assertFalse(choose.findViewById(R.id.transactions_upload_button).isEnabled());
        assertNotEquals(string(R.string.nothingUploadedYet), text(choose, R.id.lsuDate));
    }

    @Test
    public void failingDownloadShowsTheErrorDialogWithTheServicePhone() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Saint Clara Hospital");

        downloadWhileTheServerGoesAway(choose);

        View dialog = errorDialog(choose).getWindow().getDecorView();
        assertEquals(string(R.string.titleError), text(dialog, R.id.txtTitle));
        String message = text(dialog, R.id.txtMessageYesNo);
        // The message is the products failure text, a newline, the persisting-problem text, and
        // then the service phone number after its label.
        assertTrue(message, message.startsWith(string(R.string.msgDownloadProductsFailed) + "\n"
                + string(R.string.msgIfTheProblemPersists)));
        assertTrue(message, message.contains(string(R.string.lblPhoneNo) + " +3230000000"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnY).getVisibility());
        // The connection test passed but the products request failed, and no product rows were
        // stored.
        assertEquals(0, DatabaseHelper.getInstance().getCustomerProductDbManager().countOf());
    }

    @Test
    public void callButtonCallsCustomerServiceWhenTheSimIsReady() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Saint Clara Hospital");
        downloadWhileTheServerGoesAway(choose);
        // Both branches below need CALL_PHONE, so only the SIM state differs between them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TelephonyManager telephony = (TelephonyManager) choose.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        errorDialog(choose).findViewById(R.id.btnY).performClick();
        Intent call = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the same number that the dialog message shows.
        assertEquals("tel:+3230000000", call.getDataString());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ((ErrorTransactionDialog.ErrorTransactionDialogListener) choose).actionYes();
        assertEquals(string(R.string.msgMissingSim), latestToast());
        assertEquals(null, shadowOf(choose).getNextStartedActivity());
    }
}
