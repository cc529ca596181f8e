/*
 * Base activity for screens that read RFID tags, either from a Bluetooth reader driven through the
 * application-wide AsciiCommander or from a built-in UHF UART reader on the MBA5 paths. onCreate
 * prepares the commander, the alert commands and the tone generator. Subclasses start a
 * connection, and the doWhileConnecting and doAfterConnection hooks notify them while it is
 * attempted and once it succeeds. For the built-in reader, a hardware trigger key toggles
 * inventory, and a background thread drains tags and posts text messages to readingHandler, which
 * subclasses supply and parse with getBarCode. uniqueItemsScanned lets subclasses skip repeated
 * tags and is cleared whenever the activity starts or stops.
 */
package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.customviews.MaterialProgressDialog;
import abs.ga.reading.MBA5InitTask;
import abs.ga.util.CustomToast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.AlertCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This is the Bluetooth Ascii BluetoothDeviceActivity
 * <p/>
 * If creating an AsciiCommander throws an Exception a message is displayed and the activity is closed.
 */
public class BluetoothDeviceActivity extends AppCompatActivity {

    private static final String TAG = BluetoothDeviceActivity.class.getName();

    /**
     * Null on devices without a Bluetooth adapter; then onCreate creates no commander, alert
     * commands or tone generator.
     */
    protected BluetoothAdapter mBluetoothAdapter;

    private BluetoothDevice mDevice;

    private AlertCommand alertCommand;

    private AlertCommand stopAlertCommand;

    private ToneGenerator toneGenerator;

    /**
     * Set by subclasses; MBAReaderUHFTagThread posts every tag it reads here, so it must be
     * assigned before MBA5 inventory starts.
     */
    protected Handler readingHandler;
    //UHF TAG READER
    protected RFIDWithUHFUART mUHFReaderMBA5;
    public static final int UHF_TAG_READER_MBA5 = 2;
    public static final int UHF_READER_MBA5 = 5;

    /**
     * Key codes that onKeyDown treats as the reader trigger.
     */
    private final static int MBA5_BUTTON_TYPE1 = 139;
    private final static int MBA5_BUTTON_TYPE2 = 280;
    private final static int MBA5_BUTTON_TYPE3 = 293;

    /**
     * Toggle state: true means the next trigger press starts inventory, false means it stops it.
     */
    private boolean startStopMBA = true;
    /**
     * Volatile because the UI thread clears it to end the reading thread's loop.
     */
    private volatile boolean loopFlagMBA = false;

    protected Object reconnectThreadMonitor = new Object();

    /**
     * Tags already handled since the last onStart or onStop, checked by isAlreadyScanned.
     */
    private HashSet<String> uniqueItemsScanned = new HashSet<>();

    /**
     * Get the AsciiCommander to communicate with the RFID reader.
     *
     * @return the shared AsciiCommander
     */
    protected AsciiCommander getCommander() {
        // The commander lives in a static field of GarmentAssistantApp, so one created here is
        // shared with other activities and outlives this one.
        return ((GarmentAssistantApp) getApplication()).getCommander();
    }

