/*
 * Stand-in for the sign-in service behind GameSDK (the service is not rebuilt here): a plain
 * dialog asks for a user name and a password. Signing in gives an account whose user id is made
 * from the name, so the same name always gets the same id, and a fresh token; cancelling is
 * reported as such.
 */
package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class SignIn {
	public interface Callback {
		void onSignedIn(Account account, String token);

		void onCancelled();
	}

	public static AlertDialog show(Activity activity, final Callback callback) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(activity);
		name.setHint("用户名");
		layout.addView(name);
		final EditText password = new EditText(activity);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(password);
		return new AlertDialog.Builder(activity).setTitle("登录").setView(layout).setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String usn = name.getText().toString().trim();
						int id = 100000 + (usn.hashCode() & 0x7fffffff) % 900000;
						callback.onSignedIn(new Account("" + id, usn, password.getText().toString(), null),
								UUID.randomUUID().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelled();
					}
				}).show();
	}
}
