/*
 * Tests the customer list screen that follows a successful login. The tests search the list, tap a
 * customer to open its actions screen, download the customer list again through the refresh menu
 * item, and log out. Each test first starts the server replacement in REST or SOAP mode.
 */
package abs.ga.activity;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.Customer;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomersActivityTest extends AppTest {

    /**
     * Reads the name from the adapter, so it checks the filtered list's items rather than the
     * views drawn for them.
     */
    private static String name(ListView list, int position) {
        return ((Customer) list.getAdapter().getItem(position)).getCustomerName();
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        startServer(true);
        CustomersActivity customers = (CustomersActivity) login("anna", "anna123");
        ListView list = customers.findViewById(R.id.listCustomers);
        Toolbar toolbar = customers.findViewById(R.id.toolbar);
        // The search item is expanded first, as a tap on it would do, and only then is the field
        // looked up in the toolbar.
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        EditText search = toolbar.findViewById(R.id.actvSearch);

        // Upper-case "CLARA" still matches "Saint Clara Hospital", so the search ignores case; the
        // test waits because filtering does not finish during setText.
        search.setText("CLARA");
        waitUntil("the filtered list", () -> list.getAdapter().getCount() == 1);
        assertEquals("Saint Clara Hospital", name(list, 0));
        search.setText("");
        // Clearing the search shows both customers again.
        waitUntil("the whole list", () -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void tappingACustomerOpensItsActions() throws Exception {
        startServer(true);
        ChooseSyncActionActivity choose = openCustomer("anna", "anna123", "Hotel Aurora");
        assertEquals(1001, GarmentAssistantApp.getLastCustomer().getCustomerId());
        assertEquals("Hotel Aurora", ((TextView) choose.findViewById(R.id.customerName)).getText().toString());
    }

    @Test
    public void refreshDownloadsAndStoresTheCustomers() throws Exception {
        startServer(false);
        login("anna", "anna123");
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.getWebUserCustomerDbManager().deleteAllRecords();
        // Both tables are emptied after login, so the rebuilt screen starts with an empty list and
        // only the refresh can fill it.
        db.getCustomerDbManager().deleteAllRecords();
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        ListView list = customers.findViewById(R.id.listCustomers);
        assertEquals(0, list.getAdapter().getCount());

        shadowOf(customers).clickMenuItem(R.id.action_refresh);
        waitUntil("the refreshed list", () -> list.getAdapter().getCount() == 2);
        // After the refresh, Hotel Aurora is listed first.
        assertEquals("Hotel Aurora", name(list, 0));
        assertEquals(2, db.getCustomerDbManager().countOf());
        assertEquals(2, db.getWebUserCustomerDbManager().countOf());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        startServer(true);
        CustomersActivity customers = (CustomersActivity) login("anna", "anna123");
        shadowOf(customers).clickMenuItem(R.id.action_logout);
        next(customers, LogInActivity.class);
        // Logging out also finishes the list screen, so Back cannot return to it.
        assertTrue(customers.isFinishing());
    }
}
