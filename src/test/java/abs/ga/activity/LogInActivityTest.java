package abs.ga.activity;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LogInActivityTest extends AppTest {

    private void assertLoggedInAsAnna(Activity screen) throws Exception {
        assertTrue(screen instanceof CustomersActivity);
        assertEquals("anna", GarmentAssistantApp.getLastLoggedInWebUser().getUsername());
        ListView list = screen.findViewById(R.id.listCustomers);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, DatabaseHelper.getInstance().getCustomerDbManager().countOf());
    }

    @Test
    public void restLoginOpensTheUsersCustomers() throws Exception {
        startServer(true);
        assertLoggedInAsAnna(login("anna", "anna123"));
    }

    @Test
    public void soapLoginOpensTheUsersCustomers() throws Exception {
        startServer(false);
        assertLoggedInAsAnna(login("anna", "anna123"));
    }

    @Test
    public void wrongPasswordShowsItsMessageAndStays() throws Exception {
        startServer(false);
        Activity screen = login("anna", "wrong");
        assertTrue(screen instanceof LogInActivity);
        assertFalse(screen.isFinishing());
        assertEquals(string(R.string.CODE_LOGIN_INVALID_WEB_USER), latestToast());
    }

    @Test
    public void emptyUserNameIsRefusedBeforeTheServer() throws Exception {
        setConnection("127.0.0.1", 9, true);
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(string(R.string.CODE_LOGIN_EMPTY_USER), latestToast());
        assertFalse(login.isFinishing());
    }
}
