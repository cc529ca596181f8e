/*
 * Exercises the settings screen in edit and view mode. Tests type into its fields and press its
 * toolbar menu items and buttons. They then read the saved device preferences back from the
 * database, or reopen the screen to see them shown again. Connection checks run against the test
 * server, a closed port and a silent socket. Bluetooth tests use shadow adapters, granted
 * permissions and a found-device broadcast. The database tests confirm an erase question and
 * export through a small content provider registered under the MediaStore authority.
 */
package abs.ga.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.materialswitch.MaterialSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import abs.ga.AppTest;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.dao.BlueToothDevice;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTest {

    /** Opens the settings screen in touch mode, as on a phone (no view holds the key focus). */
    private static SettingsActivity open(int mode) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(SettingsActivity.PARAM_ACCESS_MODE, mode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Work the screen posts while starting is run before it is returned, so tests see its
        // settled state.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private static DevicePreferences stored() {
        // This is null until preferences have been saved once, which the tests of refused or
        // cancelled saves rely on.
        return DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
    }

    private static void text(SettingsActivity settings, int id, String value) {
        ((EditText) settings.findViewById(id)).setText(value);
    }

    private static void save(SettingsActivity settings) {
        // Saving goes through the toolbar menu item, as a user would press it.
        shadowOf(settings).clickMenuItem(R.id.action_saveSettings);
    }

    /** The dialog the screen shows last. */
    private static DialogFragment dialog(SettingsActivity settings) {
        // The looper is idled first so a dialog just requested is committed to the fragment
        // manager. The loop then keeps the last DialogFragment found, or null if there is none.
        ShadowLooper.idleMainLooper();
        DialogFragment shown = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    private static String message(DialogFragment dialog) {
        // The yes/no dialogs show their question in this text view.
        return ((TextView) dialog.getDialog().findViewById(R.id.txtMessageYesNo)).getText().toString();
    }

    private static String testConnection(boolean rest, int port) throws Exception {
        // The connection is stored directly, and the screen is then opened read-only, since
        // testing the connection needs no editing.
        setConnection("127.0.0.1", port, rest);
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_VIEW);
        shadowOf(settings).clickMenuItem(R.id.action_testConnection);
        // The reply arrives as a toast after the request finishes, so the wait ends at the first
        // toast; callers must reset toasts between two calls.
        waitUntil("the test reply", () -> ShadowToast.getLatestToast() != null);
        return latestToast();
    }

    static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port. Closing the socket on return leaves nothing
        // listening there, so a later connect to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void connectionTabIsSavedAndShownAgain() {
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        text(settings, R.id.editHostIP, "ga.example.org");
        text(settings, R.id.editPort, "8443");
        // Each switch click flips it from its default, and the custom path is typed after its
        // switch is on.
        settings.findViewById(R.id.switchCustomWebPath).performClick();
        text(settings, R.id.editCustomPath, "gaws");
        settings.findViewById(R.id.switchSecureConnection).performClick();
        settings.findViewById(R.id.switchWsType).performClick();
        save(settings);

        assertEquals(string(R.string.msgAllConfigSaved), latestToast());
        assertTrue(settings.isFinishing());
        assertEquals(LogInActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        DevicePreferences saved = stored();
        assertEquals("ga.example.org", saved.getHostIP());
        assertEquals(8443, saved.getPortNumber());
        assertTrue(saved.isCustomWebPath());
        assertEquals("gaws", saved.getCustomPath());
        assertTrue(saved.isSecureConnection());
        assertTrue(saved.isRestWebService());
        assertEquals("https://ga.example.org:8443/gaws/", GarmentAssistantApp.getServerURL());

        // A newly opened screen loads the stored row and must show every value and switch as
        // saved.
        SettingsActivity again = open(SettingsActivity.ACCESS_MODE_EDIT);
        assertEquals("ga.example.org", ((EditText) again.findViewById(R.id.editHostIP)).getText().toString());
        assertEquals("8443", ((EditText) again.findViewById(R.id.editPort)).getText().toString());
        assertEquals("gaws", ((EditText) again.findViewById(R.id.editCustomPath)).getText().toString());
        assertTrue(((MaterialSwitch) again.findViewById(R.id.switchCustomWebPath)).isChecked());
        assertTrue(((MaterialSwitch) again.findViewById(R.id.switchSecureConnection)).isChecked());
        assertTrue(((MaterialSwitch) again.findViewById(R.id.switchWsType)).isChecked());
    }

    @Test
    public void valuesAreSavedAfterTheScreenIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(SettingsActivity.PARAM_ACCESS_MODE, SettingsActivity.ACCESS_MODE_EDIT);
        // recreate rebuilds the activity before anything is typed, so the save must work through
        // the new instance's views.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        text(settings, R.id.editHostIP, "ga.example.org");
        text(settings, R.id.editPort, "8443");
        save(settings);

        assertEquals(string(R.string.msgAllConfigSaved), latestToast());
        assertEquals("ga.example.org", stored().getHostIP());
        assertEquals(8443, stored().getPortNumber());
    }

    @Test
    public void invalidConnectionValuesAreRefusedWithTheirMessages() {
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        save(settings);
        // With nothing entered, the empty host is reported first.
        assertEquals(string(R.string.msgEmptyHostIP), latestToast());

        text(settings, R.id.editHostIP, "ga.example.org");
        // The out-of-range port is reported while typing, before any save. The next save reports
        // an empty port, so the 70000 did not stay in the field.
        text(settings, R.id.editPort, "70000");
        assertEquals(string(R.string.msgMaxValue, 65535), latestToast());
        save(settings);
        assertEquals(string(R.string.msgEmptyPort), latestToast());

        text(settings, R.id.editPort, "65535");
        // The maximum 65535 passes, but turning on the custom path with no path still blocks the
        // save.
        settings.findViewById(R.id.switchCustomWebPath).performClick();
        save(settings);
        assertEquals(string(R.string.msgEmptyCustomPath), latestToast());

        assertFalse(settings.isFinishing());
        // After three refused saves, the screen stays open and no preferences row exists.
        assertNull(stored());
    }

    @Test
    public void cancelAndBackReturnToLoginWithoutSaving() {
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        text(settings, R.id.editHostIP, "ga.example.org");
        shadowOf(settings).clickMenuItem(R.id.action_cancelSettings);
        assertTrue(settings.isFinishing());
        assertEquals(LogInActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity other = open(SettingsActivity.ACCESS_MODE_EDIT);
        // A back key down alone finishes the screen and starts the login screen, without saving
        // the typed host.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        Intent login = shadowOf(other).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        // The new-task flag is tested as one bit, since other flags may be set on the same intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(stored());
    }

    @Test
    public void testConnectionOverRestAnswersOk() throws Exception {
        startServer(true);
        assertEquals(string(R.string.CODE_TEST_CONNECTION_OK), testConnection(true, serverPort));
    }

    @Test
    public void testConnectionOverSoapAnswersOk() throws Exception {
        startServer(false);
        assertEquals(string(R.string.CODE_TEST_CONNECTION_OK), testConnection(false, serverPort));
    }

    @Test
    public void testConnectionToAClosedPortShowsTheConnectivityMessage() throws Exception {
        assertEquals(string(R.string.CODE_DEVICE_CONNECTIVITY), testConnection(true, closedPort()));
        // Reset so that the second call waits for its own toast instead of seeing the first one.
        ShadowToast.reset();
        assertEquals(string(R.string.CODE_DEVICE_CONNECTIVITY), testConnection(false, closedPort()));
    }

    @Test
    public void restTestConnectionToAServerThatNeverAnswersTimesOut() throws Exception {
        // The socket is bound and listening but never answers, so the REST test runs into its
        // timeout. try-with-resources keeps the socket open for the whole call.
        try (ServerSocket silent = new ServerSocket(0)) {
            assertEquals(string(R.string.CODE_TEST_CONN_TIMEOUT), testConnection(true, silent.getLocalPort()));
        }
    }

    private static BluetoothDevice pairReader(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter hands back a device for the given address; only its name is set here.
        BluetoothDevice reader = adapter.getRemoteDevice(address);
        shadowOf(reader).setName(name);
        return reader;
    }

    private static void bluetoothWithPairedReader() {
        // Both nearby-device permissions are granted up front, so the screen can list bonded
        // devices and start discovery without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        adapter.setBondedDevices(Collections.singleton(pairReader("00:11:22:33:44:55", "TSL 1128 Reader")));
    }

    @Test
    public void bluetoothListHasThePairedAndTheDiscoveredReaders() {
        bluetoothWithPairedReader();
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        // Opening the screen with Bluetooth on and the permissions granted starts discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // A found-device broadcast adds a reader that is not paired, and idling the looper
        // delivers it to the screen's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, pairReader("66:77:88:99:AA:BB", "TSL 1166 Reader")));
        ShadowLooper.idleMainLooper();

        Spinner devices = settings.findViewById(R.id.uhfAddressSpinner);
        // Entry 0 is the None choice, then the bonded reader, then the discovered one.
        assertEquals(3, devices.getAdapter().getCount());
        assertEquals(string(R.string.txtNone), devices.getAdapter().getItem(0).toString());
        assertEquals("00:11:22:33:44:55", ((BlueToothDevice) devices.getAdapter().getItem(1)).getAddress());
        assertEquals("66:77:88:99:AA:BB", ((BlueToothDevice) devices.getAdapter().getItem(2)).getAddress());
    }

    /** Answers the screen's last permission request as the user would. */
    private static String answerPermission(SettingsActivity settings, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        // Only the first permission of the request is answered; the test below shows the screen
        // asking for one permission at a time.
        String permission = request.requestedPermissions[0];
        if (grant) {
            // Granting in the shadow application before the callback lets any later permission
            // check by the screen see it as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        return permission;
    }

    @Test
    public void bluetoothPermissionsAreAskedInTurnAndADenialIsExplained() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        // CONNECT is requested first; granting it leads to the SCAN request, which is then denied.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, answerPermission(settings, true));
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, answerPermission(settings, false));

        DialogFragment explanation = dialog(settings);
        // The explanation dialog names the nearby-devices permission in its title.
        assertEquals(string(R.string.msgGaPermission, string(R.string.txtNearbyDevices)),
                ((TextView) explanation.getDialog().findViewById(R.id.txtTitle)).getText().toString());
        // With scanning denied, the device list stays empty, without even the None entry.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.uhfAddressSpinner)).getAdapter().getCount());
    }

    @Test
    public void deviceTabIsSavedAndShownAgain() {
        bluetoothWithPairedReader();
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        text(settings, R.id.editHostIP, "ga.example.org");
        text(settings, R.id.editPort, "8080");
        // Multi-read is switched on, reader type 1 and the paired reader at position 1 are chosen,
        // and the sound box is unticked from its default.
        settings.findViewById(R.id.switchMultiReadYN).performClick();
        ((Spinner) settings.findViewById(R.id.uhfTypeSpinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.uhfAddressSpinner)).setSelection(1);
        ((SeekBar) settings.findViewById(R.id.seekBarMaxPower)).setProgress(18);
        settings.findViewById(R.id.soundNotificationCb).performClick();
        save(settings);

        DevicePreferences saved = stored();
        assertEquals(1, saved.getUhfTagReaderType());
        assertEquals("00:11:22:33:44:55", saved.getBlueToothDeviceAddress());
        // Progress 18 is stored as antenna power 20 and shown as 20 dBm when the screen is
        // reopened, so the power is the progress plus 2.
        assertEquals(20, saved.getAntennaPower());
        assertFalse(saved.isSoundNotification());
        assertTrue(saved.isMultiReadMode());

        SettingsActivity again = open(SettingsActivity.ACCESS_MODE_EDIT);
        assertEquals(1, ((Spinner) again.findViewById(R.id.uhfTypeSpinner)).getSelectedItemPosition());
        // Position 1 again, because the paired reader is listed after None.
        assertEquals(1, ((Spinner) again.findViewById(R.id.uhfAddressSpinner)).getSelectedItemPosition());
        assertEquals(18, ((SeekBar) again.findViewById(R.id.seekBarMaxPower)).getProgress());
        assertEquals("20" + string(R.string.dBm),
                ((TextView) again.findViewById(R.id.txtValueMaxPowerAntenna)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.soundNotificationCb)).isChecked());
        assertTrue(((MaterialSwitch) again.findViewById(R.id.switchMultiReadYN)).isChecked());
    }

    @Test
    public void debugModeIsSavedAndMakesDebugLinesReachTheDatabase() throws Exception {
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        // A valid host and port are entered, since the save is refused without them.
        text(settings, R.id.editHostIP, "ga.example.org");
        text(settings, R.id.editPort, "8080");
        settings.findViewById(R.id.switchDebugMode).performClick();
        save(settings);
        assertTrue(stored().isDebugMode());

        SettingsActivity again = open(SettingsActivity.ACCESS_MODE_EDIT);
        assertTrue(((MaterialSwitch) again.findViewById(R.id.switchDebugMode)).isChecked());
        // the screen's own debug line, written on each start: only the start after the save is stored
        assertEquals(1, DatabaseHelper.getInstance().getLogDbManager()
                .queryForEq("message", "Started SettingsActivity").size());
    }

    @Test
    public void emptyDatabaseAsksThenClearsAllButThePreferences() throws Exception {
        startServer(true);
        // The login stores the user and two customers, which gives the erase something to remove.
        login("anna", "anna123");
        assertEquals(2, DatabaseHelper.getInstance().getCustomerDbManager().countOf());

        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        settings.findViewById(R.id.btnEmptyDB).performClick();
        DialogFragment question = dialog(settings);
        assertEquals(string(R.string.msgEraseDB), message(question));
        // Answering yes clears customers and web users, while the device preferences, including
        // the server's port, are kept.
        question.getDialog().findViewById(R.id.btnY).performClick();

        DatabaseHelper db = DatabaseHelper.getInstance();
        assertEquals(0, db.getCustomerDbManager().countOf());
        assertEquals(0, db.getWebUserDbManager().countOf());
        assertEquals(serverPort, stored().getPortNumber());
    }

    /** Stands in for the MediaStore provider: a Downloads entry is a file in the cache folder. */
    public static class Downloads extends ContentProvider {
        /**
         * Static so the test can read what the provider instance received; each insert overwrites
         * both fields.
         */
        static ContentValues inserted;
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // The display name chosen by the screen becomes the file name in the cache folder, and
            // the returned URI ends in row 1.
            file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the file of the last insert with the mode the caller asks for, so the export's
            // bytes land there.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining provider operations answer with null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void exportDatabaseWritesTheFileToDownloadsAndShowsWhere() throws Exception {
        // Registering the provider under the MediaStore authority routes the screen's MediaStore
        // insert and file opening to it.
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_EDIT);
        settings.findViewById(R.id.btnExportDB).performClick();

        String name = Downloads.inserted.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The name must be the fixed prefix followed by a digit group, an underscore and six more
        // digits.
        assertTrue(name, name.matches("GarmentAssistantAndroid_v3_03_\\d+_\\d{6}"));
        assertEquals("Download", Downloads.inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The exported file must be a byte-for-byte copy of the database file.
        assertArrayEquals(Files.readAllBytes(new File(DatabaseHelper.getInstance().getReadableDatabase().getPath()).toPath()),
                Files.readAllBytes(Downloads.file.toPath()));
        // The result dialog ends its message with the relative folder and the file name.
        assertTrue(message(dialog(settings)).endsWith("Download/" + name));
    }

    @Test
    public void viewModeShowsTheValuesWithoutSaveOrCancel() {
        // View mode must still show the stored host, although nothing can be changed.
        setConnection("127.0.0.1", 8080, true);
        SettingsActivity settings = open(SettingsActivity.ACCESS_MODE_VIEW);
        assertEquals("127.0.0.1", ((EditText) settings.findViewById(R.id.editHostIP)).getText().toString());
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_saveSettings).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_cancelSettings).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_testConnection).isVisible());
        for (int id : new int[] {R.id.editHostIP, R.id.editPort, R.id.switchWsType, R.id.switchMultiReadYN,
                R.id.uhfTypeSpinner, R.id.switchDebugMode, R.id.btnEmptyDB, R.id.btnExportDB}) {
            // Each listed control must be disabled, and its resource name becomes the failure
            // message.
            assertFalse(settings.getResources().getResourceEntryName(id), settings.findViewById(id).isEnabled());
        }

        // The same screen in edit mode shows Save and enables its fields.
        SettingsActivity editing = open(SettingsActivity.ACCESS_MODE_EDIT);
        assertTrue(((Toolbar) editing.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_saveSettings).isVisible());
        assertTrue(editing.findViewById(R.id.editHostIP).isEnabled());
    }
}
