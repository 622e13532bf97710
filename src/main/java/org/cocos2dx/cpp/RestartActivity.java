/*
 * Shows a restarting notice, pauses one second on the calling thread, launches AppActivity with
 * the extra restart=Success, and then finishes itself.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class RestartActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Toast.makeText(RestartActivity.this, "Restarting Game...",
					Toast.LENGTH_LONG).show();
			Thread.sleep(1000);
			Intent intent = new Intent();
			intent.setClass(getBaseContext(),
					AppActivity.class);
			intent.putExtra("restart", "Success");
			// Result code 100 reaches a caller only if this activity was started for a result; the
			// same intent serves as both result data and launch intent.
			setResult(100, intent);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActivityResult", "onActivityResult(" + requestCode + ","
				+ resultCode + "," + data.getExtras());
	}

}
