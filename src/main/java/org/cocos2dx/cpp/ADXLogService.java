/*
 * Reports an install referral once, handling each intent on the IntentService worker thread. It
 * first reads a JSON flag file in the app's external files directory. Only if that file does not
 * record an earlier success does it fetch the referral through AdXConnect, send it with the
 * current IggID as a GET query, and parse the JSON reply. The outcome goes back into the same file
 * as IsUpload "0" on success or "-1" on failure, so later runs skip the work only after a success.
 * LoginActivity reads the same file and key to decide whether to post again.
 */
package org.cocos2dx.cpp;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.AdX.tag.AdXConnect;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ADXLogService extends IntentService {
	/**
	 * Counts referral attempts across calls on this instance. getData never resets it, so it makes
	 * at most maxCount attempts in total, not per call.
	 */
	int getCount=0;
	int maxCount=10;
	/**
	 * Passed as the wait argument to AdXConnect.getAdXDLReferral on each attempt.
	 */
	int timeout=30;
	public ADXLogService() {
		super(ADXLogService.class.getName());

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("Service","Service Started!");
		//readdata from file
		if(!readFile()){
			String getDataResult = getData();
			// An empty result means every attempt returned null. In that case nothing is uploaded
			// and the flag file is left as it was.
			if (!"".equals(getDataResult)) {
				try {
					String uploadDataResult = uploadData(getDataResult);
					boolean isUploadSuccess = parseResult(uploadDataResult);
					if(isUploadSuccess){
						Log.d("Service","Service upload Successed");
						writeFile(0);
					}
					else{
						Log.d("Service","Service upload Failed");
						writeFile(-1);
					}
					
				} catch (IOException e) {
					// A network error skips writeFile, so the flag keeps its previous state and
					// the next run tries again.
					e.printStackTrace();
				}
			}
		}
		Log.d("Service","Service Stopping!");
		stopSelf();
	}

	public String getData() {
		Log.d("Service","Get Data");
		String getDataResult = "";
		// The loop stops at the first non-null referral. If every call returns null, the result
		// stays "".
		while (getCount < maxCount) {
			String referral = AdXConnect.getAdXDLReferral(
					AppActivity.getInstance(), timeout);
			getCount += 1;
			if (referral != null) {
				Log.d("Service","Service get Data Success!");
				getDataResult = referral;
				break;
			}
		}
		return getDataResult;
	}

	public String uploadData(String channel) throws IOException {
		Log.d("Service","Upload Data!");
		String iggId = InvokeHelper.getIggID();
		String g_id = "YOUR_GAME_ID";
		String ad_id = "0";
		// Only the channel is URL-encoded; for example "a b&c" becomes "a+b%26c". The other
		// parameters are inserted as they are.
		String urlString = "http://collect.game.example/adlog.php/?g_id="
				+ g_id + "&userid=" + iggId + "&channel="
				+ URLEncoder.encode(channel, "UTF-8") + "&ad_id=" + ad_id;
		URL url = new URL(urlString);
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();

		urlConnection.setRequestProperty("Content-Type", "application/json");
		urlConnection.setRequestProperty("Accept", "application/json");
		urlConnection.setRequestMethod("GET");
		String result = "";
		int responseCode = urlConnection.getResponseCode();
		// Any status other than 200 leaves result empty, and parseResult then fails to parse it
		// and returns false.
		if (responseCode == 200) {

			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			result = convertInputStreamToString(in);
			Log.d("Service","Upload Data:"+result);

		}

		return result;
	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// Lines are joined with their line breaks removed, which is harmless for a single JSON
		// document.
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		if (inputStream != null)
			inputStream.close();
		return result;
	}

	private boolean parseResult(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			// optInt yields 0 when error_no is missing or not numeric. So {"status":1} counts as
			// success, while {"error_no":3} does not.
			int err_num = jObject.optInt("error_no");
			if (err_num == 0) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private void writeFile(int flag) {
		//write a file for signature upload state
		Log.d("Service","Write File");
		try {
			// createNewFile does nothing if the file already exists. FileWriter then truncates the
			// file, so each call replaces its content with one object such as {"IsUpload":"-1"}.
			File flagFile = new File(getApplicationContext()
					.getExternalFilesDir(null) + "/flagFile.json");
			flagFile.createNewFile();
			FileWriter fw = new FileWriter(flagFile);
			JSONObject obj=new JSONObject();
			try {
				obj.put("IsUpload", Integer.toString(flag));
				try {
					fw.write(obj.toString());
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private boolean readFile() {
		// read for signature upload if is upload successed
		Log.d("Service","Read File");
		FileInputStream is = null;
		try {
			is = new FileInputStream(getApplicationContext()
					.getExternalFilesDir(null) + "/flagFile.json");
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
				// Only the exact string "0" counts as done. "-1", or a missing key (which
				// optString turns into ""), returns false.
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
