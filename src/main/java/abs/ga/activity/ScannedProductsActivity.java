package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.GarmentAssistantApp;
import abs.ga.R;
import abs.ga.activity.adapters.ProductsAdapter;
import abs.ga.dao.CustomerProduct;
import abs.ga.db.DatabaseHelper;
import abs.ga.util.ToolbarUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the products of the last customer's inventory scans, with the number of scans
 * of each; the list can be searched and a product opens its sizes.
 */
public class ScannedProductsActivity extends AppCompatActivity {

	/**
	 * The full class name serves as the log tag.
	 */
	private static final String TAG = ScannedProductsActivity.class.getName();

	private ProductsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanned_products);
		// Must follow setContentView, because it looks up the toolbar in this layout.
		ToolbarUtil.initToolbar(this);
		ListView listView = findViewById(R.id.llProducts);
		EditText search = findViewById(R.id.actvSearch);

		List<CustomerProduct> productsList = new ArrayList<CustomerProduct>();
		// A failed query is only logged, so the list is shown empty.
		try {
			productsList = DatabaseHelper.getInstance().getScanTransactionDbManager()
					.getScannedProductsForCustomer(GarmentAssistantApp.getLastCustomer());
		} catch (Exception e) {
			GaLog.e(TAG, e.getMessage());
		}
		adapter = new ProductsAdapter(this, productsList);
		listView.setAdapter(adapter);
		// The item comes from the adapter, whose positions match the rows shown after a search.
		listView.setOnItemClickListener((parent, view, position, id) -> openSizes(adapter.getItem(position)));
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters again with the whole field text. android.widget.Filter runs
				// the filtering off the UI thread, so the list updates a moment later.
				adapter.getFilter().filter(s);
			}
		});
	}

	/**
	 * The sizes screen's back key starts this screen again, so this screen closes.
	 */
	private void openSizes(CustomerProduct customerProduct) {
		Intent intent = new Intent(this, ScannedSizesActivity.class);
		intent.putExtra("product", customerProduct);
		startActivity(intent);
		finish();
		// Placed after startActivity and finish so it applies to this change of screen. Left
		// slides are used going forward, right slides going back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/*
	 * On backpress, returns to the scan screen that the multi-read setting picks, which finished
	 * itself when it started this screen.
	 */
	@Override
	public void onBackPressed() {
		// super is not called. finish closes this screen after the scan screen is started.
		Intent intent = new Intent(this, GarmentAssistantApp.getDevicePreferences().isMultiReadMode()
				? ScanProductsMRActivity.class : ScanProductsSRActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
