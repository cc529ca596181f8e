/*
 * Drives the settings password dialog on the login screen as a user would: one helper opens it
 * through the options menu, another picks edit mode, types a password and presses OK, and each
 * test then checks which SettingsActivity access mode started, whether host editing is enabled and
 * whether the login screen finished. View mode needs no password and keeps the login screen open.
 * With no stored user the padded " 123 " opens edit mode. After two logins, "1234" is refused with
 * a toast and "4321" is accepted.
 */
package abs.ga.dialogs;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import abs.ga.AppTest;
import abs.ga.R;
import abs.ga.activity.LogInActivity;
import abs.ga.activity.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsPasswordDialogTest extends AppTest {

    /** Opens the settings dialog from the screen's menu, as a user does, and returns its window. */
    private static Dialog openSettingsDialog(AppCompatActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        // Showing a dialog fragment is committed through the main looper, so without idling here
        // the fragment list may not yet hold the dialog.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsPasswordDialog) {
                return ((SettingsPasswordDialog) fragment).getDialog();
            }
        }
        // A missing dialog fails the test with this message instead of a null pointer later.
        throw new AssertionError("no settings dialog");
    }

    /** Chooses edit mode, types the password and presses OK. */
    private static void enterEditMode(Dialog dialog, String password) {
        // Edit mode must be selected before OK, otherwise the dialog acts in its default mode.
        dialog.findViewById(R.id.radioEditMode).performClick();
        ((EditText) dialog.findViewById(R.id.passwordSettings)).setText(password);
        dialog.findViewById(R.id.btnQYes).performClick();
        // Runs the work posted by the OK click, such as the toast or the activity start, before
        // the caller asserts on it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void viewModeOpensTheSettingsReadOnly() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // No radio button is touched, so OK here exercises the dialog's default mode, which the
        // test expects to be view mode.
        openSettingsDialog(login).findViewById(R.id.btnQYes).performClick();
        SettingsActivity settings = next(login, SettingsActivity.class);
        assertEquals(SettingsActivity.ACCESS_MODE_VIEW, settings.getAccessMode());
        // Lets the settings screen apply its access mode to its views before their enabled state
        // is read.
        ShadowLooper.idleMainLooper();
        assertFalse(settings.findViewById(R.id.editHostIP).isEnabled());
        // In view mode the login screen is kept, unlike edit mode, which finishes it.
        assertFalse(login.isFinishing());
    }

    @Test
    public void withNoStoredUserTheDefaultPasswordOpensEditMode() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The surrounding spaces show that padding around the default password does not block edit
        // mode.
        enterEditMode(openSettingsDialog(login), " 123 ");
        SettingsActivity settings = next(login, SettingsActivity.class);
        assertEquals(SettingsActivity.ACCESS_MODE_EDIT, settings.getAccessMode());
        ShadowLooper.idleMainLooper();
        assertTrue(settings.findViewById(R.id.editHostIP).isEnabled());
        assertTrue(login.isFinishing());
    }

    @Test
    public void onlyTheLastUsersPasswordOpensEditMode() throws Exception {
        startServer(true);
        login("ben", "ben456");
        // The login order matters: anna logs in last, so she is the last user when the dialog is
        // checked.
        login("anna", "anna123");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        Dialog dialog = openSettingsDialog(login);

        enterEditMode(dialog, "1234");
        assertEquals(string(R.string.msgInvalidPassword), latestToast());
        // A refused password leaves the same dialog showing and starts nothing, so the second
        // attempt reuses it.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        enterEditMode(dialog, "4321");
        assertEquals(SettingsActivity.ACCESS_MODE_EDIT, next(login, SettingsActivity.class).getAccessMode());
        assertTrue(login.isFinishing());
    }
}
