package abs.ga.activity;

import abs.ga.GaLog;
import abs.ga.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen to display application logo.
 * 
 */
public class SplashScreenActivity extends Activity {
	/**
	 * Splash screen timer
	 */
	private static final int SPLASH_TIME_OUT = 1000;
	
	private static final String TAG = SplashScreenActivity.class.getName();

	private final Handler handler = new Handler();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash_screen);

			 // Login opens after SPLASH_TIME_OUT milliseconds, for example 1000 ms is one second.
			 handler.postDelayed(this::startLoginActivity, SPLASH_TIME_OUT);

		} catch (Exception e) {
			// These messages name SettingsActivity although they are logged under this class's
			// TAG.
			GaLog.e(TAG, "Failed to start SettingsActivity");
		} finally {
			GaLog.d(TAG, "Started SettingsActivity");
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay ends opens no login screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Starts the {@link LogInActivity} and clears the current one.
	 */
	private void startLoginActivity() {
		// Finishing afterwards removes the splash from the back stack, so back on login does not
		// return here.
		Intent intent = new Intent(SplashScreenActivity.this,
				LogInActivity.class);
		startActivity(intent);
		finish();
	}

}
