/*
 * Hosts one account-bind attempt. It asks the bind SDK to link the email stored in
 * InvokeHelper.emailSelected, sets InvokeHelper's isBindFinish and isBindSuccess flags for callers
 * to poll, and then finishes itself. A first-authorization callback leaves the flags unset and the
 * activity open. A later result arriving as request 1002 then either retries the bind or records a
 * failure.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.account.IGGAccountBind;

public class BindAccountActivity extends Activity{

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		bindAccount();
	}
	
	private void bindAccount()
	{
		// ---------------------------------------绑定账号------------------------------------------
		new IGGAccountBind()
				.bindToGooglePlay(
						InvokeHelper.emailSelected,
						BindAccountActivity.this,
						new IGGAccountBind.BindListener() {									// 结果回调
							
							@Override
							public void onBindFinished(boolean success,
									boolean hadBeenBound, boolean isFirstAuthorize) {
								if (success)
								{
									Log.v("Bind Account", "Bind Account Success");
									InvokeHelper.isBindFinish = true;
									InvokeHelper.isBindSuccess = true;
									
									BindAccountActivity.this.finish();
								}
								else if(isFirstAuthorize)	// 首次授权
								{
									// Neither the flags nor finish() are touched here, so the
									// activity stays open. onActivityResult later retries the bind
									// or reports failure.
									Log.v("Bind Account", "First Authorize");
								}
								else if(hadBeenBound)
								{
									// An account that is already bound is reported as a successful
									// bind.
									Log.v("Bind Account", "This Account had been Bound");
									InvokeHelper.isBindFinish = true;
									InvokeHelper.isBindSuccess = true;
									
									BindAccountActivity.this.finish();
								}
								else
								{
									Log.v("Bind Account", "Bind Account Error: please retry");
									InvokeHelper.isBindFinish = true;
									InvokeHelper.isBindSuccess = false;
									
									BindAccountActivity.this.finish();
								}
							}
						});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		Log.d("ActivityResult","onActivityResult(" + requestCode + "," + resultCode + "," + (data == null ? null : data.getExtras()));
		
		// Google Play authorization request
		if (requestCode == 1002)
		{
			if (resultCode == Activity.RESULT_OK) 
			{ 
				bindAccount();
			}

			// Any other result code for this request leaves the flags unchanged and the activity
			// open.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				InvokeHelper.isBindFinish = true;
				InvokeHelper.isBindSuccess = false;
				
				finish();
			}
		} 
	}
}
