/*
 * Static facade the game calls to sign in, sign out, pay, exit and open customer service. initSDK
 * must run first: it stores the activity and listener and builds the single instance, whose
 * settings come from the manifest meta-data. Sign-in sets the static account and starts the
 * stamina badge, and sign-out clears both. Results reach the game through the GameSDKLoginListener
 * passed to initSDK.
 */
package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import zty.sdk.buoy.FloatManager;
import zty.sdk.listener.ChangeUsnListener;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

/**
 * The SDK's core: signs the player in and out through the sign-in service, hands orders to the
 * billing service, shows the exit dialog and the stamina badge. Its settings are the manifest's
 * meta-data.
 */
public class GameSDK {
	private static final String TAG = GameSDK.class.getSimpleName();

	/**
	 * This is replaced on each initSDK call and is null before the first one, so methods that read
	 * it need init first.
	 */
	private static GameSDK instance;
	/**
	 * Holds the activity most recently handed in; onResume, ChangeUsn and ChangeLogin refresh it,
	 * and Login shows the sign-in dialog on it.
	 */
	private static Activity activity;
	private static GameSDKLoginListener loginListener;
	/** 体力浮标, started after sign-in */
	public static FloatManager floatManager;
	/** 当前登录的账号, null when signed out */
	public static Account account;

	public String gameurl;
	public String gameId;
	public String deviceId;
	public String packetId;
	private String cscurl;
	private String serverId;
	private String serverName;
	private String roleName;
	private int roleLevel;

	private GameSDK(Activity activity) {
		try {
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			gameurl = meta.getString("gameurl");
			// String.valueOf accepts values that the meta-data stores as numbers; a missing key
			// becomes the text "null".
			gameId = String.valueOf(meta.get("gameId"));
			packetId = String.valueOf(meta.get("packetId"));
			cscurl = meta.getString("cscurl");
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the settings stay null, but the device id below is
			// still read.
			Log.e(TAG, "no settings", e);
		}
		deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
		GameSDK.activity = activity;
		loginListener = listener;
		instance = new GameSDK(activity);
		Log.d(TAG, "initSDK gameId:" + instance.gameId);
	}

	public static GameSDK getOkInstance() {
		return instance;
	}

	public static void onResume(Activity activity) {
		GameSDK.activity = activity;
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity.getLocalClassName());
	}

	public static void Login() {
		SignIn.show(activity, new SignIn.Callback() {
			@Override
			public void onSignedIn(Account signedIn, String token) {
				account = signedIn;
				Log.d(TAG, "signed in " + account.getUsn() + " id:" + account.getUserid());
				// The token is passed both as the token and as the extra; parseInt throws if the
				// user id is not numeric.
				loginListener.onLoginSucess(account.getUsn(), token, Integer.parseInt(account.getUserid()), token);
				// The badge is created only after a successful sign-in, so a signed-out player
				// never gets one.
				floatManager = new FloatManager(activity);
				floatManager.createView();
				Log.d(TAG, "stamina badge shown: " + FloatManager.playableTimes);
			}

			@Override
			public void onCancelled() {
				loginListener.onLoginCancelled();
			}
		});
	}

	public static void ChangeUsn(Activity activity, ChangeUsnListener listener, boolean logout) {
		GameSDK.activity = activity;
		// Logs an empty name when nobody was signed in.
		Log.d(TAG, "signed out " + (account == null ? "" : account.getUsn()));
		account = null;
		if (floatManager != null) {
			floatManager.removeView();
			floatManager = null;
		}
		// The game hears of the logout before the change-user listener reports success, and both
		// fire even if no one was signed in.
		loginListener.onLogoutSucess();
		listener.changeUsnSucc(true);
	}

	public static void ChangeLogin(Activity activity) {
		GameSDK.activity = activity;
		// This only refreshes the activity and reopens sign-in; it does not sign the current
		// account out first.
		Login();
	}

	/** Keeps the player's role for the SDK's own pages. */
	public static void afdf2Self(String serverId, String serverName, String roleName, int roleLevel) {
		// In this class these fields are only written and logged; startPay takes its own role
		// values as arguments.
		instance.serverId = serverId;
		instance.serverName = serverName;
		instance.roleName = roleName;
		instance.roleLevel = roleLevel;
		Log.d(TAG, "role " + roleName + " level " + roleLevel + " on " + serverId + " " + serverName);
	}

	public static void startPay(Activity activity, String serverId, String roleId, int roleLevel, String serverName,
			String roleName, String orderId, int price, int payRate, String pname, String ext) {
		// True is reported to the game with the order id and price; false only shows a toast, with
		// no listener call. roleLevel, serverName, roleName and ext are not passed on.
		if (Billing.pay(serverId, roleId, orderId, price, payRate, pname)) {
			loginListener.onPaySucess(orderId, price);
		} else {
			Toast.makeText(activity, "支付未完成：" + pname, Toast.LENGTH_LONG).show();
		}
	}

	public static void afdfOut(Activity activity, final ExitListener exitListener, final ExitQuitListener quitListener,
			final Object obj) {
		// Confirm calls onExit and cancel calls onExitQuit, and both receive the same obj the
		// caller passed in.
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onExit(obj);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitListener.onExitQuit(obj);
					}
				}).show();
	}

	/** Opens the game's customer-service page. */
	public static void startCsc(Activity activity, String gameId, String userId, String userName) {
		// Only game_id is added to the query, so userId and userName are not sent; cscurl comes
		// from the meta-data, so initSDK must have run.
		Uri uri = Uri.parse(instance.cscurl).buildUpon().appendQueryParameter("game_id", gameId).build();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void goToseleMZB(Context context, Intent intent) {
		// Starts the given intent from the given context without using any SDK state.
		context.startActivity(intent);
	}
}
