/*
 * Backs the admin-tasks settings tab, which holds a debug-mode switch, an empty-database button
 * and an export-database button. onCreateView reads the access mode from the hosting
 * SettingsActivity, looks up the views, wires the buttons, loads the stored debug flag and finally
 * enables or disables the controls by mode. The empty button only opens a yes/no confirmation
 * dialog, and no erasing is done in this class. Export first goes through a storage-permission
 * check; once granted, the SQLite database file is copied byte by byte into the Downloads folder,
 * and setValuesForActivity hands the switch state back to the activity.
 */
package abs.ga.activity.adapters;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.SettingsActivity;
import abs.ga.dao.DevicePreferences;
import abs.ga.db.DatabaseHelper;
import abs.ga.dialogs.QuestionYesNoDialog;
import abs.ga.dialogs.SimpleMessageDialog;
import abs.ga.util.CustomToast;
import abs.ga.util.PermissionsUtil;
import abs.ga.util.Utils;
import abs.ga.webservice.AsyncTaskManager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;

/**
 * Fragment for admin tasks section
 *
 */
public class ActivityScreenAdminTasksFragment extends Fragment  implements PermissionsUtil.PermissionListener {
    /**
     * Log tag used when the export fails.
     */
    private static final String TAG = ActivityScreenAdminTasksFragment.class.getCanonicalName();

    /**
     * Compared against SettingsActivity.getAccessMode(); any other value makes setAccessMode
     * change nothing, so the controls keep the enabled state from the layout.
     */
    private static final int ACCESS_MODE_VIEW = 1;
    private static final int ACCESS_MODE_EDIT = 2;

    private View rootView = null;
    /**
     * Starts as view mode until onCreateView reads the real mode from the activity.
     */
    private int accessMode = ACCESS_MODE_VIEW;
    /**
     * Created lazily in onResume and kept across later resumes.
     */
    private AsyncTaskManager taskManager;

    // Debug
    private MaterialSwitch switchDebugMode;

    // Admin tasks buttons
    private Button btnEmptyDB;
    private Button btnExportDB;


    /**
     * The framework re-creates fragments through this no-argument constructor when restoring
     * state, so it must stay public and parameterless.
     */
    public ActivityScreenAdminTasksFragment() {
        // Required empty public constructor
    }

    /**
     * The cast to SettingsActivity throws if the fragment is hosted elsewhere. Views must be
     * looked up before the listener, mapping and access-mode steps, because each of them
     * dereferences those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_activity_settings_screen_3, container, false); 

        // Retrieve access mode from activity
        accessMode = ((SettingsActivity)getActivity()).getAccessMode();

        initializeAdminTasksTab();
        addListenersOnComponents();
        mapObjectToView();
        setAccessMode();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check keeps an existing manager when the fragment is resumed again.
        if(taskManager == null){
            taskManager = new AsyncTaskManager();
        }
    }

    /**
     * Set current access mode
     */
    private void setAccessMode(){

        // View mode disables all three controls and edit mode enables them.
        if(accessMode == ACCESS_MODE_VIEW){

            switchDebugMode.setEnabled(false);

            btnEmptyDB.setEnabled(false);
            btnExportDB.setEnabled(false);
        }
        else if(accessMode == ACCESS_MODE_EDIT){

            switchDebugMode.setEnabled(true);

            btnEmptyDB.setEnabled(true);
            btnExportDB.setEnabled(true);
        }
    }

    /**
     * Initialize admin tasks elements
     */
    private void initializeAdminTasksTab(){

        // Initialize debug switch
        switchDebugMode  = rootView.findViewById(R.id.switchDebugMode);

        // Initialize admin tasks buttons
        btnEmptyDB       = rootView.findViewById(R.id.btnEmptyDB);
        btnExportDB      = rootView.findViewById(R.id.btnExportDB);
    }

    /**
     * Add listeners on UI view components
     */
    private void addListenersOnComponents() {

        // Clicking only builds and shows the confirmation dialog.
        btnEmptyDB.setOnClickListener(v -> askEraseDataFromDatabase());

        // Passes this fragment as the permission listener; the export itself runs from
        // onPermissionGranted.
        btnExportDB.setOnClickListener(v -> PermissionsUtil.checkPermissionAndDoAction(this, PermissionsUtil.getStoragePermission()));
    }

    /**
     * Persist values for this tab in Settings activity
     */
    public void setValuesForActivity(){

        ((SettingsActivity)getActivity()).setDebugMode(switchDebugMode.isChecked());
    }

    /**
     * Map fields to view components
     */
    private void mapObjectToView(){

        // If no preferences row exists, the switch keeps its layout default.
        DevicePreferences devicePreferences = DatabaseHelper.getInstance().getDevicePreferencesDbManager().getDevicePreferences();
        if(devicePreferences != null) {
            switchDebugMode.setChecked(devicePreferences.isDebugMode());
        }
    }

    /**
     * Ask for confirmation before erasing data from the tables of database
     */
    private void askEraseDataFromDatabase(){

        QuestionYesNoDialog questionYesNoDialog = new QuestionYesNoDialog();

        // The count of scan transactions not yet exported decides whether the warning gets the
        // extra paragraph about scans and counts.
        int nbTransactions = DatabaseHelper.getInstance().getScanTransactionDbManager().getAllNotExportedTransactionsNo();

        String msg = getString(R.string.msgEraseDB);
        if(nbTransactions > 0) {
            msg += "\n\n" + getString(R.string.msgEraseDBScansAndCounts);
        }

        // Title and message are passed to the dialog as arguments under these two keys.
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", getString(R.string.titleWarning));
        args.putString("PARAM_MESSAGE", msg);
        questionYesNoDialog.setArguments(args);

        questionYesNoDialog.show((requireActivity()).getSupportFragmentManager(), "");
    }

