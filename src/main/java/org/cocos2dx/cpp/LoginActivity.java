/*
 * Runs one login through the account SDK as soon as it is created, records the outcome in
 * InvokeHelper's login flags, and closes. On a valid session it also logs a signup event and
 * registers the IggID for push notifications on one platform. It posts channel data through
 * AppActivity.postAdxData unless the flag file written by ADXLogService marks an earlier upload as
 * done. An expired local session ends as a failed login.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.AdX.tag.AdXConnect;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.push.IGGPushNotification;
import com.syvitia.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	 
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		IGGAccountLogin loginManager = new IGGAccountLogin();
		// ---------------------------------------登录------------------------------------------
		loginManager.login(new IGGAccountLogin.LoginListener() {				// 结果回调
			@Override
			public void onLoginFinished(IGGAccountSession session) {
				
				// Finish is set last on every path, so a poller that sees it also sees the result.
				// Success becomes true only for a non-null, valid session.
				if (session == null) {									// 登录失败
					// Session为空
					Log.v("Login", "Login fialed: session is null");
					InvokeHelper.isLoginSuccess = false;
				} else if(!session.isValid()) {							// 登录验证失败
					// Session过期或者用户被禁
					Log.v("Login", "Login failed: session is invalid");
					InvokeHelper.isLoginSuccess = false;
				} else {												// 登录成功
					// The signup event is sent on every successful login, whatever the flag file
					// says.
					Log.v("Login", "Login Success");
					
					//ADX call
					AdXConnect.getAdXConnectEventInstance(IGGSDK.sharedInstance().getApplication(), "Signup", DeviceUtil.getIMEI(IGGSDK.sharedInstance().getApplication()), "");
					
					
					// Same test as ADXLogService.readFile: only IsUpload "0" counts as done. A
					// missing file or any other value triggers a new post.
					if(!readFile()){
						  //send channel data
						  AppActivity.postAdxData(session.getIGGId());	
					}
					
					
					// 向Push平台注册IggID
					if (IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG)
					{
						// Push registration runs only when the SDK platform is IGG.
						IGGPushNotification.getCurrent().initialize(session.getIGGId());
					}
					InvokeHelper.isLoginSuccess = true;
				}
				InvokeHelper.isLoginFinish = true;
				
				LoginActivity.this.finish();
			}
			
		    @Override
		    public void onLocalSessionExpired(boolean hadLogin, IGGAccountSession session) {
		    	
		    	// hadLogin = true，本地登录过，session过期
		    	if(hadLogin) {	
		    		// IggId为session.getIggId()的session已经过期
		    		Log.v("Login", "IggID:" + session.getIGGId() + " session is expired");
		    	}
		    	
				// hadLogin only changes the log output. Either way the login is reported as
				// finished and failed.
				InvokeHelper.isLoginSuccess = false;
		    	InvokeHelper.isLoginFinish = true;
				
				LoginActivity.this.finish();
			}
			
		});
	}

	
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined with their line breaks removed. The file is expected to hold a single
		// JSON object.
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		if (inputStream != null)
			inputStream.close();
		return result;
	}

	private boolean readFile() {
		// read for signature upload if is upload successed
		Log.d("Service","Read File");
		// The path is the app's external files directory plus /flagFile.json, the same file
		// ADXLogService writes.
		FileInputStream is = null;
		try {
			is = new FileInputStream(getApplicationContext().getExternalFilesDir(null) + "/flagFile.json");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		String jsonTxt = "";
		try {
			jsonTxt = convertInputStreamToString(is);
			try {
				JSONObject obj = new JSONObject(jsonTxt);
				String isUpload = obj.optString("IsUpload");
				if (isUpload.compareTo("0") == 0) {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
