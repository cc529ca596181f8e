/*
 * Checks the login screen against the test server over both REST and SOAP. A good password leads
 * to the customer list with the user's customers stored. A wrong password or an empty user name
 * keeps the screen open with a toast. The remember-me box prefills the next login only for an
 * account that is allowed to keep its credentials.
 */
package abs.ga.activity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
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

    /**
     * A successful login ends on the customers screen, with both of the account's customers listed
     * and also saved to the database.
     */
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
        // The screen is left open, so the user can retry with the refusal shown as a toast.
        assertEquals(string(R.string.CODE_LOGIN_INVALID_WEB_USER), latestToast());
    }

    /** Ticks "remember me", logs in, and returns the login screen of the next start. */
    private LogInActivity loginRemembering(String user, String password) throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The screen finishes once the login succeeds; waiting here keeps the next screen from
        // being built before the credentials are stored.
        waitUntil("the login", login::isFinishing);
        // A second, newly built login screen shows what a later start would prefill.
        return Robolectric.buildActivity(LogInActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void onlyAUserAllowedToRememberFindsTheCredentialsPrefilled() throws Exception {
        startServer(true);
        LogInActivity next = loginRemembering("ben", "ben456");
        // This account may not be remembered, so despite the ticked box nothing is prefilled and
        // the box comes back unticked.
        assertEquals("", text(next, R.id.editUserName));
        assertFalse(((CheckBox) next.findViewById(R.id.saveLoginCheckBox)).isChecked());

        // The same steps for an account that may be remembered bring back both fields and the
        // ticked box.
        next = loginRemembering("anna", "anna123");
        assertEquals("anna", text(next, R.id.editUserName));
        assertEquals("anna123", text(next, R.id.editPassword));
        assertTrue(((CheckBox) next.findViewById(R.id.saveLoginCheckBox)).isChecked());
    }

    @Test
    public void emptyUserNameIsRefusedBeforeTheServer() throws Exception {
        // No server is started for this address, yet the refusal toast appears at once, so the
        // empty name is rejected before any request is made.
        setConnection("127.0.0.1", 9, true);
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(string(R.string.CODE_LOGIN_EMPTY_USER), latestToast());
        assertFalse(login.isFinishing());
    }
}
