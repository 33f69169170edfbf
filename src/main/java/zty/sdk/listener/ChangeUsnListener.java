/*
 * Callback telling the game whether switching user succeeded; GameSDK.ChangeUsn passes true.
 */
package zty.sdk.listener;

public interface ChangeUsnListener {
	void changeUsnSucc(boolean flag);
}
