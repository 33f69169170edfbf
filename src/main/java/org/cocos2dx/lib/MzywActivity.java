/*
 * Bridges a Cocos2d-x game to GameSDK. onCreate sets up the window and registers a login listener
 * that passes the user id to Cocos or restarts the game on logout. Lifecycle and back-key events
 * are forwarded to the SDK. The game pushes role details through updateRoleinfo and levelUp, which
 * store them in fields and submit them on a background thread as encrypted, signed JSON. Payments
 * run on the UI thread and use a role id derived by getCrossId.
 */
package org.cocos2dx.lib;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mzyw.du.datas.AES;
import mzyw.du.datas.RoleDataSubmit;
import mzyw.du.datas.Rsa;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

public abstract class MzywActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate before initSDK, and used by the SDK callbacks and background threads that
	 * call back into this activity.
	 */
	private MzywActivity thisActivity = null;
	
	private static final String TAG = MzywActivity.class.getSimpleName();
	

	private String mUserId = "";
	private String mGameId = "1436";
	private String mServerId = "0";
	/**
	 * Starts empty, so submitData does nothing until updateRoleinfo supplies a role id.
	 */
	private String mRoleId = "";
	private int mRoleLevel = 0;
	private String mServerName = "";
	private String mRoleName = "0";
	private int mRoleVip = 0;
	
	private Map<String,Integer> mPriceMap = new HashMap<String,Integer>();
	private Map<String,String> mPriceName = new HashMap<String,String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		
		// From API 28 up, the window goes fullscreen and content is kept out of the display cutout
		// area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { 
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
		    getWindow().setAttributes(lp);
		}
		
		
		thisActivity = this;
		initSDK();		 
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG,"onResume()");
		super.onResume();
		GameSDK.onResume(thisActivity);
	}

	@Override
	protected void onPause() {
		Log.d(TAG,"onPause()");
		super.onPause();
		GameSDK.onPause(thisActivity);
	}			
	
	@Override
	public void onBackPressedLogic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitListener exitListener = new ExitListener() {

                    @Override
                    public void onExit(Object obj) {
                        // Runs only when the SDK reports that the player confirmed exit. It ends
                        // the whole process instead of just finishing the activity.
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                };
                ExitQuitListener callback = new ExitQuitListener() {

                    @Override
                    public void onExitQuit(Object obj) {
                        Log.d(TAG,"onExitQuit()");
                    }
                };
                // If the player backs out of the exit dialog, onExitQuit only logs and the game
                // keeps running.
                GameSDK.afdfOut(thisActivity, exitListener, callback, null);
            }
        });           
	}	
	
	private void initSDK(){
		GameSDK.initSDK(this, new GameSDKLoginListener(){
			@Override
			//登录成功回调, 这里只用到userId
			public void onLoginSucess(String userName, String token, int userId, String extra) {
				// With a null extra the success is only logged: no user id is stored and Cocos is
				// not told the login happened.
				if (extra == null) {
					Log.d(TAG,"onLoginSucess:" + userId);
				}else {
					mUserId = "" + userId;						
					Log.d(TAG,"onLoginSucess2:" + userId);
									
					//1.设置游戏内部userId
					Cocos2dxHelper.sdkSetUserId(mUserId);
					//2.通知Cocos登录结果
					Cocos2dxHelper.sdkLoginResult( "success," + mUserId );		
					
				}
			}
			@Override			
			public void onLoginCancelled() {
				
				Log.d(TAG,"onLoginCancelled:");
				
				// Cancelling triggers login again, so the login prompt returns until the player
				// signs in.
				login(); 
			}
			@Override
			public void onPaySucess(String orderid,int amount) {
			}						
			@Override
			public void onLogoutSucess() {
				Log.d(TAG,"onLogoutSucess:");
				// The user-id reset and restart run on the GL thread, where the Cocos side runs,
				// not on the SDK callback's thread.
				Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	Cocos2dxHelper.sdkSetUserId("");
                    	Cocos2dxHelper.sdkRestartGame();//调用重启游戏
                    }
                });
			}
		},false);
	}		
	
	public void login(){
		Log.d(TAG,"login:");
		GameSDK.Login();
	}
	
	public void changeAccount(){
		//用户主动切换账号
		GameSDK.ChangeUsn(thisActivity, new ChangeUsnListener(){
			@Override
			public void changeUsnSucc(boolean flag) {
				// The SDK login is restarted only when the switch reports true. Otherwise nothing
				// happens.
				if (flag) {
					Log.d(TAG,"changeUsnSucc");
					GameSDK.ChangeLogin(thisActivity);
				}
				
			}						
		},true);
	}
	
	public void removeLaunchImage(){
		// Saves the cutout_mode value as a string under the key "cutout_mode" in Cocos local
		// storage.
		Cocos2dxLocalStorage.setItem("cutout_mode", "" + cutout_mode);
	}
	
	public void levelUp(int level){
		Log.d(TAG,"levelUp" + level);
		
		mRoleLevel = level;
		
		// The new level is reported to the SDK, and then the full role record is resubmitted.
		GameSDK.afdf2Self(mServerId, mServerName, mRoleName, mRoleLevel);
		
		//提交玩家信息
		doSubmitRoleData();
	}
	
	public void payForProductID(String productId,  final String pname, final int price, final String orderID){
		Log.d(TAG,"payForProductID:" + productId +  " name:" + pname + " orderID:" + orderID);	
		//涉及到UI, 放到UI线程
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
	            // price is passed through as given, and the payment rate is fixed at 100.
	            thisActivity.pay(mServerId, mRoleId, mRoleLevel, mServerName, mRoleName, price, 100, pname, orderID);
				
			}
		});
	}
	
	/**
	 * Role ids below 262144 (256 * 1024) are shifted up by 262144, so "1000" becomes "263144" and
	 * "300000" stays as it is. parseInt throws on an empty or non-numeric mRoleId.
	 */
	private String getCrossId() {
		int iRoleId = Integer.parseInt(mRoleId);
		if (iRoleId < 256 * 1024) {
			iRoleId = 256 * 1024 + iRoleId;
		}
		return "" + iRoleId;
	}
	
	private void pay(String serverId, String roleId, int roleLevel, String serverName, String roleName, int price, int payRate, String pname, String orderID){
        // Uses getCrossId from the stored mRoleId for the role id, not the roleId argument.
        GameSDK.startPay(this, serverId, getCrossId(), roleLevel, serverName, roleName, orderID, price, payRate, pname, "");
    }	 
	
	
	public void updateRoleinfo(int currentID, String serverId, String roleId, int roleLevel, String serverName, String roleName, int vipLvl) {
		
		mServerId = serverId;
		mRoleId = roleId;
		mRoleLevel = roleLevel;
		mServerName = serverName;
		mRoleName = roleName;
		mRoleVip = vipLvl;
		
		doSubmitRoleData();	//提交玩家信息
	}
	
	public void doSubmitRoleData(){
		// Each call starts a new thread, so the JSON building and encryption stay off the caller's
		// thread.
		Thread subThread = new Thread() {		
			public void run() {
				thisActivity.submitData();
			}
		};
		subThread.start();//开启子线程提交玩家角色信息
	}
	
	private void submitData(){
		// Returns early until both a server id and a role id have been set.
		if("".equals(mServerId) || "".equals(mRoleId)) return;
		
		String crossId = getCrossId();
		
		String strRoleInfo = "";
		try {
			JSONObject json = new JSONObject();
			json.put("user_id", mUserId.trim()); // User ID
			json.put("game_id", mGameId.trim()); // Game ID
			json.put("ServerId", mServerId.trim()); // 服务器ID
			json.put("ServerName", mServerName.trim()); // 服务器名称
			json.put("RoleId", crossId.trim()); // 角色ID
			json.put("RoleName", mRoleName.trim()); // 角色名称
			json.put("RoleLevel", "" + mRoleLevel); // 角色等级
			json.put("RoleVipLv", "" + mRoleVip); // 角色VIP等级
			// The single record is wrapped as a one-element JSON array. If building the JSON
			// fails, an empty array is sent instead.
			strRoleInfo = "[" + json.toString() + "]";
		} catch (JSONException e) {
			e.printStackTrace();
			strRoleInfo = "[]";
		}
		
		Log.d(TAG,"doSubmitRoleData:" + strRoleInfo);
		
		//加密roleInfo数据
		String encrypt_mes = "";
		try {		
			// If UTF-8 is reported unsupported, encrypt_mes stays empty and that empty value is
			// still signed and submitted.
			encrypt_mes = AES.getInstance("","").encrypt(strRoleInfo.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The signature is the MD5 of the string "data=" followed by the encrypted payload.
		String sign = Rsa.getMD5("data=" + encrypt_mes);
		
		RoleDataSubmit.setRoleInfo(encrypt_mes,mGameId,"",sign);		

	}

	@Override
	public int getUseSdk()
	{
	    return 1;
	}
	
}
