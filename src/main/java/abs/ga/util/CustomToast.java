/*
 * Static helpers inflate the custom layout, put the text into its message view and show it as a
 * Toast. The public methods differ only in where the text comes from, the duration and whether the
 * toast is centred.
 */
package abs.ga.util;

import abs.ga.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts drawn with the app's toast_customized layout; shown centred unless a method says bottom.
 */
public class CustomToast {

    private CustomToast() {
    }

    public static void showShort(Context ctx, int stringResId) {
        show(ctx, ctx.getString(stringResId), Toast.LENGTH_SHORT, true);
    }

    public static void showLong(Context ctx, int stringResId) {
        show(ctx, ctx.getString(stringResId), Toast.LENGTH_LONG, true);
    }

    public static void showLong(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_LONG, true);
    }

    public static void showShortBottom(Context ctx, int stringResId) {
        show(ctx, ctx.getString(stringResId), Toast.LENGTH_SHORT, false);
    }

    /**
     * When centred is false no gravity is set, so the toast keeps the system's default placement
     * at the bottom.
     */
    private static void show(Context ctx, String text, int duration, boolean centred) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.toast_customized, null);
        TextView txtToastMessage = layout.findViewById(R.id.txtToastMessage);
        txtToastMessage.setText(text);
        // The toast is built on the application context, so it holds no activity, while the layout
        // was inflated from ctx and so takes ctx's theme.
        Toast toast = new Toast(ctx.getApplicationContext());
        if (centred) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
