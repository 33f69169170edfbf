/*
 * Shows the help screen with buttons for customer service and the user agreement, and routes back
 * presses through the activity's fragment back stack. The agreement opens as a back-stack entry,
 * so the first back press returns here and the next one finishes the activity.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.R;
import zty.sdk.activity.LoginActivity;
import zty.sdk.game.GameSDK;
import zty.sdk.utils.Helper;

public class HelpFrag extends BaseFragment implements LoginActivity.LKeyListener {
    public HelpFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Helper.getLayoutId(activity, "f_help"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The close and question-mark views are hidden on this screen, leaving back as the only
        // way out.
        findViewById(R.id.close).setVisibility(View.GONE);
        findViewById(R.id.wenhao).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
        findViewById(R.id.kefu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKefu();
            }
        });
        findViewById(R.id.xieyi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showXieYi();
            }
        });
    }

    private void showKefu() {
        // 客服
        GameSDK.startCsc(getActivity(), GameSDK.getOkInstance().gameId, null, null);
    }

    private void showXieYi() {
        AgreementFrag agreementFrag = new AgreementFrag();
        // noButton is set before the transaction commits. The entry is added to the back stack so
        // goback can pop the agreement and return to help.
        agreementFrag.noButton=true;
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, agreementFrag).addToBackStack(null).commit();
    }

    /**
     * When the back stack is empty, help is the bottom screen and the activity finishes. Otherwise
     * the top entry, such as the agreement, is popped.
     */
    public void goback() {
        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            getActivity().finish();
        } else {
            popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns false whatever the key, after handling back through goback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return false;
    }
}
