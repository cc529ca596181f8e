/*
 * Follows a single-read inventory into its scanned-products screens. Three codes are scanned, the
 * products list groups them by product and can be searched, a product opens its sizes, and the
 * back key walks back to the scan screen. Helpers from the single-read test do the setup and the
 * scanning.
 */
package abs.ga.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import abs.ga.AppTest;
import abs.ga.R;
import abs.ga.dao.CustomerProduct;

import static abs.ga.activity.ScanProductsSRActivityTest.scan;
import static abs.ga.activity.ScanProductsSRActivityTest.startInventory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScannedProductsActivityTest extends AppTest {

    /** The device's back key, pressed and released. */
    static void pressBack(Activity screen) {
        // Both halves of the press are sent, so a handler acting on either the down or the up
        // event sees a complete key press.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedProductsAndTheirSizesAreListedAndBackKeysReturn() throws Exception {
        startServer(true);
        ScanProductsSRActivity scanScreen = startInventory();
        scan(scanScreen, "10000001");
        scan(scanScreen, "10000003");
        scan(scanScreen, "10000012");
        // The scanned-products screen is opened from the scan screen's menu, as a user would.
        shadowOf(scanScreen).clickMenuItem(R.id.action_scannedProducts);
        ScannedProductsActivity products = next(scanScreen, ScannedProductsActivity.class);

        ListView list = products.findViewById(R.id.llProducts);
        // The three scans fall into two product rows.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) products.findViewById(R.id.actvSearch)).setText("towel");
        // The search filter is applied asynchronously, so the count is polled until only the towel
        // row remains; its quantity 2 shows that two of the three scans were towels.
        waitUntil("the search", () -> list.getAdapter().getCount() == 1);
        CustomerProduct towels = (CustomerProduct) list.getAdapter().getItem(0);
        assertEquals("Bath towel", towels.getProductDescription());
        assertEquals(2L, towels.getQuantity());

        // Clicking the towel row opens the sizes screen for that product.
        list.performItemClick(list, 0, 0);
        ScannedSizesActivity sizes = next(products, ScannedSizesActivity.class);
        assertEquals("Hotel Aurora", text(sizes, R.id.customerName));
        assertEquals("Bath towel", text(sizes, R.id.txtProductDescription));
        // Both towel scans share one size, so the sizes list has a single row while the total is
        // 2.
        assertEquals("2", text(sizes, R.id.txtNoProductsScanned));
        ListView sizeList = sizes.findViewById(R.id.listProducts);
        assertEquals(1, sizeList.getAdapter().getCount());
        assertEquals("Large", ((CustomerProduct) sizeList.getAdapter().getItem(0)).getSizeDescription());

        pressBack(sizes);
        products = next(sizes, ScannedProductsActivity.class);
        pressBack(products);
        next(products, ScanProductsSRActivity.class);
    }
}
