/*
 * Shows the wearer, bank locker and product chosen on the scanning screen, all read from
 * GarmentAssistantApp, with a list of that product's ID codes. The list joins the flagless "Y"
 * codes set on the product before launch with the codes of its "N" or "S" transactions at this
 * locker. It is rebuilt from the database on every resume, after initializeValues in onCreate has
 * set the product and locker it needs.
 */
package abs.ga.activity;

import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.LockerProductDetailsAdapter;
import abs.ga.dao.CustomerProduct;
import abs.ga.dao.Locker;
import abs.ga.dao.ScanTransaction;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.ToolbarUtil;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LockerFeedingProductDetailsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView wearerName, lockerNumber, productDescription, sizeDescription;
    private CustomerProduct currentCustomerProduct;
    private Locker currentLocker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_product_details);

        ToolbarUtil.initToolbar(this);

        initViewAndData();
        initializeValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateRecyclerView();
    }

    private void initViewAndData() {
        wearerName = findViewById(R.id.txtLockerWearerName);
        lockerNumber = findViewById(R.id.txtBankLockerNumber);
        productDescription = findViewById(R.id.txtProductDescription);
        sizeDescription = findViewById(R.id.txtProductSizeDescription);
        recyclerView = findViewById(R.id.rwProductDetails);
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
        // Transactions are loaded again on each resume, so scans saved since the last visit
        // appear; the adapter gets both the merged code list and the transactions.
        List<ScanTransaction> scanTransactions = DatabaseHelper.getInstance().getScanTransactionDbManager().getScanTransactionForTransactionType(currentCustomerProduct.getCustomerProductId(), currentLocker.getLockerId());
        List<String> currentIDCodesToReturn = mergeUniqueCodesExpectedAndUnexpected(scanTransactions);
        LockerProductDetailsAdapter lockerProductDetailsAdapter = new LockerProductDetailsAdapter(currentIDCodesToReturn, scanTransactions, getApplicationContext());

        recyclerView.setAdapter(lockerProductDetailsAdapter);
    }

    private void initializeValues() {
        currentLocker = GarmentAssistantApp.getCurrentLocker();
        currentCustomerProduct = GarmentAssistantApp.getCurrentCustomerProduct();

        // The header fields are set once here in onCreate; the list itself is built in onResume.
        wearerName.setText(currentLocker.getWearerName());
        lockerNumber.setText(currentLocker.getBankLocker());
        productDescription.setText(currentCustomerProduct.getProductDescription());
        sizeDescription.setText(currentCustomerProduct.getSizeDescription());
    }

    private List<String> mergeUniqueCodesExpectedAndUnexpected(List<ScanTransaction> scanTransactionList) {
        // Copies the expected codes, so appending does not change the product's own list. "Y"
        // transactions are skipped because their codes are already expected, and a null
        // transaction list leaves only the expected codes. For example, expected ["100", "101"]
        // with transactions "100" (Y) and "205" (S) gives ["100", "101", "205"].
        List<String> currentIDCodesToReturn = new ArrayList<>(currentCustomerProduct != null ? currentCustomerProduct.getIdCodesForThisDelivery() : null);

        if (scanTransactionList != null) {
            for (ScanTransaction scanTransaction : scanTransactionList) {
                if ("N".equals(scanTransaction.getDelivery()) || "S".equals(scanTransaction.getDelivery())) {
                    currentIDCodesToReturn.add(scanTransaction.getIdCode());
                }
            }
        }
        return currentIDCodesToReturn;
    }
}
