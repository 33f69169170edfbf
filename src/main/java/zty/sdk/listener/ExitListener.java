/*
 * Called with the caller's object when the exit dialog's confirm button is pressed.
 */
package zty.sdk.listener;

public interface ExitListener {
	void onExit(Object obj);
}
