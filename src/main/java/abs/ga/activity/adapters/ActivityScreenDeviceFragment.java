/*
 * Builds the device settings tab of SettingsActivity. It fills a reader-type spinner and a
 * Bluetooth device spinner, loads the stored DevicePreferences into the views, and lets the
 * multi-read switch and the access mode decide which controls are enabled. The device list starts
 * with a "None" entry, then adds paired devices, then devices found by discovery through a
 * broadcast receiver. On API 31 and up, listing waits until PermissionsUtil reports that both
 * Bluetooth connect and scan are granted. The app-wide AsciiCommander gets a logger responder in
 * onCreateView, which onDestroyView removes again, and antenna power changes reach the reader
 * through InventoryModel.
 */
package abs.ga.activity.adapters;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.SettingsActivity;
import abs.ga.dao.BlueToothDevice;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;
import abs.ga.reading.rfid.InventoryModel;
import abs.ga.util.PermissionsUtil;
import abs.ga.webservice.AsyncTaskManager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;

import java.util.Set;

/**
 * Fragment to handles Device settings
 * @see SettingsActivity
 */
public class ActivityScreenDeviceFragment extends Fragment implements PermissionsUtil.PermissionListener {


    private static final String TAG = ActivityScreenDeviceFragment.class.getName();

    private View rootView = null;

    private Spinner uhfDeviceTypeSpinner;

    private Spinner uhfDeviceSpinner;

    private TextView txtAntennaPower;

    private SeekBar  antennaPowerSeekBar;

    private CheckBox soundNotificationCb;



     /**
      * Null when the device has no Bluetooth, which the later null checks rely on.
      */
     private BluetoothAdapter mBtAdapter;

    /**
     * Position 0 always holds the "None" entry with a null address; real devices follow from
     * position 1.
     */
    private ArrayAdapter<BlueToothDevice> mNewDevicesArrayAdapter;

    private BroadcastReceiver mReceiver;

    private final LoggerResponder loggerResponder = new LoggerResponder();

    private MaterialSwitch switchMultiRead;

    /**
     * Output power in dBm, kept equal to seek bar progress plus 2; the default of 30 matches the
     * bar's full position.
     */
    private int mPowerLevel = 30;

    private InventoryModel mModel;

    private ArrayAdapter<String> uhfTypeAdapter;

    private AsyncTaskManager taskManager;

    /** Access mode of the Fragment Screen. */
    private int accessMode = ACCESS_MODE_VIEW;

    /** Access mode VIEW. */
    private static final int    ACCESS_MODE_VIEW = 1;

    /** Access mode EDIT. */
    private static final int    ACCESS_MODE_EDIT = 2;

    /**
     * Becomes true only when the bonded-device set is read and is not null, even if that set is
     * empty.
     */
    private boolean         deviceHasBluetooth;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is handed to PermissionsUtil once for each Bluetooth request type, so a grant
        // of either one can reach onPermissionGranted.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_2, container, false);
        // The host activity must be SettingsActivity, or this cast throws ClassCastException.
        accessMode = ((SettingsActivity) getActivity()).getAccessMode();
        // Views must be looked up before listeners are attached and before the access mode enables
        // or disables them.
        initializeDeviceTab();
        
        addListenersOnComponents();
        
        // deviceHasBluetooth is still false at this point, so in edit mode the switch starts
        // disabled and is enabled again further down once Bluetooth or a native reader is found.
        setAccessMode();

        // Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBtAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionsUtil.checkPermissionAndDoAction(ActivityScreenDeviceFragment.this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
            } else {
                onBluetoothPermissionGranted();
            }
        } else {
            // Without an adapter, multi-read stays off and nothing is listed or discovered.
            switchMultiRead.setEnabled(false);
            deviceHasBluetooth = false;
        }

        RFIDWithUHFUART nativeTagReader = null;

        try {
            // A NullPointerException here is taken to mean there is no built-in UART reader, so
            // nativeTagReader stays null.
            nativeTagReader = RFIDWithUHFUART.getInstance();
        } catch(NullPointerException npe) {
            // No native tag reader available
        } catch(Exception e) {
            GaLog.e(TAG, "", e);
        }

        // The switch can be used when either a built-in reader or Bluetooth is present, and only
        // in edit mode.
        if ((nativeTagReader != null) || deviceHasBluetooth) {
            switchMultiRead.setEnabled((accessMode == ACCESS_MODE_EDIT));
        }

        // Set values from the database
        mapObjectToView();

        // Commander initialization
        if (getCommander() == null) {
            // The commander is created once and stored on the application; later views reuse it.
            try {
                ((GarmentAssistantApp) getActivity().getApplication()).setCommander(new AsciiCommander(getActivity().getApplicationContext()));
            } catch (Exception ex) {
                GaLog.e(TAG, ex.getMessage(), ex);
            }
        }

        final AsciiCommander commander = getCommander();
        // Added with each view and removed with it, as the commander is shared by the whole app.
        commander.addResponder(loggerResponder);
        commander.addSynchronousResponder();

        // Model initialization
        mModel = new InventoryModel();
        // The model sends the seek bar's power value to the reader through this shared commander.
        mModel.setCommander(getCommander());

        return rootView;
    }

    @SuppressLint("MissingPermission")
    private void onBluetoothPermissionGranted() {
        // Below API 31 no runtime connect permission exists, so listing goes ahead directly.
        if(PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)) {
            // Get a set of currently paired devices
            final Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

            // The "None" placeholder must come first, because position 0 is treated as no device
            // elsewhere in this class.
            mNewDevicesArrayAdapter.add(new BlueToothDevice(getResources().getString(R.string.txtNone), null));

            // If there are paired devices, add each one to the ArrayAdapter
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    mNewDevicesArrayAdapter.add(new BlueToothDevice(device.getName(), device.getAddress()));
                }
                // Bonded devices being readable is what marks the device as having Bluetooth.
                switchMultiRead.setEnabled((accessMode == ACCESS_MODE_EDIT));
                deviceHasBluetooth = true;
            }
            // Devices that are not paired come in through mReceiver (ACTION_FOUND)
            mBtAdapter.startDiscovery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskManager == null) {
            taskManager = new AsyncTaskManager();
        }
    }

    // region = Get and set the access mode of the activity screen - View/Edit
    /**
     * Initialize the layout fields.
     */

    private void initializeDeviceTab() {
        uhfDeviceTypeSpinner = rootView.findViewById(R.id.uhfTypeSpinner);
        populateReaderTypes();
        uhfDeviceTypeSpinner.setAdapter(uhfTypeAdapter);

        antennaPowerSeekBar = rootView.findViewById(R.id.seekBarMaxPower);
        // With the +2 offset used by the listener, progress 0..28 maps to 2..30 dBm.
        antennaPowerSeekBar.setMax(28);
        // Set before the listener is attached, so no callback fires; the label is filled later by
        // mapObjectToView.
        antennaPowerSeekBar.setProgress(antennaPowerSeekBar.getMax());
        txtAntennaPower = rootView.findViewById(R.id.txtValueMaxPowerAntenna);

        // Adapter for the bluetooth device list
        mNewDevicesArrayAdapter = new ArrayAdapter<BlueToothDevice>(getActivity(),android.R.layout.simple_spinner_item);

        uhfDeviceSpinner = rootView.findViewById(R.id.uhfAddressSpinner);
        uhfDeviceSpinner.setAdapter(mNewDevicesArrayAdapter);

        soundNotificationCb = rootView.findViewById(R.id.soundNotificationCb);

        switchMultiRead = rootView.findViewById(R.id.switchMultiReadYN);
    }

    private void populateReaderTypes() {
        // The adapter is created once and only appended to here, so callers clear it first to
        // avoid duplicate entries.
        if (uhfTypeAdapter == null) {
            uhfTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        }
        uhfTypeAdapter.add(getResources().getString(R.string.typeTSL1128));
        uhfTypeAdapter.add(getResources().getString(R.string.typeTSL1166));
        uhfTypeAdapter.add(getResources().getString(R.string.typeMBA5));
    }

    /**
     * Map database object/values to the views in the fragment.
     */
    private void mapObjectToView() {

        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();

        if (devicePreferences != null) {
            // Nothing real is selected yet, so power cannot be changed until a device is chosen.
            if(uhfDeviceSpinner.getSelectedItemPosition() == 0) {
                antennaPowerSeekBar.setEnabled(false);
            }

            if(mNewDevicesArrayAdapter != null && mNewDevicesArrayAdapter.getCount() > 1) {
                // Starts at 1 to skip the "None" entry, whose address is null; if several entries
                // match, the last one wins.
                for(int i=1; i<mNewDevicesArrayAdapter.getCount(); i++) {
                    if(mNewDevicesArrayAdapter.getItem(i).getAddress().equals(devicePreferences.getBlueToothDeviceAddress())) {
                        uhfDeviceSpinner.setSelection(i);
                    }
                }
            }

            // Stored dBm is turned back into progress, for example 25 dBm gives progress 23; this
            // fires onProgressChanged, which updates mPowerLevel and the label.
            antennaPowerSeekBar.setProgress(devicePreferences.getAntennaPower() - 2);

            soundNotificationCb.setChecked(devicePreferences.isSoundNotification());

            // The switch listener is already attached, so a change of state here runs
            // setSwitchMultiReadOn or setSwitchMultiReadOff before the block below re-applies the
            // access mode.
            switchMultiRead.setChecked(devicePreferences.isMultiReadMode());

            if (switchMultiRead.isChecked()) {
                uhfDeviceTypeSpinner.setEnabled((accessMode == ACCESS_MODE_EDIT));
                uhfDeviceSpinner.setEnabled((accessMode == ACCESS_MODE_EDIT));
                soundNotificationCb.setEnabled((accessMode == ACCESS_MODE_EDIT));
                antennaPowerSeekBar.setEnabled((accessMode == ACCESS_MODE_EDIT));

                uhfTypeAdapter.clear();
                populateReaderTypes();
                // The stored reader type code is used directly as the spinner position; it is set
                // after the switch listener above, which preselects MBA5.
                uhfDeviceTypeSpinner.setSelection(devicePreferences.getUhfTagReaderType());
            } else {
                uhfDeviceTypeSpinner.setEnabled(false);
                uhfDeviceSpinner.setEnabled(false);
                soundNotificationCb.setEnabled(false);
                // With multi-read off, both spinners go back to their first entry.
                uhfDeviceTypeSpinner.setSelection(0);
                uhfDeviceSpinner.setSelection(0);
                antennaPowerSeekBar.setEnabled(false);

                uhfTypeAdapter.clear();
                // "None" is put in front of the types, so each type's position is one higher than
                // when the switch is on.
                uhfTypeAdapter.add(getResources().getString(R.string.txtNone));
                populateReaderTypes();
            }

        } else {
            // With no stored preferences, sound defaults to on and the controls follow the
            // switch's default state.
            soundNotificationCb.setChecked(true);
            applyMultiReadSwitch();
        }
    }


    /**
     * Method to set the access mode of the fragment.
     */

    private void setAccessMode() {
        // VIEW mode makes every control read-only.
        if (accessMode == ACCESS_MODE_VIEW) {
            uhfDeviceTypeSpinner.setEnabled(false);
            antennaPowerSeekBar.setEnabled(false);
            uhfDeviceSpinner.setEnabled(false);
            soundNotificationCb.setEnabled(false);
            switchMultiRead.setEnabled(false);

        } else if (accessMode == ACCESS_MODE_EDIT) {
            uhfDeviceTypeSpinner.setEnabled(true);
            antennaPowerSeekBar.setEnabled(true);
            uhfDeviceSpinner.setEnabled(true);
            soundNotificationCb.setEnabled(true);
            // In EDIT mode the switch is enabled only if Bluetooth has already been detected.
            switchMultiRead.setEnabled(deviceHasBluetooth);
        }
    }

    // endregion


    // region = Method for adding listeners for different components

    /**
     * Method for adding listeners for different components e.g. spinner, seekbar etc.
     */
    private void addListenersOnComponents() {

        SeekBar.OnSeekBarChangeListener antennaPowerListener = new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The reader is reconfigured once, when the drag ends, while onProgressChanged
                    // only updates the label and mPowerLevel on each step.
                    updatePowerSetting(seekBar.getProgress() + 2);
                    mModel.getCommand().setOutputPower(mPowerLevel);
                    mModel.updateConfiguration();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    updatePowerSetting(progress + 2);
                }
            };

        antennaPowerSeekBar.setOnSeekBarChangeListener(antennaPowerListener);

        // Create a BroadcastReceiver for ACTION_FOUND and ACTION_DISCOVERY_FINISHED
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ACTION_FOUND is acted on; discovery-finished broadcasts pass through with
                // no effect.
                String action = intent.getAction();
                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    if (PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
                        // Bonded devices are skipped because onBluetoothPermissionGranted has
                        // already listed them.
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // If it's already paired, skip it, because it's been listed already
                        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            mNewDevicesArrayAdapter.add(new BlueToothDevice(device.getName(), device.getAddress()));
                        }
                    }
                }
            }
        };

        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag is passed explicitly through ReceiverRegistration.
            ReceiverRegistration.registerReceiver(requireActivity(), mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(mReceiver, filter);
        }

        // Register for broadcasts when discovery has finished
        final IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The same receiver is registered a second time under the discovery-finished filter.
            ReceiverRegistration.registerReceiver(requireActivity(), mReceiver, filter2, Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(mReceiver, filter2);
        }

        uhfDeviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {

                // Antenna power is adjustable only when a real device is chosen, and only in edit
                // mode.
                if (position > 0) {
                    antennaPowerSeekBar.setEnabled((accessMode == ACCESS_MODE_EDIT));
                } else {
                    antennaPowerSeekBar.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        switchMultiRead.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked){
                setSwitchMultiReadOn();
            } else {
                setSwitchMultiReadOff();
            }
        });
    }

    /**
     * Method to refresh the layout screen of the fragment, in case the switch button is turned 'ON'.
     */

    private void setSwitchMultiReadOn() {
        // Enables the controls whatever the access mode; during loading, mapObjectToView narrows
        // this to the access mode afterwards.
        uhfDeviceTypeSpinner.setEnabled(true);
        uhfDeviceSpinner.setEnabled(true);
        antennaPowerSeekBar.setEnabled(true);
        soundNotificationCb.setEnabled(true);

        // Here the list has no "None" entry, so the types take positions 0, 1 and 2.
        uhfTypeAdapter.clear();
        uhfTypeAdapter.add(getResources().getString(R.string.typeTSL1128));
        uhfTypeAdapter.add(getResources().getString(R.string.typeTSL1166));
        uhfTypeAdapter.add(getResources().getString(R.string.typeMBA5));

        // MBA5 is preselected only when the activity holds an MBA5 reader that reports power on.
        if ((((SettingsActivity)getActivity()).getMBA5Reader() != null) && (((SettingsActivity)getActivity()).getMBA5Reader().isPowerOn())) {
            uhfDeviceTypeSpinner
                    .setSelection(SettingsActivity.UHFTagReaderType.objectToCode(
                            SettingsActivity.UHFTagReaderType.MBA5));
        }
    }

    /**
     * Method to refresh the layout screen of the fragment, in case the switch button is turned 'OFF'.
     */
    private void setSwitchMultiReadOff() {
        uhfDeviceTypeSpinner.setEnabled(false);
        uhfDeviceSpinner.setEnabled(false);
        antennaPowerSeekBar.setEnabled(false);
        soundNotificationCb.setEnabled(false);

        uhfTypeAdapter.clear();
        // Only "None" is left, so the type spinner has one entry until the switch is turned on
        // again.
        uhfTypeAdapter.add(getResources().getString(R.string.txtNone));
    }


    /**
     * Enables the reader controls and fills the reader types as the multi-read switch stands.
     */
    private void applyMultiReadSwitch() {
        // Called from mapObjectToView when no preferences are stored; it sets up the controls in
        // the same way as the stored-preference branches.
        boolean checked = switchMultiRead.isChecked();
        if (checked) {
            uhfDeviceTypeSpinner.setEnabled((accessMode == ACCESS_MODE_EDIT));
            uhfDeviceSpinner.setEnabled((accessMode == ACCESS_MODE_EDIT));
            soundNotificationCb.setEnabled((accessMode == ACCESS_MODE_EDIT));
            antennaPowerSeekBar.setEnabled((accessMode == ACCESS_MODE_EDIT));

            uhfTypeAdapter.clear();
            populateReaderTypes();
        } else {
            uhfDeviceTypeSpinner.setEnabled(false);
            uhfDeviceSpinner.setEnabled(false);
            soundNotificationCb.setEnabled(false);
            antennaPowerSeekBar.setEnabled(false);

            uhfTypeAdapter.clear();
            uhfTypeAdapter.add(getResources().getString(R.string.txtNone));
            populateReaderTypes();

            // Both spinners are reset to their first entry, which is "None" in each list.
            uhfDeviceTypeSpinner.setSelection(0);

            uhfDeviceSpinner.setSelection(0);

        }

    }

    // endregion


    /**
     * Method to update the power level of the seekbar, in decibels(dBm), and also update the power textview for the same.
     *
     * @param powerLevel the <code>int</code> power variable to be set.
     */

    @SuppressLint("SetTextI18n")
    private void updatePowerSetting(int powerLevel) {
        // Kept for onStopTrackingTouch, which sends it to the reader, and for
        // setValuesForActivity.
        mPowerLevel = powerLevel;

        // For example, a value of 20 shows as 20 followed by the dBm resource string.
        txtAntennaPower.setText( mPowerLevel + getResources().getString(R.string.dBm));
    }

    // region = Sets values for the activity

    public void setValuesForActivity() {
        // Device type
        ((SettingsActivity) getActivity()).setUhfTagReaderType(SettingsActivity.UHFTagReaderType
                .codeToObject(uhfDeviceTypeSpinner.getSelectedItemPosition()));
        // Antenna power
        ((SettingsActivity) getActivity()).setAntennaPower(mPowerLevel);
        // BlueTooth device
        ((SettingsActivity) getActivity()).setBlueToothDevice((BlueToothDevice)uhfDeviceSpinner.getSelectedItem());
        // Sound notification
        ((SettingsActivity) getActivity()).setSoundNotification(soundNotificationCb.isChecked());
        // Bluetooth Scanning mode
        ((SettingsActivity) getActivity()).setMultiReadMode(switchMultiRead.isChecked());
    }

    // endregion

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView started. Discovery is cancelled only when the scan permission
        // is held.
        super.onDestroyView();

        // make sure we stop discovery if hasn't stopped
        if ((mBtAdapter != null) && PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
            // Discovery runs on the shared adapter and would go on after this view is gone unless
            // it is cancelled here.
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        getActivity().unregisterReceiver(mReceiver);
        // Removes the responder added in onCreateView, so the shared commander does not keep this
        // view's logger.
        getCommander().removeResponder(loggerResponder);
    }

    // Gets the commander from the application

    private AsciiCommander getCommander() {
        // The commander lives on the application object, so every screen reads the same instance.
        return ((GarmentAssistantApp)getActivity().getApplication()).getCommander();
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permission) {
        // Each grant checks for the other permission: devices are listed only when both are held;
        // otherwise the missing one is requested, giving the order connect, then scan, then
        // listing.
        if(permission == PermissionsUtil.REQUEST_BLUETOOTH_CONNECT) {
            if(PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_SCAN)) {
                onBluetoothPermissionGranted();
            } else {
                PermissionsUtil.checkPermissionAndDoAction(ActivityScreenDeviceFragment.this, PermissionsUtil.REQUEST_BLUETOOTH_SCAN);
            }
        } else if(permission == PermissionsUtil.REQUEST_BLUETOOTH_SCAN) {
            if(PermissionsUtil.arePermissionsGranted(getActivity(), PermissionsUtil.REQUEST_BLUETOOTH_CONNECT)) {
                onBluetoothPermissionGranted();
            } else {
                PermissionsUtil.checkPermissionAndDoAction(ActivityScreenDeviceFragment.this, PermissionsUtil.REQUEST_BLUETOOTH_CONNECT);
            }
        }
    }

}
