/*
 * Shows the agreement layout, looked up by name, with an agree button that pops this fragment off
 * the back stack. Set noButton before onActivityCreated runs to hide that button.
 */
package zty.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zty.sdk.R;
import zty.sdk.utils.Helper;

/** 用户协议 */
public class AgreementFrag extends BaseFragment {
    /** 只看协议时不显示按钮 */
    public boolean noButton = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is resolved by name at run time; getIdentifier gives 0 when no layout has
        // that name.
        return inflater.inflate(Helper.getLayoutId(activity, "f_agreement"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View agree = findViewById(R.id.agree_btn);
        if (noButton) {
            agree.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, but a GONE view receives no
        // clicks.
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }
}
