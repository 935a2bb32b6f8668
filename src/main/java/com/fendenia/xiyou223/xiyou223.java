/*
 * Main Cocos2d-x activity that bridges the JavaScript game to Android and to the login/pay SDK and
 * analytics agents. JS calls land on public methods that take a JSONObject, such as login, pay,
 * setNotify and playMp4. Results return to JS by callback name, such as "cbLogin" or
 * "jsbcall_pay", through SendMessageToJS or AndroidJSBHelper. onCreate must run first: it
 * registers the NDK receiver and SFOnlineHelper, configures analytics, creates a wake lock and
 * caches the decor view that videos are overlaid on. Lifecycle overrides forward to SFOnlineHelper
 * and UMGameAgent.
 */
package com.fendenia.xiyou223;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.easyjsb.classes.AndroidJSBHelper;
import com.easyndk.classes.AndroidNDKHelper;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class xiyou223 extends Cocos2dxActivity implements
VideoView.OnFinishListener,
SFOnlineLoginListener


{
    static
    {
      // Loaded once when the class loads, before onCreate, so native code exists before the GL
      // view starts.
      System.loadLibrary("cocos2djs");
    }
    
    private String TAG = "[TestEasyJSB]";
    private ViewGroup group;
    private VideoView videoView ;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    
    
    
    
    /**
     * Set in onCreate, and until then playMp4 does nothing; SendMessageToJS's delayed task also
     * sends through this reference.
     */
    private xiyou223 instance = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        AndroidNDKHelper.SetNDKReciever(this);//必须加，否则收不到信息
        
       
        SFOnlineHelper.onCreate(this);
        
        instance = this;
        
        //初始化友盟
 	    MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this,"YOUR_UMENG_APPKEY",getChannel(),
 	    		MobclickAgent.EScenarioType.E_UM_GAME);
 	    // The channel in this config comes from getChannel's manifest metadata lookup.
 	    UMGameAgent.startWithConfigure(config);
 	    
        UMGameAgent.setDebugMode(true);
 	    UMGameAgent.init(this);  
 	    
 	    
 	    //设置等级
        UMGameAgent.setPlayerLevel(1);
        
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);  
        // The lock is only created here; onResume acquires it and onPause releases it, so each
        // release follows an acquire.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,  
  			 "My Lock");
        
		// The decor view is the window root, so the video view added in playVideo lies over the
		// game's GL view.
		group = (ViewGroup) this.getWindow().getDecorView();
    }
    
    
    
  //==============================JSB====methods=====================================================
    public void SendMessageToJS(final String callback, final JSONObject prms) {
  	   Log.d(TAG, "SendMessageToJS");
       // The outer post moves the work to the main thread, where the plain Handler binds to the
       // main looper and sends 100 ms later.
       new Handler(Looper.getMainLooper()).post(new Runnable(){
  	@Override
  	public void run() {
  		new Handler().postDelayed(new Runnable(){

  			@Override
  			public void run() {			
  				AndroidJSBHelper.SendMessageToJS(instance,callback, prms);
  			}	
          }, 100); //延迟100毫秒发送
  		}  
      });  
      
  }
  
  
  //播放视频
	public void playVideo(String url) {
	//android必须在主线程中创建UI控件
	
    videoView = new VideoView(this);
	// Registering the listener makes onVideoFinish run when playback ends, which removes the view
	// and notifies JS.
	videoView.setOnFinishListener(this);
	AssetFileDescriptor afd;
	try {
		afd = this.getAssets().openFd(url);
		videoView.setVideo(afd);
	} catch (IOException e) {
		e.printStackTrace();
		// A failed open is reported like a finished video, so JS still gets "cbPlayMp4", and the
		// view is never added.
		onVideoFinish(); //放不了就当放完
		return;
	}
	
	
	group.addView(videoView);
	videoView.setZOrderMediaOverlay(true); 
	
	
	JSONObject prms = new JSONObject();
	try {
		prms.put("status", "1");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	// This start notice goes out at once on the calling thread, without the 100 ms delay of
	// SendMessageToJS.
	AndroidJSBHelper.SendMessageToJS(this,"cbPlay", prms);
	}
	
  //@JS接口
	// 切换账号
	public void changeAccount(JSONObject prms) {
		Log.d("JSB","changeAccount....");
	}

	// 退出游戏
	public void exit(JSONObject prms) {
		Log.d("JSB","exit....");
		// onDestroy runs here by hand so the SDK and analytics sign-off happens before System.exit
		// ends the process.
		this.onDestroy();
		finish();
		System.exit(0);  
	}

	// 获取渠道ID
	public String getChannel() {
		String channel = "";
		try {	 
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// "leguChannel" wins; only a null or empty value falls back to
			// "com.belsanex.channelid". If both lookups throw NameNotFoundException, channel stays
			// "" and "" is returned.
			channel = appInfo.metaData.getString("leguChannel");
		} catch (PackageManager.NameNotFoundException e) {
		
		}
		
		if (channel == null || channel.isEmpty())
		{
			try {	 
				ApplicationInfo appInfo = this.getPackageManager()
						.getApplicationInfo(this.getPackageName(),
								PackageManager.GET_META_DATA);
				channel = appInfo.metaData.getString("com.belsanex.channelid");
			} catch (PackageManager.NameNotFoundException e) {
			
			}
		}

		return channel;
	}

	// 作用于getChannel的回调函数
	public void getChannel(JSONObject prms) {

		try {
			JSONObject data = new JSONObject();
			// The reply bundles a fixed "ifyijie" of "1", the channel, the device id and the Wi-Fi
			// MAC.
			data.put("ifyijie", "1");
			data.put("data", this.getChannel());
			data.put("imei",getIMEIStatus());
			data.put("mac",getLocalMac());
			
			SendMessageToJS("jsbcall_getChannel", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	  public String getIMEIStatus()
	  {
	          TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE); 
	          // TelephonyManager.getDeviceId requires the phone-state permission.
	          return TelephonyMgr.getDeviceId();
	   }

	  
	  public String getLocalMac()
	  {
		  WifiManager  wifi = (WifiManager)this.getSystemService (WIFI_SERVICE); 
		  WifiInfo info = wifi.getConnectionInfo ();
	      return info.getMacAddress();
	  }
	

	// 登陆
	public void login(JSONObject prms) {
		Log.d("JSB","login....");
		// The listener is set again before every login so this activity's onLoginSuccess and
		// onLoginFailed receive the result.
		SFOnlineHelper.setLoginListener(this, this);
		SFOnlineHelper.login(this, "Login");
	}

	
	// 注销
	public void logout(JSONObject prms) {
		Log.d("JSB","logout....");
		SFOnlineHelper.logout(this, "LoginOut");
	}


	 // 退出游戏
	 @Override
	 public void onDestroy() 
	 {
		 Log.d("JSB","onDestroy....");
		 super.onDestroy();
		 UMGameAgent.onProfileSignOff();
		 MobclickAgent.onKillProcess(this);
		 SFOnlineHelper.onDestroy(this);
	 }
	 
	 
	  //退出sdk弹出退出框	    
		public void willExit(final JSONObject prms) 
		{
			Log.d("JSB","willExit....");
			// The SDK either shows its own exit dialog, and a confirmed exit ends the app through
			// exit, or it reports that it has none, and JS receives "cbWillExit" with status "0"
			// to handle exit itself.
			SFOnlineHelper.exit(this, new SFOnlineExitListener() {

				@Override
				public void onSDKExit(boolean ifExit) 
				{
				        if (ifExit) 
					{
						Log.d("JSB","onSDKExit....");
						exit(prms);
					}
			    }

				@Override
				public void onNoExiterProvide() 
				{
					//没有退出框
						try 
						{
						   Log.d("JSB","onNoExiterProvide....");
					    	   JSONObject data = new JSONObject();
				        	   data.put("status", "0");
						   SendMessageToJS("cbWillExit", data);
						  } catch (JSONException e) 
						  {
						   e.printStackTrace();
						 }
				  }
			});
		}
		
		//暂停(activity的生命周期)
		@Override
		public void onPause() 
		{
			super.onPause();
			UMGameAgent.onPause(this);
	        SFOnlineHelper.onPause(this);
	        // Pairs with the acquire in onResume, so the screen stays on only while the activity
	        // is in front.
	        wakeLock.release(); 
			
		}
		

		//开始(activity的生命周期)
		@Override
		public void onResume() 
		{
			super.onResume();
			UMGameAgent.onResume(this);  
			SFOnlineHelper.onResume(this);
			wakeLock.acquire();
		}
		@Override
		public void onStop() 
		{
			super.onStop();
			SFOnlineHelper.onStop(this);
		}
		
		 // 支付
	public void pay(JSONObject prms) {
		Log.d("JSB","pay....");
		// optInt gives 0 and optString gives "" for missing keys, so an absent field is sent to
		// the SDK as 0 or "".
		Integer unitPrice = prms.optInt("unitPrice");
		String itemName = prms.optString("itemName");
		Integer count = prms.optInt("count");
		String callBackInfo = prms.optString("callBackInfo");
		String callBackUrl = prms.optString("callBackUrl");
    	
		// Every outcome goes back on "jsbcall_pay": status "1" with an order number, "2" on
		// success, "0" on failure.
		SFOnlineHelper.pay(this, unitPrice, itemName, count, callBackInfo,  callBackUrl,
				new SFOnlinePayResultListener() {
					
  					@Override
  					public void onSuccess(String success) {
  						try {
  							JSONObject obj = new JSONObject();
  							obj.put("status", "2");
  							obj.put("data", success);
  							SendMessageToJS("jsbcall_pay", obj);
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  						Log.d("UexYiJie",
  								"pay onSuccess=" + success);
  					}
  					@Override
  					public void onOderNo(String OderNo) {
  						try {
  							JSONObject obj = new JSONObject();
  							obj.put("status", "1");
  							obj.put("data", OderNo);
  							SendMessageToJS("jsbcall_pay", obj);
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  						Log.d("UexYiJie",
  								"pay onOderNo=" + OderNo);
  					}
  					@Override
  					public void onFailed(String failed) {
  						try {
  							JSONObject obj = new JSONObject();
  							obj.put("status", "0");
  							obj.put("data", failed);
  							SendMessageToJS("jsbcall_pay", obj);
  						} catch (JSONException e) {
  							e.printStackTrace();
  						}
  						Log.d("UexYiJie", "pay onFailed="
  								+ failed);
  					}
				});
	}
/**
 * Each value is read with getString, so numbers turn into text; for example {"lv":3} becomes lv to
 * "3". A JSONException is rethrown unchecked.
 */
public static HashMap<String, String> toHashMap(JSONObject object) {
		HashMap<String, String> data = new HashMap<String, String>();
		// 将jsonObject转换为HashMap
		
		Iterator it = object.keys();
		while (it.hasNext()) {
			String key = String.valueOf(it.next());
			String value = null;
			try {
				value = object.getString(key);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			data.put(key, value);
		}
		return data;
	}


	public void playMp4(final JSONObject prms) {
		if (instance != null)
		{
		// Runs on the UI thread because playVideo creates and adds views.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{ 
				try 
				{
					//根据输入的参数播放动画。
					Log.d("playMp4",prms.toString());
					String url = prms.get("url").toString();
					// A url of "intro" is opened from the assets as "intro.mp4".
					url = url + ".mp4";//传入的url不含扩展名，这里补上
					Log.d("playMp4",url);
					instance.playVideo(url);
				} catch (JSONException e) 
				{
	            	e.printStackTrace();
				}
			}
		});
		}
	}
	
	
	public void restart(final JSONObject prms) {
		Log.d("JSB","restart....");
		// The alarm fires 500 ms after now and relaunches this activity once System.exit has ended
		// the process. FLAG_CANCEL_CURRENT replaces any earlier restart intent with the same
		// request code.
		int SPLASH_DISPLAY_LENGHT = 500;
		int mPendingIntentId = 12324586;
		PendingIntent mRestartIntent = PendingIntent.getActivity(this,
				mPendingIntentId, new Intent(this, xiyou223.class),
				PendingIntent.FLAG_CANCEL_CURRENT); // //程序结束的时候执行启动
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + SPLASH_DISPLAY_LENGHT,
				mRestartIntent); // //500毫秒后重启应用
		System.exit(0);  //结束程序
	}


	@Override
	public void onVideoFinish() {
		// The view is removed and the field cleared before notifying JS, so a later playMp4 starts
		// with a new view.
		group.removeView(videoView);
		videoView = null;
		JSONObject prms = new JSONObject();
		try {
			prms.put("status", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidJSBHelper.SendMessageToJS(this, "cbPlayMp4", prms);
	}


	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		  // Red 5, green 6, blue 5, alpha 0 bits, a 16-bit depth buffer and an 8-bit stencil
		  // buffer.
		  glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8); 

		return glSurfaceView;
	}


	@Override
	 public void onLoginSuccess(SFOnlineUser user, Object customParams) 
	 {
	  try 
	  {
	  // The success reply carries status "1" with the product code, channel id, channel user id
	  // and token.
	  JSONObject obj = new JSONObject();
	  obj.put("status", "1");
	  obj.put("app", user.getProductCode());
	  obj.put("sdk", user.getChannelId());
	  obj.put("uin", user.getChannelUserId());
	  obj.put("sess", user.getToken());
	  Log.d("UexYiJie", obj.toString());
	  SendMessageToJS("cbLogin", obj);
	  } catch (JSONException e) 
	  {
	  e.printStackTrace();
	  }

	 }
	 @Override
	 public void onLoginFailed(String failed, Object customParams) 
	 {
	  // The failure reply holds only status "0"; the SDK's failure text is not forwarded.
	  JSONObject obj = null;
	  try 
	  {
	  obj = new JSONObject();
	  obj.put("status", "0");
	  SendMessageToJS("cbLogin",obj);
	  } catch (JSONException e) 
	  {
	  e.printStackTrace();
	  }
	 }
	 // 注销回调
	 @Override
	 public void onLogout(Object customParams) 
	 {
	  try 
	  {
	   Log.d("JSB","onLogout....");
	   JSONObject data = new JSONObject();
	   data.put("status", "1");
	   SendMessageToJS("cbLogout", data);
	 } 
	  catch (JSONException e) 
	  {
	 
	  e.printStackTrace();
	  }
	
	}
		//设置数据
	public void setData(final JSONObject prms) {
		Log.d("JSB","setData....");
		Log.d("JSB",prms.toString());
		// The "rolekey" value is the key, and the whole prms object, serialized, is stored as its
		// data.
		SFOnlineHelper.setData(this, prms.optString("rolekey"), prms.toString()); //根据需要可以设置多个key
	}


	public void setNotify(final JSONObject prms) {
		// repeat, delay and id go through parseInt, so each must be a numeric string, and a
		// missing key ("") throws. Delay is in seconds; for example "60" fires at now plus 60000
		// ms.
		int repeat = Integer.parseInt(prms.optString("repeat"));
		int delay = Integer.parseInt(prms.optString("delay")); //unit is second
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis() + delay*1000);		
		Intent intent = new Intent(this, NotificationReceiver.class);
		intent.setClass(this, NotificationReceiver.class);
		intent.putExtra("id", prms.optString("id"));
		intent.putExtra("showIfOnTop", prms.optString("showIfOnTop"));
		intent.putExtra("title", prms.optString("title"));
		intent.putExtra("content", prms.optString("content"));
		
		Log.d("setNotify", "time="+calendar.getTimeInMillis());
		Log.d("setNotify", "showIfOnTop="+prms.optString("showIfOnTop"));
		Log.d("setNotify", "title="+prms.optString("title"));
		Log.d("setNotify", "content="+prms.optString("content"));
		
		
		
		// The id is the request code, so scheduling the same id again updates its PendingIntent,
		// and AlarmManager replaces that id's earlier alarm.
		PendingIntent pd = PendingIntent.getBroadcast(this, Integer.parseInt(prms.optString("id")), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);               

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Only repeat equal to 1 gives a daily, inexact alarm; any other number fires once.
		if (repeat == 1)
		{
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pd);
		}
		else
		{
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pd);
		}
	}


	//设置角色名称和ID
	public void setRoleData(final JSONObject prms) {
		Log.d("JSB","setRoleData....");
		SFOnlineHelper.setRoleData(this, prms.optString("roleId"), prms.optString("roleName"), prms.optString("roleLevel"), 
							prms.optString("zoneId"), prms.optString("zoneName"));
	}


	public void umEvent(final JSONObject prms) {
		Log.d("JSB","umEvent....");
		 String act = prms.optString("act");
		         // act=single,表示单属性事件
		         // act=multiple,表示多属性事件
		         // 其他值，表示普通事件
		 if (act.equals("multiple") || act.equals("single"))
		 {
		    // 根据事件ID和事件分割数据项统计
		    HashMap<String,String> map = toHashMap(prms.optJSONObject("content"));
		    // Both "single" and "multiple" send the "content" object as a string map; any other
		    // act ignores content.
		    MobclickAgent.onEvent(this, prms.optString("event"), map);
		 } else {
		    // 根据事件ID统计
		    MobclickAgent.onEvent(this, prms.optString("event"));
		 }
		
	}


	public void umLevelMap(final JSONObject prms) {
		Log.d("JSB","umLevelMap....");
		// A level start and finish are both recorded in one call, taken from the "start" and
		// "finish" keys.
		UMGameAgent.startLevel(prms.optString("start"));
		UMGameAgent.finishLevel(prms.optString("finish"));		
	}


	public void umPay(final JSONObject prms) {
		Log.d("JSB","umPay....");
		/*cash是支付金额（必填），用户账户代币额，单位分；id是GAME预设物品ID或自定义的ID（必填），
		count是道具数量，price是道具单价（必填），单位为 分（；type 表示付费渠道*/
	UMGameAgent.pay(prms.optInt("cash"),prms.optString("id"),prms.optInt("count"),prms.optInt("price"),2);  
	// The same id, count and price are logged both as a pay, with a fixed source of 2, and as a
	// buy.
	UMGameAgent.buy(prms.optString("id"),prms.optInt("count"),prms.optInt("price"));  
	}


	public void umSignPUID(final JSONObject prms) {
		Log.d("JSB","umSignPUID....");
		//该方法会在玩家登录时调用，统计登录账号等信息，可以便于友盟线上数据安全系统进行玩家作弊风险评估和预警。
		//provider是第三方账号。  uid是第三方账号对应的Id号码（必填，并且确保每个用户的ID唯一）。
		UMGameAgent.onProfileSignIn(prms.optString("provider"),prms.optString("uid")); 	
	}


	public void umUse(final JSONObject prms) {
		Log.d("JSB","umUse....");
		//在使用虚拟币购买道具和装备等时调用，统计玩家虚拟币购买情况。
		//id是使用虚拟币购买的道具（必填）；price是道具单价（必填）；count是道具数量。
		UMGameAgent.use(prms.optString("id"),prms.optInt("count"),prms.optInt("price"));
	}


	public void umUserLevel(final JSONObject prms) {
		Log.d("JSB","umUserLevel....");
		// This replaces the level of 1 set in onCreate; a missing "level" sets 0.
		UMGameAgent.setPlayerLevel(prms.optInt("level"));
	}
	 
	
}
