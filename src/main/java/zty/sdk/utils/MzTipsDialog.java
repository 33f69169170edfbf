/*
 * Shows a modal dialog with a title, a formatted message and one submit button. The constructors
 * only store their arguments. onCreate inflates the layout and then calls initView, which fills
 * the text views and makes this dialog the button's click handler. A click on that button is
 * passed to the OnCloseListener with confirm set to true.
 */
package zty.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zty.sdk.R;

public class MzTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SpannableString content;
    private OnCloseListener listener;
    private String title;
    private int contentGravity;
    LayoutInflater inflater;


    public MzTipsDialog(Context context, String title, SpannableString content, int contentGravity, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.contentGravity = contentGravity;
        inflater = LayoutInflater.from(context);
    }

    public MzTipsDialog(Context context, String title, String content, OnCloseListener listener) {
        // Plain text is wrapped as a SpannableString and centered by default.
        this(context, title, SpannableString.valueOf(content), Gravity.CENTER, listener);
    }

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.dialog_commom_mztips, null);
        setContentView(view);
        initView();
    }

    private void initView() {
        // The back key and outside touches cannot close it, and the dialog never calls
        // dismiss, so the listener must close the dialog.
        setCancelable(false);
        ((TextView) findViewById(R.id.dialog_tips_title)).setText(title);
        // The content and button IDs are looked up by name at runtime through Helper.getResId,
        // while the title uses R.id directly.
        TextView contentText = findViewById(Helper.getResId(context, "dialog_tips_content"));
        contentText.setText(content);
        contentText.setGravity(contentGravity);
        Button btn = findViewById(Helper.getResId(context, "dialog_secret_submit"));
        btn.setOnClickListener(this);
    }


    public interface OnCloseListener {
        /**
         * The dialog's own button always passes confirm as true.
         */
        void onClick(Dialog dialog, boolean confirm);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This uses the same name lookup that wired the button, so only that button matches; with
        // a null listener the click does nothing.
        if (id == Helper.getResId(context, "dialog_secret_submit")) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }
}
