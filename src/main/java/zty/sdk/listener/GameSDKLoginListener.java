package zty.sdk.listener;

/** What the SDK tells the game about sign-in, payment and sign-out. */
public interface GameSDKLoginListener {
	void onLoginSucess(String userName, String token, int userId, String extra);

	void onLoginCancelled();

	void onPaySucess(String orderid, int amount);

	void onLogoutSucess();
}