    /**
     * Show confirmation message
     */
    private void showMessageDialog(String path){

        SimpleMessageDialog messageDialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putString("PARAM_TITLE", getString(R.string.titleInfo));
        args.putString("PARAM_MESSAGE", getString(R.string.msgDatabaseSaved) + " \n\n PATH: \n\n" + path);
        messageDialog.setArguments(args);

        messageDialog.show((requireActivity()).getSupportFragmentManager(), "");
    }

    @Override
    public void onPermissionGranted(PermissionsUtil permission) {
        // Reached once the storage permission is granted, whether at once or after the system
        // prompt.
        exportDatabaseToFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the request result and this listener to PermissionsUtil, so a grant can lead back
        // to onPermissionGranted.
        PermissionsUtil.actionOnPermissionGranted(requestCode, grantResults, this, PermissionsUtil.getStoragePermission() );
    }

    /**
     * Copy the database file to the downloads folder
     */
    private void exportDatabaseToFile(){

        // Any exception in any step, including building the file name, ends in a long toast plus a
        // log entry, and no success dialog is shown.
        try {

            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();

            // The database is opened only to learn its file path; the copy then reads the raw
            // file.
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            String inputFileName = db.getPath();

            String outputFileName = getOutputFileName();

            // From Android 10 (Q) the file is created through MediaStore. The try-with-resources
            // closes the descriptor that getFileDescriptor leaves to its caller.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){

                try (ParcelFileDescriptor outputFileDescriptor = getFileDescriptor(outputFileName)) {

                    writeOutputFile(inputFileName, outputFileDescriptor.getFileDescriptor());
                }
            }
            else {

                // Before Android 10 the target is the fixed path /sdcard/<Downloads dir>/<name>,
                // written directly, which needs the storage permission checked earlier.
                String outputFileAbsolutePath = File.separatorChar + "sdcard" + File.separatorChar +
                        Environment.DIRECTORY_DOWNLOADS + File.separatorChar + outputFileName;

                writeOutputFile(inputFileName, outputFileAbsolutePath);

            }

            // Reached only if the copy finished without an exception.
            showMessageDialog(Environment.DIRECTORY_DOWNLOADS + File.separatorChar + outputFileName);
        }
        catch (Exception e) {

            CustomToast.showLong(getActivity(), R.string.msgDatabaseNotSaved);
            GaLog.e(TAG, "", e);
        }
    }

    /**
     * Return the exported database file name
     */
    private String getOutputFileName(){
        String appVersion    = GarmentAssistantApp.retrieveInternalApplicationVersion(rootView.getContext());
        // The version must have at least two dot-separated parts; for example "2.5.1" gives "2"
        // and "5". A version with no dot makes arrAppVersion[1] throw, which exportDatabaseToFile
        // catches.
        String[] arrAppVersion = appVersion.split("\\.");

        String appVersionMajor = arrAppVersion[0];
        String appVersionMinor = arrAppVersion[1];

        long currDate = Utils.fromDateToLong(new Date());
        String currTime = Utils.formatTime(new Date());

        // The formatted time is expected to hold three colon-separated parts; if it is "14:03:27",
        // the suffix becomes "140327". No file extension is added.
        String[] arrTime = currTime.split("\\:");

        return GarmentAssistantApp.APP_NAME + "_v" + appVersionMajor + "_" + appVersionMinor + "_" + currDate + "_" + arrTime[0] + arrTime[1] + arrTime[2];
    }

    /**
     * Return file descriptor from out file; the caller closes it
     */
    private ParcelFileDescriptor getFileDescriptor(String outputFileName) throws FileNotFoundException {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFileName); // file name to save
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS); // location folder
        // Inserts a new entry into the external Files collection; a null uri makes requireNonNull
        // throw.
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
        // Opens the new entry in write mode "w"; requireNonNull turns a null descriptor into an
        // exception.
        return Objects.requireNonNull(getActivity().getContentResolver().openFileDescriptor(Objects.requireNonNull(uri), "w"));
    }

    /**
     * Copy the input file to the given file descriptor
     */
    public static void writeOutputFile(String inputFileName, FileDescriptor outputFileDescriptor) throws IOException {

        // Both streams are closed after the copy, even when it fails.
        try (FileInputStream inputStream = new FileInputStream(inputFileName);
             FileOutputStream outputStream = new FileOutputStream(outputFileDescriptor)) {

            writeFile(inputStream, outputStream);
        }
    }

    /**
     * Copy the input file to the given output path
     */
    public static void writeOutputFile(String inputFileName, String outputFileName) throws IOException {

        // FileOutputStream creates the file at this path or truncates an existing one.
        try (FileInputStream inputStream = new FileInputStream(inputFileName);
             FileOutputStream outputStream = new FileOutputStream(outputFileName)) {

            writeFile(inputStream, outputStream);
        }
    }

    /**
     * Writes to the file
     */
    private static void writeFile(FileInputStream inputStream, OutputStream outputStream) throws IOException {

        // Copies in 1 KB chunks; for example, a 2,500-byte file is written as 1024, 1024 and 452
        // bytes. Then read returns -1 and the loop stops.
        byte[] buf = new byte[1024];
        int len;
        while ((len = inputStream.read(buf)) > 0) {

            outputStream.write(buf, 0, len);
        }
        outputStream.flush();
    }
}
