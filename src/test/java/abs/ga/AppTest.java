package abs.ga;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.BaseDaoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import abs.ga.activity.ChooseSyncActionActivity;
import abs.ga.activity.CustomersActivity;
import abs.ga.activity.LogInActivity;
import abs.ga.dao.Customer;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;
import abs.ga.reading.UIContainer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: each test starts as a new process of the app would (Robolectric keeps static
 * fields between tests), and may start the server replacement (stubs/server) in a process of its
 * own on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Filled by the reader thread of startServer and read by tests on the test thread, so every
     * access locks on the list.
     */
    protected final List<String> serverOutput = new ArrayList<>();
    private Process server;
    protected int serverPort;

    @Before
    public void newProcess() throws Exception {
        // Robolectric keeps static fields between tests, so every non-final static of the app
        // class is reset here, as in a fresh process.
        for (Field field : GarmentAssistantApp.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().equals("mContext")) {
                field.setAccessible(true);
                // A collection is emptied rather than nulled, so the field keeps the non-null
                // object it held.
                if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else {
                    field.set(null, null);
                }
            }
        }
        // The helper singleton is cleared before init so that init does not find the instance from
        // the previous test.
        Field helper = DatabaseHelper.class.getDeclaredField("helperInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        UIContainer.getInstance().clearContainer();
        // ORMLite DAOs cache objects across tests; clearing the caches keeps one test from reading
        // another test's rows.
        BaseDaoImpl.clearAllInternalObjectCaches();
        // Robolectric starts the Android clock near 1970; the app stamps with the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Without this, each test would leave its server process running.
            server.destroy();
        }
    }

    /** Starts the server replacement and points the app's connection settings at it. */
    protected void startServer(boolean rest) throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed at once so the stub server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            serverPort = socket.getLocalPort();
        }
        // The stub server runs with this JVM's java binary and class path, so
        // stubserver.StubServer loads from what the tests run with.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "stubserver.StubServer",
                String.valueOf(serverPort)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server's first line. A line without "listening", or an exit before any
        // line, fails the test before the app is pointed at it.
        String first = out.readLine();
        if (first == null || !first.contains("listening")) {
            fail("server did not start: " + first);
        }
        // Reads every later line until the stream closes, so tests can search the server's log,
        // and the server is never stalled by a full pipe.
        Thread reader = new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    synchronized (serverOutput) {
                        serverOutput.add(line);
                    }
                }
            } catch (Exception ignored) {
                // the server was stopped
            }
        });
        // A daemon thread never keeps the test JVM alive.
        reader.setDaemon(true);
        reader.start();
        setConnection("127.0.0.1", serverPort, rest);
    }

    /** Stores the connection settings as the Connection tab saves them. */
    protected static void setConnection(String host, int port, boolean rest) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        DevicePreferences preferences = db.getDevicePreferencesDbManager().getDevicePreferences();
        // A fresh database has no preferences row yet, so a new record is created.
        if (preferences == null) {
            preferences = new DevicePreferences();
        }
        preferences.setHostIP(host);
        preferences.setPortNumber(port);
        preferences.setCustomPath("");
        preferences.setRestWebService(rest);
        db.getDevicePreferencesDbManager().createOrUpdate(preferences);
        GarmentAssistantApp.setDevicePreferences(preferences);
    }

    /** Runs the main looper, letting background work go on, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The 20-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs what background threads posted to the main looper. The sleep gives those
            // threads time to work between passes.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more pass runs whatever the step that met the condition posted.
        ShadowLooper.idleMainLooper();
    }

    /** The text of the last toast that CustomToast showed. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        // The text comes from the txtToastMessage view of the toast's own layout. A toast without
        // that view fails here.
        return ((TextView) toast.getView().findViewById(R.id.txtToastMessage)).getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Logs in on the login screen as a user does and returns the screen that follows it. */
    protected static Activity login(String user, String password) throws InterruptedException {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // A login either finishes the screen or shows a toast. Waiting for either means a refused
        // login does not run into the full timeout.
        waitUntil("the login reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        // A refused login returns the login screen itself, so callers can read its toast.
        return login.isFinishing() ? next(login, CustomersActivity.class) : login;
    }

    /** Logs in and picks the customer of the given name on the customer list. */
    protected static ChooseSyncActionActivity openCustomer(String user, String password, String customer)
            throws InterruptedException {
        CustomersActivity customers = (CustomersActivity) login(user, password);
        ListView list = customers.findViewById(R.id.listCustomers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (customer.equals(((Customer) list.getAdapter().getItem(i)).getCustomerName())) {
                list.performItemClick(list, i, i);
                return next(customers, ChooseSyncActionActivity.class);
            }
        }
        throw new AssertionError(customer + " is not on the customer list");
    }

    /** Downloads the customer's base data from the customer actions screen. */
    protected static void download(ChooseSyncActionActivity choose) throws InterruptedException {
        choose.findViewById(R.id.base_data_download_button).performClick();
        // The download ends with the prepared customer set, or with a fragment (the error dialog)
        // on screen.
        waitUntil("the download", () -> GarmentAssistantApp.getLastPreparedCustomer() != null
                || choose.getSupportFragmentManager().getFragments().size() > 0);
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but " + intent.getComponent().getClassName() + " was started");
        }
        // Robolectric only records an activity start, so the activity is built from the recorded
        // intent here.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
