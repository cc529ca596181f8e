/*
 * Backs the connection settings tab: host IP, port, a custom-web-path switch with its path field,
 * a secure-connection switch and a web-service-type switch. onCreateView finds the views, reads
 * the access mode, sets enabled states, fills the fields from stored device preferences and only
 * then attaches the switch listener. setValuesForActivity copies the field values into
 * SettingsActivity. The fragment is also a yes/no dialog listener; on "yes" it clears every
 * database table and only logs a failure.
 */
package abs.ga.activity.adapters;

import abs.ga.GaLog;
import abs.ga.R;
import abs.ga.activity.SettingsActivity;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;
import abs.ga.dialogs.QuestionYesNoDialog;
import abs.ga.util.InputFilterMinMax;
import abs.ga.webservice.AsyncTaskManager;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Fragment for connection section
 *
 */
public class ActivityScreenConnectionFragment extends Fragment implements QuestionYesNoDialog.QuestionYesNoDialogListener {

    /**
     * Log tag used when clearing the tables fails.
     */
    private static final String TAG = ActivityScreenConnectionFragment.class.getCanonicalName();

    /**
     * Same mode values as the activity's access mode; only EDIT enables input.
     */
    private static final int ACCESS_MODE_VIEW = 1;
    private static final int ACCESS_MODE_EDIT = 2;
    
    private View rootView = null;
    private int accessMode = ACCESS_MODE_VIEW;
    /**
     * Created lazily in onResume and kept across later resumes.
     */
    private AsyncTaskManager taskManager;

    // Connection
    private EditText editHostIP;
    private EditText editPort;
    private MaterialSwitch switchCustomWebPath;
    private MaterialSwitch switchSecureConnection;
    private MaterialSwitch switchWsType;
    private EditText editCustomPath;

    /**
     * The framework re-creates the fragment through this no-argument constructor on restore.
     */
    public ActivityScreenConnectionFragment() {
        // Required empty public constructor
    }

    /**
     * The order matters: views first, then mode, then enabled states, then preference values, then
     * the listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_1, container, false); 
        initializeConnectionTab();

        // Retrieve access mode from activity
        accessMode = ((SettingsActivity)getActivity()).getAccessMode();
        
        setAccessMode();
        mapObjectToView();
        // Attached after mapObjectToView, so the setChecked call while loading does not fire
        // actionSwitchCustomWebPath and wipe the stored custom path.
        addListenersOnComponents();
        
        return rootView;
    }
    
	@Override 
    public void onResume() {
    	super.onResume();

    	if(taskManager == null){
    		taskManager = new AsyncTaskManager();
    	}
	}
	
    /**
     * Initialize Connection elements
     */
    private void initializeConnectionTab(){
    	
        editHostIP   = rootView.findViewById(R.id.editHostIP);
        editPort     = rootView.findViewById(R.id.editPort);
        // Gives the range filter the bounds 0 and 65535 as strings, and caps input at 5
        // characters, the length of 65535.
        editPort.setFilters(new InputFilter[]{new InputFilterMinMax(getActivity(), String.valueOf(0), String.valueOf(65535)), new InputFilter.LengthFilter(5)}); // Define Min and Max, allow only 5 characters
        switchCustomWebPath = rootView.findViewById(R.id.switchCustomWebPath);
        switchSecureConnection = rootView.findViewById(R.id.switchSecureConnection);
        switchWsType = rootView.findViewById(R.id.switchWsType);
        editCustomPath = rootView.findViewById(R.id.editCustomPath);
    }
    
    /**
     * Add listeners on UI view components
     */
    private void addListenersOnComponents() {
    	
        // The listener ignores its arguments and re-reads the switch state.
        switchCustomWebPath.setOnCheckedChangeListener((buttonView, isChecked) -> actionSwitchCustomWebPath());
    }
    
    /**
     * Action on switchCustomWebPath 
     */
    private void actionSwitchCustomWebPath(){
    	
    	// The path field is editable only when the switch is on and the mode is EDIT; in view mode
    	// it stays disabled.
    	editCustomPath.setEnabled(switchCustomWebPath.isChecked() && accessMode == ACCESS_MODE_EDIT);
        // Clear the custom path when the switch is turned off
    	if(switchCustomWebPath.isChecked() == false){
            // Setting null text empties the field, so turning the switch off and on again loses
            // the typed path.
            editCustomPath.setText(null);
    	}
    }
    
    /**
     * Set current access mode
     */
    private void setAccessMode(){

        // Enables every control in edit mode; mapObjectToView then narrows the path field and the
        // type switch according to the custom-path switch.
        editHostIP.setEnabled(accessMode == ACCESS_MODE_EDIT);
        editPort.setEnabled(accessMode == ACCESS_MODE_EDIT);
        switchCustomWebPath.setEnabled(accessMode == ACCESS_MODE_EDIT);
        switchSecureConnection.setEnabled(accessMode == ACCESS_MODE_EDIT);
        switchWsType.setEnabled(accessMode == ACCESS_MODE_EDIT);
        editCustomPath.setEnabled(accessMode == ACCESS_MODE_EDIT);
    }
    
    /**
     * Map fields with views
     */
    private void mapObjectToView() {

        // With no stored preferences the fields keep their layout defaults, but the enable rules
        // below still apply.
        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        if(devicePreferences != null) {
            editHostIP.setText(devicePreferences.getHostIP());
            // The stored int port is shown as decimal text, for example 8080 as "8080".
            editPort.setText(Integer.toString(devicePreferences.getPortNumber()));
            switchCustomWebPath.setChecked(devicePreferences.isCustomWebPath());
            switchSecureConnection.setChecked(devicePreferences.isSecureConnection());
            switchWsType.setChecked(devicePreferences.isRestWebService());
            editCustomPath.setText(devicePreferences.getCustomPath());
        }

        // Repeats the listener's rule here because the listener is not attached yet during
        // loading.
        editCustomPath.setEnabled(switchCustomWebPath.isChecked() && accessMode == ACCESS_MODE_EDIT);

        // If custom path is checked, disable switchWsType switch
        switchWsType.setEnabled(!switchCustomWebPath.isChecked() && accessMode == ACCESS_MODE_EDIT);
    }
    
    /**
     * Persist values for this tab in Settings activity
     */
    public void setValuesForActivity(){
    	
    	((SettingsActivity)getActivity()).setTxtHost(editHostIP.getText() != null ? editHostIP.getText().toString() : null);
    	((SettingsActivity)getActivity()).setTxtPort(editPort.getText() != null ? editPort.getText().toString() : null);
    	((SettingsActivity)getActivity()).setCustomPath(switchCustomWebPath.isChecked());
    	((SettingsActivity)getActivity()).setSecure(switchSecureConnection.isChecked());
    	((SettingsActivity)getActivity()).setRestWebService(switchWsType.isChecked());
    	((SettingsActivity)getActivity()).setTxtCustomPath(editCustomPath.getText() != null ? editCustomPath.getText().toString() : null);
    }

    /**
     * Called when the user confirms a QuestionYesNoDialog shown with this fragment as its
     * listener.
     */
    @Override
    public void actionYes() {

        try {
            // Deletes the contents of every table through the shared DatabaseHelper instance.
            DatabaseHelper.getInstance().clearAllTables();
        }
        catch (Exception e) {

            // A failure is only logged, with no message shown to the user.
            GaLog.e(TAG, e.getMessage(), e);
        }
    }

}
