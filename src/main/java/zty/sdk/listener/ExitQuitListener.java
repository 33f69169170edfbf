/*
 * Called with the caller's object when the exit dialog's negative button is pressed.
 */
package zty.sdk.listener;

public interface ExitQuitListener {
	void onExitQuit(Object obj);
}
