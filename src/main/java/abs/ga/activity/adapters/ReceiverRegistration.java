/*
 * Registers a broadcast receiver on a FragmentActivity with explicit flags, for use on API levels
 * where registration takes a flags argument.
 */
package abs.ga.activity.adapters;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

final class ReceiverRegistration {
    public static Intent registerReceiver(FragmentActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
