package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.SizesAdapter;
import abs.ga.dao.CustomerProduct;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.ToolbarUtil;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the sizes of a single scanned product.
 *
 */
public class ScannedSizesActivity extends AppCompatActivity {

	private static final String TAG = ScannedSizesActivity.class.getName();

	private ListView listView;
	private TextView tvCustomerName;
	private TextView tvProductName;
	private TextView tvNoOfProductsScanned;

	private CustomerProduct product;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanned_sizes);
		ToolbarUtil.initToolbar(this);
		// Expects a serialized CustomerProduct under the "product" extra; if it is missing,
		// product is null and initializeComponentsValues fails on it.
		product = (CustomerProduct) getIntent().getSerializableExtra(
				"product");
		// Views must be looked up before values are set and before the list is loaded, because
		// both later steps write to these fields.
		initializeComponents();
		initializeComponentsValues();
		refreshData();
	}

	/**
	 * Maps the UI to its respective components.
	 */
	private void initializeComponents() {
		listView = findViewById(R.id.listProducts);
		tvCustomerName = findViewById(R.id.customerName);
		tvProductName = findViewById(R.id.txtProductDescription);
		tvNoOfProductsScanned = findViewById(R.id.txtNoProductsScanned);
	}

	/**
	 * Initializes components and sets the data from the last customer and
	 * from the passed product.
	 */
	private void initializeComponentsValues() {
		// Relies on a last customer having been set in the application; if it is null this line
		// throws.
		tvCustomerName.setText(GarmentAssistantApp.getLastCustomer().getCustomerName());
		tvProductName.setText(product.getProductDescription());
		tvNoOfProductsScanned.setText(String.valueOf(product.getQuantity()));

	}

	/**
	 * Gets a list of all sizes of the selected product and populates a
	 * listView.
	 */
	private void refreshData() {
		List<CustomerProduct> productsList = new ArrayList<CustomerProduct>();
		// A failed query is only logged, so the list is shown empty rather than the screen
		// closing.
		try {
			productsList = DatabaseHelper.getInstance()
					.getScanTransactionDbManager()
					.getScannedProductsSizesForCustomer(product, GarmentAssistantApp.getLastCustomer());

		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage());
		}
		final SizesAdapter adapter = new SizesAdapter(this, productsList);
		listView.setAdapter(adapter);
		// onCreate already runs on the UI thread, so this just queues a redraw after the adapter
		// has been attached.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * On backpress, returns to ScannedProductsActivity.
	 */
	@Override
	public void onBackPressed() {
		// Back navigation always starts ScannedProductsActivity and finishes this screen, instead
		// of popping the back stack.
		Intent intent = new Intent(this, ScannedProductsActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
