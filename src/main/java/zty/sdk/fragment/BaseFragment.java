/*
 * Gives SDK fragments the host activity and the SDK singleton, both captured on attach, plus a
 * main-thread handler and shortcuts for view lookup and back-stack popping.
 */
package zty.sdk.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import zty.sdk.game.GameSDK;

/** SDK 界面的基类：持有宿主 activity、SDK 实例和主线程 handler。 */
public class BaseFragment extends Fragment {
    protected FragmentActivity activity;
    protected GameSDK sdk;
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // This is null if GameSDK.initSDK has not run yet.
        sdk = GameSDK.getOkInstance();
    }

    public View findViewById(int id) {
        // getView is non-null only between onCreateView and onDestroyView, so call this only in
        // that window.
        return getView().findViewById(id);
    }

    public void popBackStack() {
        getFragmentManager().popBackStack();
    }
}
