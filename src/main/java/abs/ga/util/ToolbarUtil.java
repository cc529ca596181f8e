package abs.ga.util;

import abs.ga.R;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Sets up the included material_toolbar layout as the action bar of an activity.
 */
public class ToolbarUtil {

    private ToolbarUtil() {
    }

    /**
     * The activity's title (its manifest label) goes into R.id.toolbarTitle instead of the default
     * title, so the activity theme must have no action bar of its own.
     */
    public static void initToolbar(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // A layout without R.id.toolbar leaves the action bar null, and this line throws
        // NullPointerException.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar layout must contain R.id.toolbarTitle.
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(activity.getTitle());
    }
}