    /**
     * Called when the activity is first created. Here we make sure the AsciiCommander exists
     * and prepare the alert commands and the tone generator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // Ensure that the AsciiCommander exists
            if (getCommander() == null) {
                // Created only when none exists yet, so later activities reuse the existing
                // commander.
                try {
                    ((GarmentAssistantApp) getApplication()).setCommander(new AsciiCommander(this.getApplicationContext()));
                } catch (Exception e) {
                    fatalError();
                }
            }
            alertCommand = new AlertCommand();
            alertCommand.setDuration(AlertDuration.SHORT);
            alertCommand.setEnableVibrator(TriState.YES);
            alertCommand.setEnableBuzzer(TriState.YES);
            alertCommand.setTone(BuzzerTone.MEDIUM);
            // No duration or tone is set; this command switches vibrator and buzzer off and is
            // sent for duplicate tags.
            stopAlertCommand = new AlertCommand();
            stopAlertCommand.setEnableVibrator(TriState.NO);
            stopAlertCommand.setEnableBuzzer(TriState.NO);
            // Tone played at full volume on the music stream.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    // A fatal error occurred - display a message and close the activity
    private void fatalError() {
        Toast.makeText(this, "Unable to create AsciiCommander!", Toast.LENGTH_LONG).show();

        ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
        // finish runs 1800 ms later on the executor thread, so the toast is shown while the
        // activity is still open.
        ses.schedule(this::finish, 1800, TimeUnit.MILLISECONDS);
        // The delayed finish still runs; the worker thread ends after it.
        ses.shutdown();
    }

    /**
     * Called when the activity is about to become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // A newly visible activity starts with no tags marked as scanned.
        uniqueItemsScanned.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ensure that we are no longer connected
        uniqueItemsScanned.clear();
        // A commander is only created when a Bluetooth adapter is present.
        if (getCommander() != null) {
            getCommander().disconnect();
        }
        mDevice = null;
    }

    @Override
    protected void onDestroy() {
        if (toneGenerator != null) {
            // Frees the tone generator's native audio resources; it is null when no Bluetooth
            // adapter was found.
            toneGenerator.release();
        }
        super.onDestroy();
    }

    protected String getBarCode(String barcodeRead) {
        // An MBA5 message may start with a "TID:<tid>" line; dropped so the EPC is the second token.
        final String[] parts = barcodeRead.replaceFirst("^TID:\\S*\\n", "").split("\\s+");
        // Example: "TID:abc\nEPC: xyz RSSI: -60" becomes "EPC: xyz RSSI: -60", splits into EPC:,
        // xyz, RSSI:, -60, and "xyz" is returned; text with no whitespace gives one part and null.
        return parts.length > 1 ? parts[1] : null;
    }

    protected void addUniqueItemScanned(final String barcode) {
        uniqueItemsScanned.add(barcode);
    }

    protected boolean isAlreadyScanned(final String barcode) {
        boolean contains;
        try {
            contains = uniqueItemsScanned.contains(barcode);
            // Only a non-MBA5 reader gets the stop-alert command for a duplicate, switching off
            // that reader's vibrator and buzzer.
            if (contains && GarmentAssistantApp.getDevicePreferences().getUhfTagReaderType() != UHF_TAG_READER_MBA5) {
                getCommander().executeCommand(stopAlertCommand);
            }
        } catch (Exception e) {
            GaLog.d(TAG, "", e);
            // Any failure, including missing preferences or commander, counts as already scanned,
            // so the caller treats the tag as a duplicate.
            contains = true;
        }
        return contains;
    }

    protected void playSound() {
        // Plays a 100 ms DTMF tone; needs the tone generator created in onCreate, which exists
        // only when a Bluetooth adapter was found.
        toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
    }

    protected void alertOnDevice() {
        // Sends the short vibrate-and-buzz alert built in onCreate.
        getCommander().executeCommand(alertCommand);
    }

    protected void stopAlertOnDevice() {
        getCommander().executeCommand(stopAlertCommand);
    }

    protected void connectToTSLDevice() {
        // The address comes from stored preferences; the outcome of connect is not checked here,
        // and TSLAsyncTaskConnecting is the class that polls the commander's state.
        mDevice = mBluetoothAdapter.getRemoteDevice(GarmentAssistantApp.getDevicePreferences().getBlueToothDeviceAddress());
        if (mDevice != null) {
            getCommander().connect(mDevice);
        }
    }

    public void disconnectDevice() {
        mDevice = null;
        getCommander().disconnect();
    }

    protected void initMBA5RFIDReader() {
        try {
            // The reader is obtained at most once per activity instance; later calls do nothing.
            if (mUHFReaderMBA5 == null) {
                mUHFReaderMBA5 = RFIDWithUHFUART.getInstance();
                final List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
                // The reader is not initialized on x86 devices
                if (!abis.contains("x86") && !abis.contains("x86_64")) {
                    // The task receives the activity through a WeakReference, so the task does not
                    // keep a finished activity from being garbage-collected.
                    new MBA5InitTask(new WeakReference<BluetoothDeviceActivity>(this), mUHFReaderMBA5, true).execute();
                }
            }
        } catch (ConfigurationException e) {
            GaLog.e(TAG, "", e);
        }
    }

    protected boolean isTSLUhfReader() {
        // Reader types 0 and 1 take the TSL path; UHF_TAG_READER_MBA5 is 2.
        return GarmentAssistantApp.getDevicePreferences().getUhfTagReaderType() == 0 || GarmentAssistantApp.getDevicePreferences().getUhfTagReaderType() == 1;
    }

    protected boolean isMBA5Started() {
        // startStopMBA is false while inventory is running.
        return !startStopMBA;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == MBA5_BUTTON_TYPE1 || keyCode == MBA5_BUTTON_TYPE2 || keyCode == MBA5_BUTTON_TYPE3) {
            //toggle reading
            if (event.getRepeatCount() == 0) {
                if (mUHFReaderMBA5 != null) {
                    readUHFWithMBA();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    private void readUHFWithMBA() {
        if (startStopMBA) {
            //start reading
            startInventoryReadingWithMBA();
        } else {
            //stop reading
            stopInventoryReadingWithMBA();
        }
    }

    private void startInventoryReadingWithMBA() {
        // Flipped before the hardware call, so the next trigger press takes the stop path.
        startStopMBA = false;
        boolean result = mUHFReaderMBA5.startInventoryTag();
        if (result) {
            loopFlagMBA = true;
            CustomToast.showShortBottom(this, R.string.txtInventoryStarted);
            // A new reader thread is started for each successful start and ends once stopInventory
            // clears loopFlagMBA.
            new MBAReaderUHFTagThread().start();
        } else {
            stopInventory();
        }
    }

    protected void stopInventoryReadingWithMBA() {
        if (mUHFReaderMBA5 != null) {
            startStopMBA = true;
            stopInventory();
        }
    }

    private void stopInventory() {
        // The hardware stop runs only while a reading loop is active, so repeated stops do
        // nothing.
        if (loopFlagMBA) {
            // Cleared before stopping the hardware so the reading thread leaves its loop.
            loopFlagMBA = false;
            boolean result = mUHFReaderMBA5.stopInventory();
            if (result) {
                CustomToast.showShortBottom(this, R.string.txtInventoryStopped);
            }
        }
    }

    public class MBAReaderUHFModeInitTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            // Blocking reader initialisation, run off the UI thread.
            return mUHFReaderMBA5.init();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A null result is not FALSE, so it takes the success path and calls
            // doAfterConnection.
            if (Boolean.FALSE.equals(result)) {
                GaLog.d(TAG, getResources().getString(R.string.txtMBAUHFCannotConnect));
            } else {
                GaLog.d(TAG, getResources().getString(R.string.txtMBAUHFConnectSuccessfull));
                doAfterConnection();
            }
        }
    }

    protected class TSLAsyncTaskConnecting extends AsyncTask<Void, Void, Void> {

        MaterialProgressDialog progressDialog;

        /**
         * The five-second deadline is counted from construction of the task, not from execute.
         */
        private long endTime = System.currentTimeMillis() + 5000;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                do {
                    doWhileConnecting();
                    Thread.sleep(500);
                } while (!((GarmentAssistantApp) getApplication()).getCommander().isConnected() && ((GarmentAssistantApp) getApplication()).getCommander().getConnectionState() != AsciiCommander.ConnectionState.CONNECTED && System.currentTimeMillis() < endTime);
                Thread.sleep(200);
            } catch (Exception e) {
                GaLog.e(TAG, "", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // Success requires both checks, which is stricter than the loop's exit test, before
            // doAfterConnection runs.
            if (((GarmentAssistantApp) getApplication()).getCommander().isConnected() && ((GarmentAssistantApp) getApplication()).getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED) {
                doAfterConnection();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.txtCheckStatus), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before background polling starts and dismissed in
            // onPostExecute whatever the outcome.
            progressDialog = new MaterialProgressDialog(BluetoothDeviceActivity.this, getResources().getString(R.string.txtTSLConnecting));
            progressDialog.show();
        }
    }

    /**
     * Hook for subclasses, called on the UI thread after a TSL or MBA5 connection succeeds; empty
     * by default.
     */
    protected void doAfterConnection() {
    }

    /**
     * Hook called from the background thread on each polling pass of TSLAsyncTaskConnecting; empty
     * by default.
     */
    protected void doWhileConnecting() {
    }

    protected class DisconnectingThread extends Thread {

        private boolean mustStop;

        /**
         * A 5.3-second window counted from construction of the thread.
         */
        private long endTime = System.currentTimeMillis() + 5300;

        public DisconnectingThread() {
            super("DISCONNECTING THREAD");
        }

        public void run() {
            // Loops without sleeping; it disconnects as soon as the commander reports CONNECTED,
            // or unconditionally once 200 ms or less remain, and then exits.
            while (System.currentTimeMillis() < endTime && !mustStop) {
                if (((GarmentAssistantApp) getApplication()).getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTED) {
                    disconnectDevice();
                    mustStop = true;
                }
                if (!mustStop && endTime - System.currentTimeMillis() <= 200) {
                    disconnectDevice();
                    mustStop = true;
                }

            }
        }

        /**
         * Lets another thread end the loop early without disconnecting.
         */
        public void setMustStop(boolean mustStop) {
            this.mustStop = mustStop;
        }
    }

    class MBAReaderUHFTagThread extends Thread {
        @Override
        public void run() {
            while (loopFlagMBA) {
                UHFTAGInfo tagInfo = mUHFReaderMBA5.readTagFromBuffer();
                if (tagInfo != null) {
                    String tid = tagInfo.getTid();
                    // An empty TID or either all-zero TID value is treated as absent, so the
                    // message carries only EPC and RSSI.
                    if (tid.length() == 0 || tid.equals("0000000000000000") || tid.equals("000000000000000000000000")) {
                        tid = "";
                    } else {
                        tid = "TID:" + tid + "\n";
                    }
                    Log.i("data", "EPC:" + tagInfo.getEPC() + "|" + tid);
                    Message message = readingHandler.obtainMessage();
                    // This is the format getBarCode parses: an optional TID line, then "EPC: <epc>
                    // RSSI: <rssi>".
                    message.obj = tid + "EPC: " + tagInfo.getEPC() + " RSSI: " + tagInfo.getRssi();
                    readingHandler.sendMessage(message);
                }
            }
        }
    }

}
