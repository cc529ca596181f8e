/*
 * Supplies the three settings tabs of a ViewPager2 (connection, device and admin tasks) and keeps
 * one fragment per position in a map. The constructor seeds the map with any fragments the
 * fragment manager already holds for those tabs. createFragment then returns the cached instance,
 * or creates and caches a new one.
 */
package abs.ga.activity.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.HashMap;

public class SettingsActivityTabsAdapter extends FragmentStateAdapter {
	/**
	 * Keyed by tab position 0 to 2; a null value means no instance exists yet for that tab.
	 */
	private final HashMap<Integer, Fragment> fragments = new HashMap<>();
	
	public SettingsActivityTabsAdapter(@NonNull FragmentActivity activity) {
		super(activity);
		// When the activity is recreated, the pager keeps the tabs it restores under the tags
		// "f" + position; those are the instances that show the values.
		for (int position = 0; position < getItemCount(); position++) {
			// On a fresh activity no fragment has these tags, so each put stores null and creation
			// waits for createFragment.
			fragments.put(position, activity.getSupportFragmentManager().findFragmentByTag("f" + position));
		}
	}

	@Override
	public int getItemCount() {
		return 3;
	}

	@NonNull
	@Override
	public Fragment createFragment(int position) {
		// Positions outside 0 to 2 fall through to a blank Fragment that is not cached.
		switch(position) {
			case 0:
				// Connections activity
				return getActivityScreenConnectionFragment();
				
			case 1:
				// Device activity:
				return getActivityScreenDeviceFragment();
				
			case 2:
				// Admin tasks activity:
				return getActivityScreenAdminTasksFragment();
		}
		
		// If anything goes wrong
		return new Fragment();
	}

	private Fragment getActivityScreenConnectionFragment() {
		Fragment f = null;
		// Reusing the restored or earlier instance keeps the same tab object across repeated
		// createFragment calls.
		if (fragments.get(0) == null) {
			f = new ActivityScreenConnectionFragment();
			fragments.put(0, f);
		} else {
			f = fragments.get(0);
		}
		
		return f;
	}

	private Fragment getActivityScreenDeviceFragment() {
		Fragment f = null;
		if (fragments.get(1) == null) {
			f = new ActivityScreenDeviceFragment();
			fragments.put(1, f);
		} else {
			f = fragments.get(1);
		}

		return f;
	}

	private Fragment getActivityScreenAdminTasksFragment() {
		Fragment f;
		if (fragments.get(2) == null) {
			f = new ActivityScreenAdminTasksFragment();
			fragments.put(2, f);
		} else {
			f = fragments.get(2);
		}

		return f;
	}
}
