/*
 * Static bridge between the game and the SDK layer. Getters read the current account session, URL
 * bundle and device data. Actions such as login, bind, switch and payment setup start a dedicated
 * activity and return at once. Each action resets a pair of public static flags, one for finished
 * and one for success, which the launched activity or a callback sets later; callers poll the
 * finished flag and then read the success flag. Most actions depend on AppActivity.getInstance()
 * returning the running activity.
 */
package org.cocos2dx.cpp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLBundle;
import com.syvitia.sdk.account.GooglePlay;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.IGGPaymentPayload;
import com.syvitia.util.DeviceUtil;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class InvokeHelper
{
	/**
	 * 从Android接口获取数据
	 * 提示：依据游戏需要，自行添加直接在Cocos2dx中调用的方法
	 */
	
	///////////////////////////////////// Information ///////////////////////////////////////////////
	
	/// 获取设备ID，亦可作为用户标识
	public static String getMacAddress()
	{
		return IGGSDK.sharedInstance().getDeviceRegisterId();
	}
	
	// GooglePlay 用户IggID
	public static String getIggID()
	{
		// With no session the IggID is "0". That value then reaches the upload query in
		// ADXLogService and the purchase payload.
		return IGGAccountSession.currentSession == null ? "0" : IGGAccountSession.currentSession.getIGGId();
	}
	
	// GooglePlay 用户accesskey
	public static String getAccessKey()
	{
		return IGGAccountSession.currentSession == null ? "" : IGGAccountSession.currentSession.getAccesskey();
	}

	// GooglePlay 用户time to verify
	public static String getTimeToVerify()
	{
		return IGGAccountSession.currentSession == null ? "" : IGGAccountSession.currentSession.getTimeToVerify();
	}

	// GooglePlay LoginType
	// LoginType = -1（未登录）
	public static int getLoginType()
	{
		// Returns the enum ordinal, so the values follow the declaration order of the login type
		// enum. -1 is used only when there is no session.
		return IGGAccountSession.currentSession == null ? -1 : IGGAccountSession.currentSession.getLoginType().ordinal(); 
		
	}
	
	// GooglePlay 用户是否绑定账号
	public static boolean isHasBind()
	{
		return IGGAccountSession.currentSession == null ? false : IGGAccountSession.currentSession.isHasBind();
	}
	
	// GooglePlay 用户选择的邮箱
	public static String getEmail()
	{
		// The email comes from the session extras only for GOOGLE_PLAY logins. Other login types,
		// or no session at all, give "".
		return IGGAccountSession.currentSession == null ? "" : 
				IGGAccountSession.currentSession.getLoginType() == IGGSDKConstant.IGGLoginType.GOOGLE_PLAY ? (String)IGGAccountSession.currentSession.getExtra().get("email") : "";
	}
	
	// GooglePlay 本地注册邮箱个数
	public static int getLocalRegisteredEmailsCount()	
	{ 
		return GooglePlay.getLocalRegisteredEmails().length; 
	}
	
	// GooglePlay 本地注册邮箱列表
	public static String getLocalRegisteredEmails(int index)	
	{ 	
		// Each call queries the local list again. An index at or past its length returns null
		// instead of throwing.
		return index < GooglePlay.getLocalRegisteredEmails().length ? GooglePlay.getLocalRegisteredEmails()[index] : null;
	}
	
	// VersionName
	public static String getVersionName()
	{
		return DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
	}
	
	
	///////////////////////////////////// Login ///////////////////////////////////////////////////
	
	public static volatile boolean isLoginFinish = false;
	public static boolean isLoginSuccess = false;
	
	// 登录（调用该方法后请通过isLoginFinish判断是否登录完成）
	public static void login()
	{
		// Both flags are cleared before the activity starts, so a poll right after login() sees
		// "unfinished" until LoginActivity sets them.
		isLoginFinish = false;
		isLoginSuccess = false;
		
		Intent i = new Intent();
		i.setClass(AppActivity.getInstance(), LoginActivity.class);
		AppActivity.getInstance().startActivity(i);
	}
	
	// 登录是否完成
	public static boolean isLoginFinish()
	{
		return isLoginFinish;
	}
	
	// 是否登录成功
	public static boolean isLoginSuccess()
	{
		return isLoginSuccess;
	}
	
	
	///////////////////////////////////// Bind Account /////////////////////////////////////////////
	
	public static boolean isBindFinish = false;
	public static boolean isBindSuccess = false;
	public static String emailSelected = "";
	
	// 绑定账号（关联到GooglePlay，调用该方法后请通过isBindFinish判断是否绑定完成）
	public static void bindAccount(String email)
	{
		// BindAccountActivity reads this value when it calls the bind SDK.
		emailSelected = email;
		isBindFinish = false;
		isBindSuccess = false;
		
		// Without a session, or when the account is already bound, the result is set immediately
		// and no activity starts. For example, an already bound account reports finished and
		// successful at once.
		if (IGGAccountSession.currentSession == null)
		{
			Log.v("Bind Account", "Current session is null");
			isBindFinish = true;
			isBindSuccess = false;
		}
		else
		{
			if (IGGAccountSession.currentSession.isHasBind())
			{
				Log.v("Bind Account", "Account has bind");
				isBindFinish = true;
				isBindSuccess = true;
			}
			else
			{
				Intent intent = new Intent();
				intent.setClass(AppActivity.getInstance(), BindAccountActivity.class);
				AppActivity.getInstance().startActivity(intent);
			}
		}
	}
	
	// 绑定是否完成
	public static boolean isBindFinish()
	{
		return isBindFinish;
	}
	
	// 是否绑定成功
	public static boolean isBindSuccess()
	{
		return isBindSuccess;
	}
	
	
	////////////////////////////////////// Switch Account ///////////////////////////////////////////
	
	public static boolean isSwitchFinish = false;
	public static boolean isSwitchSuccess = false;
	
	// 切换账号（调用该方法后请通过isSwitchFinish和isSwicthSuccess分别判断是否切换完成和切换是否成功）
	public static void switchAccount(String email)
	{
		// Shares emailSelected with bindAccount, so whichever of the two ran last decides the
		// stored email.
		emailSelected = email;
		isSwitchFinish = false;
		isSwitchSuccess = false;
		
		Intent i = new Intent();
		i.setClass(AppActivity.getInstance(), SwitchAccountActivity.class);
		AppActivity.getInstance().startActivity(i);
	}
	
	// 是否切换完成
	public static boolean isSwitchFinish()
	{
		return isSwitchFinish;
	}
	
	// 是否切换成功
	public static boolean isSwitchSuccess()
	{
		return isSwitchSuccess;
	}
	
	
	//////////////////////////////////////// In-App Purchase ///////////////////////////////////////
	
	public static String GameItemsFileOfPath = ""; // save all game items filepath
	public static boolean isPaymentReady = false;
	public static boolean isBuyItemFinish = false;
	public static boolean isBuyItemSuccess = false;
	
	
	/**
	 * buyGameItem calls pay on this once isPaymentReady is true. Whatever sets the ready flag must
	 * therefore have set this field first.
	 */
	static public IGGPayment paymentManager = null;
	public static FileWriter fileWriter = null;
	
	// 启动支付管理器
	public static void initPaymentManager() 
	{
		// Readiness is cleared before PaymentActivity starts, so buyGameItem refuses purchases
		// until the flag is set true again.
		isPaymentReady = false;
		
		Intent i = new Intent();
		i.setClass(AppActivity.getInstance(), PaymentActivity.class);
		AppActivity.getInstance().startActivity(i);
	}
	
	//////////////////////////////////////// In-App Purchase ///////////////////////////////////////
	
	// Reloads the item file; the kept payment manager stays ready, so isPaymentReady is left alone.
	public static void loadItems()
	{
		Intent i = new Intent();
		i.setClass(AppActivity.getInstance(), PaymentActivity.class);
		AppActivity.getInstance().startActivity(i);
	}
	
	public static String getGameItemsFileOfPath()
	{
		
		return GameItemsFileOfPath;
	}
	
	
	public static void buyGameItem(String itemID)
	{
		isBuyItemFinish = false;
		isBuyItemSuccess = false;

		// When payment is not ready, the purchase ends at once with finished true and success
		// false, and the payment manager is never called.
		if (!isPaymentReady) 
		{
			
			Log.v("Buy Game Item", "wait a moment, please");
			isBuyItemFinish = true;
			isBuyItemSuccess = false;
			
			return;
		}
		
		// 自定义支付信息（serverId、iggId、characterId）
		IGGPaymentPayload payloadData = new IGGPaymentPayload();
		// The payload carries server ID "1", character ID "2" and the current IggID. After pay()
		// the purchase flags stay false, because nothing in this method sets them on completion.
		payloadData.setServerId("1");	//	服务器ID
		payloadData.setIggId(getIggID());	//	IGGID
		payloadData.setCharacterId("2");	//	角色ID
		 
		// 调用支付方法（如果您有自定义的支付信息请调用该方法）
		paymentManager.pay(itemID, payloadData);
	}
	
	// payment结果由游戏平台取
	public static boolean isBuyItemFinish()
	{
		
		return isBuyItemFinish;
	}
	
	// payment结果由游戏平台取
	public static boolean isBuyItemSuccess()
	{
		return isBuyItemSuccess;
	}
	
	//////////////////////////////////////// Other Function /////////////////////////////////////////
	
	public static void openURL(String url)
	{
		Log.v("openURL", url);	
    	
		// Any failure to parse or launch the URI, including no app able to handle it, is caught
		// and shown as a toast.
		try {
			Uri uri = Uri.parse(url);  
			Intent it  = new Intent(Intent.ACTION_VIEW,uri);
			AppActivity.getInstance().startActivity(it); 
		}
		catch (Exception e)
		{
			Toast.makeText(AppActivity.getInstance(), "search app fail!", Toast.LENGTH_LONG).show();
		}
	}
	public static String AcountInfoPath= "";
	public static void setAcountInfoPath(String path) 
	{
		Log.v("AcountInfo", path);
		AcountInfoPath = path;
	
	}
	// Open WebView
	public static int webViewOriginX = 0;
	public static int webViewOriginY = 0;
	public static int webViewWidth = 0;
	public static int webViewHeight = 0;
	
	/**
	 * Only stores the rectangle; no view is created or moved here.
	 */
	public static void setWebView(int x, int y, int w, int h)
	{
		webViewOriginX = x;
		webViewOriginY = y;
		webViewWidth = w;
		webViewHeight = h;
	}
	
	public static void openWebView(String url)
	{
		
		((AppActivity)AppActivity.getInstance()).openWebView(url);
	}
	
	public static void webViewGoBack(boolean isClose)
	{
		((AppActivity)AppActivity.getInstance()).webViewGoBack(isClose);
	}

	// 论坛
	public static String forum()
	{
		// Returned as a template, with the braced placeholders not filled in here.
		return "http://forum.game.example/?fcid={gid}&signed_key={signed_key}";
	}
	
	// 在线客服
	public static String liveChat()
	{
		return IGGURLBundle.sharedInstance().livechatURL();
	}
	
	public static String paymentLiveChat(){
		return IGGURLBundle.sharedInstance().paymentLivechatURL();
	}
	
	// 客户服务
	public static String service()
	{
		return IGGURLBundle.sharedInstance().serviceURL();
	}
	
	// 评分
	public static String market()
	{
		return "market://details?id=com.syvitia.android.finalfable_beta";
	}
	
	
	// 发送邮件
	public static void sendEmail(String category)
	{
		// The timestamp uses the pattern yyyy.MM.dd HH:mm in UTC, whatever the device time zone.
		DateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String body =	"UTC Time :" + df.format(new Date())+ "\n"+
				"Game :Final Fable"+ "\n"+
				"Version :" + DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()) + "\n"+
				"PlayerID :" + getIggID() + "\n"+
				"Category :" + category + "\n"+
				"Language :"+ "\n"+			//游戏中的语言
				"Device Type :" + android.os.Build.DEVICE + "\n"+
				"OS Version :" + Build.VERSION.RELEASE;
		//androi.os.Build.DEVICE(硬件型号)  Build.VERSION.RELEASE(系统版本)
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
        emailIntent.setType("plain/text");  
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});  
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, category);  
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,body);  
        // The chooser lets the user pick a mail app. The subject line is the category passed in.
        AppActivity.getInstance().startActivity(Intent.createChooser(emailIntent, "Send mail...")); 
	}
	
	public static int restartCode = 1001;
	
	public static void restart()
	{
		Intent i = new Intent();
		i.setClass(AppActivity.getInstance(), RestartActivity.class);
		// The restart activity is launched before the process lookup and kill below.
		AppActivity.getInstance().startActivityForResult(i, restartCode);
		
		ActivityManager am = (ActivityManager) AppActivity.getInstance(). getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		int processId = 0;
        // Matches the process name case-insensitively. If several processes match, the pid of the
        // last one is kept.
        for (int index = 0; index < processes.size(); index++) 
        {
            RunningAppProcessInfo info = processes.get(index);
            
            if(info.processName.equalsIgnoreCase("com.syvitia.android.finalfable.mainprocess"))
            {
            	processId = info.pid;
            }
        }
        
        
        
		
		android.os.Process.killProcess(processId);
	}
	
}
