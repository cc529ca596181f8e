/*
 * Runs the garment scanning screen for one wearer's locker. It loads the customer's products at
 * the current locker, with their ID codes and past scan transactions, and counts how many expected
 * items remain. It then checks each code entered in the entry field. A matching code updates the
 * product counts, is stored as a new scan transaction and refreshes the progress display. Other
 * codes are looked up among all the customer's unique items to report a wrong or missing locker.
 * Every outcome goes through showMessageStatus, which shows a message and icon and later resets
 * the screen, or closes it once all expected items are in.
 */
package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.GarmentScanAdapter;
import abs.ga.customviews.CircularProgressBar;
import abs.ga.customviews.customviewlisteners.RecyclerViewItemClickListener;
import abs.ga.dao.Customer;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.dao.UniqueItem;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.ToolbarUtil;
import abs.ga.util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GarmentScanActivity extends AppCompatActivity {

    /**
     * Status codes passed to showMessageStatus; each picks the message text and background, the
     * status icon, and whether the delayed reset closes the screen (only MESSAGE_ALL_SCANNED) or
     * restores the entry fields.
     */
    private static final int MESSAGE_ID_CODE_NOT_FOUND = 1;
    private static final int MESSAGE_NO_LOCKER = 2;
    private static final int MESSAGE_ALREADY_SCANNED = 3;
    private static final int MESSAGE_WRONG_LOCKER = 4;
    private static final int MESSAGE_UNEXPECTED = 5;
    private static final int MESSAGE_OKAY = 6;
    private static final int MESSAGE_ALL_SCANNED = 7;


    /**
     * Whether the soft keyboard is shown, as last returned by Utils.toggleKeyboard from the
     * keyboard button.
     */
    private boolean keyboardDisplayed;
    private RecyclerView recyclerView;
    private GarmentScanAdapter garmentScanAdapter;
    private ImageView keyboardImage, ivStatusMessage;
    private EditText etScanGarment;
    private TextView txtLeftToBeScanned, scanMessage, txtWearerName, txtLocker;
    private CircularProgressBar progressBarTotal;
    private List<UniqueItem> uniqueItemList;
    private List<CustomerProduct> customerProductList;
    private Customer customer;
    private Locker currentLocker;

    /**
     * Number of ID codes flagged "Y" across all listed products, counted in refreshData;
     * scannedItems counts "Y" transactions, both those loaded and those scanned in this session,
     * and progress and the all-scanned check compare the two.
     */
    private int totalToBeScanned;
    private int scannedItems;
    /**
     * Created on the thread that builds the activity, so the delayed focus request and status
     * resets posted to it run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * The pending status reset, kept so the next status or onPause can remove it before it runs.
     */
    private Runnable statusRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garment_scan);
        ToolbarUtil.initToolbar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Views must be bound before listeners attach and before refreshData fills them.
        initViewAndData();
        initListeners();
        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the details screen, clearing the entry field and any status
        // left showing.
        showInitialFields();
    }

    private void initViewAndData() {
        txtWearerName = findViewById(R.id.txtWearerName);
        txtLocker = findViewById(R.id.txtLocker);
        txtLeftToBeScanned = findViewById(R.id.txtLeftToBeScanned);
        etScanGarment = findViewById(R.id.etScanGarment);
        recyclerView = findViewById(R.id.rwGarment);
        scanMessage = findViewById(R.id.msgScanningStatus);
        progressBarTotal = findViewById(R.id.progressBarTotal);

        ivStatusMessage = findViewById(R.id.ivStatusMessage);
        keyboardImage = findViewById(R.id.imageButton1);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void populateRecyclerView() {
        garmentScanAdapter = new GarmentScanAdapter(customerProductList);
        recyclerView.setAdapter(garmentScanAdapter);
    }

    private void initListeners() {
        etScanGarment.setOnEditorActionListener((textView, i, keyEvent) -> scanGarmentEditorActionListener());
        // Row taps are caught by a touch listener on the list, which hands the tapped position to
        // recyclerViewOnItemTouchListener.
        recyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(GarmentScanActivity.this, (view, position) -> recyclerViewOnItemTouchListener(position)));
        keyboardImage.setOnClickListener(v -> keyboardDisplayed = Utils.toggleKeyboard(getApplicationContext(), keyboardImage.getWindowToken(), keyboardDisplayed));
    }

    private void recyclerViewOnItemTouchListener(int position) {
        // Opens the details only when the locker has expected items at all or this product has at
        // least one scan; otherwise the tap does nothing. Before starting, the product gets its
        // bare "Y" codes and is stored as the app's current product, which the details screen
        // reads in onCreate.
        if (totalToBeScanned > 0 || garmentScanAdapter.getItem(position).getQuantity() > 0) {
            garmentScanAdapter.getItem(position).setIdCodesForThisDelivery(getIDCodesForCustomerProductForThisDelivery(garmentScanAdapter.getItem(position).getIdCodes()));
            Intent intent = new Intent(getApplicationContext(), LockerFeedingProductDetailsActivity.class);
            GarmentAssistantApp.setCurrentCustomerProduct(garmentScanAdapter.getItem(position));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    /**
     * Runs the scan on every editor action; returning false leaves the event unconsumed so default
     * handling still follows.
     */
    private boolean scanGarmentEditorActionListener() {
        String textContent = etScanGarment.getText().toString();
        scanAction(textContent);
        return false;
    }

    private void refreshData() {
        customer = GarmentAssistantApp.getLastCustomer();
        currentLocker = GarmentAssistantApp.getCurrentLocker();
        // Both lookups depend on the customer and locker held by GarmentAssistantApp, which must
        // be set before this screen starts.
        customerProductList = DatabaseHelper.getInstance().getCustomerProductDbManager().getProductsForCustomerAndLocker(customer.getCustomerId(), currentLocker.getLockerId());
        uniqueItemList = DatabaseHelper.getInstance().getUniqueItemDbManager().getAllUniqueItemsForCurrentCustomer();
        // Lowercase input is turned into capitals as it is typed, before scanAction compares the
        // text.
        etScanGarment.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Must run before the text views and progress are set, since it fills totalToBeScanned and
        // scannedItems; both start at zero and are only ever added to.
        countCustomerProductDetailsAndScans();
        txtWearerName.setText(currentLocker.getWearerName());
        txtLocker.setText(currentLocker.getBankLocker());
        // Clamped at zero in case more "Y" scans are recorded than "Y" codes expected.
        txtLeftToBeScanned.setText(String.valueOf(totalToBeScanned - scannedItems >= 0 ? totalToBeScanned - scannedItems : 0));


        if (totalToBeScanned > 0) {
            long total = totalToBeScanned;
            long toBeScanned = total - scannedItems;
            // For example, 10 expected with 3 scanned gives (10 - 7) * 100 / 10 = 30; 250 expected
            // with 1 scanned gives 0.4, which is raised to 1 so a single scan still shows on the
            // bar.
            float percentScanned = (float) ((total - toBeScanned) * 100) / total;
            progressBarTotal.setProgress(percentScanned > 0 && percentScanned < 1 ? 1 : (long) percentScanned);
        }

        populateRecyclerView();
        // Focus returns to the entry field 150 ms later through the handler, so the next scan
        // lands there.
        handler.postDelayed(() -> {
            etScanGarment.requestFocus();
        }, 150);
    }

    private void countCustomerProductDetailsAndScans() {
        for (CustomerProduct customerProduct : customerProductList) {
            customerProduct.setIdCodes(DatabaseHelper.getInstance().getUniqueItemDbManager().getIDCodesForCustomerProduct(customerProduct, currentLocker));
            countScansToDo(customerProduct);
            customerProduct.setScanTransactions(DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransactionsCustomerProduct(currentLocker.getLockerId(), customerProduct));
            countScannedItems(customerProduct);
        }
    }

    private void countScannedItems(CustomerProduct customerProduct) {
        for (ScanTransaction scanTransaction : customerProduct.getScanTransactions()) {
            // Only "Y" deliveries reduce the to-do count and raise the scanned total; every
            // transaction, whatever its flag, adds one to the quantity.
            if ("Y".equals(scanTransaction.getDelivery())) {
                customerProduct.setToDo(customerProduct.getToDo() - 1);
                scannedItems++;
            }
            customerProduct.setQuantity(customerProduct.getQuantity() + 1);
        }
    }

    private void countScansToDo(CustomerProduct customerProduct) {
        // A product with no ID codes adds nothing to the totals or to its to-do count.
        if (customerProduct.getIdCodes() == null) {
            return;
        }
        // The last character of each ID code is its delivery flag
        for (String idCode : customerProduct.getIdCodes()) {
            if ("Y".equals(idCode.substring(idCode.length() - 1))) {
                totalToBeScanned++;
                customerProduct.setToDo(customerProduct.getToDo() + 1);
            }
        }
    }

    /**
     * MESSAGE_OKAY and unknown codes leave the message line as it was. idCode fills the no-locker
     * and unexpected texts, scanTime the already-scanned one, and lockerBankId the wrong-locker
     * one.
     */
    private void displayScanMessage(int statusCode, String idCode, long scanTime, String lockerBankId) {
        switch (statusCode) {
            case MESSAGE_ID_CODE_NOT_FOUND:
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgIDCodeNotFound));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_nf));
                break;
            case MESSAGE_NO_LOCKER:
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgNoLocker, idCode));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_nf));
                break;
            case MESSAGE_ALREADY_SCANNED:
                // The stored timestamp is in milliseconds and is shown as hours and minutes.
                String time = Utils.formatTimeHoursMinutes(new Date(scanTime));
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgAlreadyScanned, time));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_as));
                break;
            case MESSAGE_WRONG_LOCKER:
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgWrongLocker, lockerBankId));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_nf));
                break;
            case MESSAGE_UNEXPECTED:
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgUnexpected, idCode));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_as));
                break;

            case MESSAGE_ALL_SCANNED:
                scanMessage.setVisibility(View.VISIBLE);
                scanMessage.setText(getResources().getString(R.string.msgComplete));
                scanMessage.setBackground(ContextCompat.getDrawable(this, R.drawable.tv_rounded_corners_okay));
                break;
            case MESSAGE_OKAY:
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first match shows its status and ends the scan: the
     * length check, then for each product an earlier scan of the same text and that product's own
     * codes, then the customer's other unique items, and finally not found.
     */
    private void scanAction(String textContent) {
        if (textContent == null) {
            return;
        }
        // A length the app rejects is reported as not found without any search.
        if (!GarmentAssistantApp.isValidIDCodeLength(textContent.length())) {
            showMessageStatus(MESSAGE_ID_CODE_NOT_FOUND, textContent, "", 0);
            return;
        }

        for (CustomerProduct customerProduct : customerProductList) {
            // Repeats are caught from the product's transaction list, which includes this
            // session's scans because createScanTransaction appends to it; each product's check
            // runs before that product's codes are matched.
            if (customerProduct.getScanTransactions() != null && !customerProduct.getScanTransactions().isEmpty()) {
                for (ScanTransaction scanTransaction : customerProduct.getScanTransactions()) {
                    if (scanTransaction.getIdCode().equals(textContent)) {
                        showMessageStatus(MESSAGE_ALREADY_SCANNED, textContent, "", scanTransaction.getScanTimestamp());
                        return;
                    }
                }
            }

            for (String idCode : customerProduct.getIdCodes()) {
                // Stored codes carry a one-character flag at the end, so "100Y" is compared as
                // "100".
                String idCodeNum = idCode.substring(0, idCode.length() - 1);
                if (idCodeNum.equals(textContent)) {
                    // "Y" and "S" codes are accepted; a code with any other flag still adds to the
                    // quantity and is saved with its flag, but is shown as unexpected.
                    if ("Y".equals(idCode.substring(idCode.length() - 1)) || "S".equals(idCode.substring(idCode.length() - 1))) {
                        customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                        // A secondary ("S") code is recorded, but only expected ("Y") codes count
                        // towards the total.
                        if (idCode.endsWith("Y")) {
                            customerProduct.setToDo(customerProduct.getToDo() - 1);
                            scannedItems++;
                        }
                        garmentScanAdapter.notifyDataSetChanged();
                        createScanTransaction(customerProduct, textContent, idCode.substring(idCode.length() - 1));
                        // updateScanningProgress reads scannedItems, so it runs after the counts
                        // above; the same comparison then picks okay or all-scanned, and
                        // all-scanned later closes the screen.
                        runOnUiThread(this::updateScanningProgress);
                        if (totalToBeScanned != scannedItems) {
                            showMessageStatus(MESSAGE_OKAY, textContent, "", 0);
                        } else {
                            showMessageStatus(MESSAGE_ALL_SCANNED, "", "", 0);
                        }
                    } else {
                        customerProduct.setQuantity(customerProduct.getQuantity() + 1);
                        garmentScanAdapter.notifyDataSetChanged();
                        showMessageStatus(MESSAGE_UNEXPECTED, textContent, "", 0);
                        createScanTransaction(customerProduct, textContent, idCode.substring(idCode.length() - 1));
                    }
                    return;
                }
            }
        }
        // Reached only when no listed product holds the code. Each unique item's ID codes form a
        // comma-separated list with flags, so "100Y,101N" is checked as "100" and "101". A match
        // reports that the garment has a different locker or none.
        for (UniqueItem uniqueItem : uniqueItemList) {
            String[] idCodesSplitTemp = new String(uniqueItem.getIdCode()).split(",");
            for (String item : idCodesSplitTemp) {
                String idCodeNum = item.substring(0, item.length() - 1);
                if (idCodeNum.equals(textContent)) {
                    if (uniqueItem.getLocker() != null) {
                        // The locker is read from the database by id to get its bank locker label
                        // for the message.
                        String bankLocker = DatabaseHelper.getInstance().getLockerDbManager().queryForId(uniqueItem.getLocker().getLockerId()).getBankLocker();
                        showMessageStatus(MESSAGE_WRONG_LOCKER, "", bankLocker, 0);
                    } else {
                        showMessageStatus(MESSAGE_NO_LOCKER, textContent, "", 0);
                    }
                    return;
                }
            }
        }
        showMessageStatus(MESSAGE_ID_CODE_NOT_FOUND, textContent, "", 0);
    }

    /**
     * Runs after each accepted scan; unlike refreshData it also refreshes the remaining-count
     * text. When nothing is expected it changes neither.
     */
    private void updateScanningProgress() {
        if (totalToBeScanned > 0) {
            long total = totalToBeScanned;
            long toBeScanned = total - scannedItems;
            float percentScanned = (float) ((total - toBeScanned) * 100) / total;
            progressBarTotal.setProgress(percentScanned > 0 && percentScanned < 1 ? 1 : (long) percentScanned);
            txtLeftToBeScanned.setText(String.valueOf(totalToBeScanned - scannedItems >= 0 ? totalToBeScanned - scannedItems : 0));
        }
    }

    /**
     * Shows the message and icon at once and queues the reset 1.5 seconds later, in place of a
     * reset still queued, so only the newest one runs and onPause can cancel it.
     */
    private void showMessageStatus(int statusCode, String idCode, String lockerBankId, long scanTime) {
        runOnUiThread(() -> displayScanMessage(statusCode, idCode, scanTime, lockerBankId));
        runOnUiThread(() -> displayGraphicComponentsBasedForStatus(statusCode));
        handler.removeCallbacks(statusRunnable);
        initializeRunnable(statusCode);
        handler.postDelayed(statusRunnable, 1500);
    }

    private void displayGraphicComponentsBasedForStatus(int statusCode) {
        // Progress and remaining count are hidden while the icon shows, and showInitialFields
        // restores them; a status outside these cases keeps the previous icon.
        progressBarTotal.setVisibility(View.INVISIBLE);
        txtLeftToBeScanned.setVisibility(View.INVISIBLE);
        switch (statusCode) {
            case MESSAGE_ID_CODE_NOT_FOUND:
            case MESSAGE_NO_LOCKER:
            case MESSAGE_WRONG_LOCKER:
                ivStatusMessage.setImageResource(R.drawable.ic_cancel);
                break;
            case MESSAGE_ALREADY_SCANNED:
                ivStatusMessage.setImageResource(R.drawable.ic_hourglass);
                break;
            case MESSAGE_UNEXPECTED:
                ivStatusMessage.setImageResource(R.drawable.ic_warning);
                break;
            case MESSAGE_OKAY:
                ivStatusMessage.setImageResource(R.drawable.ic_checkedblue);
                break;
            case MESSAGE_ALL_SCANNED:
                ivStatusMessage.setImageResource(R.drawable.ic_checked);
                break;
        }
        ivStatusMessage.setVisibility(View.VISIBLE);
    }

    private void initializeRunnable(int statusCode) {
        statusRunnable = () -> statusDisplayFields(statusCode);
    }

    /**
     * Runs as the delayed reset: after MESSAGE_ALL_SCANNED it leaves the screen through the
     * superclass back handling, and after any other status it restores the entry view.
     */
    private void statusDisplayFields(int statusCode) {
        if (statusCode == MESSAGE_ALL_SCANNED) {
            super.onBackPressed();
        } else {
            showInitialFields();
        }
    }

    /**
     * Hides the status icon and message, shows progress and the count, and empties and focuses the
     * entry field for the next scan.
     */
    private void showInitialFields() {
        ivStatusMessage.setVisibility(View.INVISIBLE);
        progressBarTotal.setVisibility(View.VISIBLE);
        txtLeftToBeScanned.setVisibility(View.VISIBLE);
        scanMessage.setVisibility(View.INVISIBLE);
        etScanGarment.setText("");
        etScanGarment.requestFocus();
    }

    /**
     * Records the scanned text without its flag, the flag as delivery status, the current time,
     * this customer and locker, and a new export status. The transaction is saved to the database
     * and also appended to the product's in-memory list, which scanAction's repeat check reads.
     */
    private void createScanTransaction(CustomerProduct customerProduct, String textContent, String deliveryStatus) {
        ScanTransaction scanTransaction = new ScanTransaction();
        scanTransaction.setIdCode(textContent);
        scanTransaction.setCustomer(customer);
        scanTransaction.setCustomerProductId(customerProduct.getCustomerProductId());
        scanTransaction.setTransactionType(ScanTransaction.SCAN_TRANSACTION_LOCKER_FEED);
        scanTransaction.setLockerID(currentLocker.getLockerId());
        scanTransaction.setDelivery(deliveryStatus);
        scanTransaction.setScanTimestamp(System.currentTimeMillis());
        scanTransaction.setExportStatus(ScanTransaction.STATUS_NEW);
        DatabaseHelper.getInstance().getScanTransactionDbManager().create(scanTransaction);

        customerProduct.getScanTransactions().add(scanTransaction);
    }

    /**
     * Keeps only codes flagged "Y" and strips the flag, so ["100Y", "101S", "102Y"] gives ["100",
     * "102"]; the details screen starts its list from this.
     */
    public List<String> getIDCodesForCustomerProductForThisDelivery(List<String> idCodes) {
        List<String> currentIDCodesToReturn = new ArrayList<>();
        for (String idCode : idCodes) {
            if (idCode.endsWith("Y")) {
                currentIDCodesToReturn.add(idCode.substring(0, idCode.length() - 1));
            }
        }
        return currentIDCodesToReturn;
    }

    @Override
    protected void onPause() {
        // Drops any pending status reset, so a queued close or field reset does not run once the
        // screen is left; onResume restores the fields instead.
        handler.removeCallbacks(statusRunnable);
        super.onPause();
    }
}
