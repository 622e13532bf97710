/*
 * Switches the signed-in account, and InvokeHelper.emailSelected picks the route: the guest label
 * runs a device-guest login, and any other value is passed as the account to Google Play login.
 * Outcomes are reported only through the static flags InvokeHelper.isSwitchFinish and
 * isSwitchSuccess, after which the activity finishes. A Google Play login that needs first
 * authorization leaves the activity open. In that case onActivityResult with request code 1001
 * either reruns the switch or reports failure.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;

public class SwitchAccountActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//start Account Switch
		switchAccount();
	}
	
	private void switchAccount()
	{
		// Case-insensitive match against a fixed label; every other value goes to the Google Play
		// login.
		if (InvokeHelper.emailSelected.equalsIgnoreCase("Login as guest")) {
			try {
				IGGDeviceGuest dGuest = new IGGDeviceGuest();
				IGGAccountLogin login = new IGGAccountLogin();
				
				login.loginAsGuest(dGuest, new IGGAccountLogin.LoginListener() {

					@Override
					public void onLoginFinished(IGGAccountSession session) {
						//Switch Account Failed
						if(session == null){
                        InvokeHelper.isSwitchFinish = true;
                        InvokeHelper.isSwitchSuccess = false;
                    }
                    else if(session.isValid()){
	                    if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG){
	                    	if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
								// Uses the id from IGGAccountSession.currentSession rather than
								// the session passed to this callback, then uninitializes the
								// notification right away.
								IGGGCMPushNotification pushNotification = (IGGGCMPushNotification) IGGPushNotification.getCurrent().initialize(IGGAccountSession.currentSession.getIGGId());
								pushNotification.uninitialize();

							}
	                    }
	                    
	                    Log.v("Switch Account", "Switch Success, Accesskey changed!");
                        InvokeHelper.isSwitchFinish = true;
	                    InvokeHelper.isSwitchSuccess = true;
	                    
                    }
                    else {
                        InvokeHelper.isSwitchFinish = true;
	                    InvokeHelper.isSwitchSuccess = false;
					}
						// All three branches reach this line, so the guest path always closes the
						// activity once the login reports.
						SwitchAccountActivity.this.finish();
					}

					@Override
					public void onLocalSessionExpired(boolean isExpired, IGGAccountSession expiredSession) {}
				});

			} catch (Exception e) {
				// A failure while setting up the guest login is only printed: no flags are set and
				// the activity stays open.
				e.printStackTrace();
			}
		}else{
			IGGAccountLogin login = new IGGAccountLogin();
			login.loginWithGooglePlay(InvokeHelper.emailSelected, this, new IGGAccountLogin.SwitchLoginListener() {
				
				@Override
				public void onSwitchLoginFinished(IGGAccountSession session, boolean isFirstAuthorize) {
						if (session == null){
							// First authorization sets no flags and keeps the activity open, so
							// onActivityResult can rerun or cancel the switch.
							if (isFirstAuthorize){
								Log.v("Switch Account", "Switch Account Fail, is first authorize");
							}else{
								Log.v("Switch Account", "Switch Account Fail, is not first authorize");	
								InvokeHelper.isSwitchFinish = true;
								InvokeHelper.isSwitchSuccess = false;
								SwitchAccountActivity.this.finish();

							}
						}else{
							// Unlike the guest path, this runs for any non-null session, before
							// its validity is checked.
							if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG){
								if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG){
									IGGGCMPushNotification pushNotification = (IGGGCMPushNotification)IGGPushNotification.getCurrent().initialize(IGGAccountSession.currentSession.getIGGId());
									pushNotification.uninitialize();
								}
							}
							
	                        if(session.isValid()){
								Log.v("Switch Account", "Switch Success, Accesskey changed!");
								InvokeHelper.isSwitchFinish = true;
								InvokeHelper.isSwitchSuccess = true;

	                        }else{
	                        	InvokeHelper.isSwitchFinish = true;
	                            InvokeHelper.isSwitchSuccess = false;
							}
	                        
	                        SwitchAccountActivity.this.finish();
                }
			}
		});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActivityResult", "onActivityResult("+requestCode+","+resultCode+","+(data == null ? null : data.getExtras()));
		
		// result of the Google Play login
		if (requestCode == 1001){
			
			if (resultCode == RESULT_OK)
			{
				// Reruns the whole switch, which reads emailSelected again and starts a new Google
				// Play login.
				switchAccount();
			}
			// Any other result code for request 1001 sets nothing and leaves the activity open.
			if (resultCode == RESULT_CANCELED)
			{
				InvokeHelper.isSwitchFinish = true;
                InvokeHelper.isSwitchSuccess = false;
				SwitchAccountActivity.this.finish();
			}
		}
	}
}
