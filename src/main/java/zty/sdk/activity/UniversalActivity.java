/*
 * Shows fragments queued through a static list. Each onCreate removes the first queued fragment
 * and places it in the container, or finishes at once when the queue is empty. Key presses go to
 * the first fragment if it handles them as an LKeyListener. startFrag swaps in later fragments and
 * keeps the earlier ones on the back stack.
 */
package zty.sdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import zty.sdk.R;
import zty.sdk.fragment.BaseFragment;
import zty.sdk.utils.Helper;

/**
 * 承载通过addStartFragment排队的Fragment
 */
public class UniversalActivity extends FragmentActivity{
    /**
     * Static, so it is shared by every instance, and each onCreate that finds it non-empty
     * consumes exactly one entry.
     */
    private static final ArrayList<BaseFragment> startFragments = new ArrayList<BaseFragment>();

    /**
     * Null fragments are ignored rather than queued.
     */
    public static void addStartFragment(BaseFragment baseFragment){
        if (baseFragment == null)
            return;
        startFragments.add(baseFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (startFragments.isEmpty()){
            // With nothing queued there is nothing to show, so the activity closes right away.
            finish();
        } else {
            setContentView(Helper.getLayoutId(this, "login_regist"));
            //获取开始时的那个
            Fragment frag = startFragments.remove(0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, frag)
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // Only the first fragment the manager reports is checked. If it is not an LKeyListener,
        // the default key handling applies.
        if (!fragmentList.isEmpty()){
            Fragment fragment = fragmentList.get(0);
            if (fragment instanceof LoginActivity.LKeyListener){
                return ((LoginActivity.LKeyListener)fragment).onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 进入下一个Fragment
     * @param baseFragment baseFragment
     */
    public void startFrag(BaseFragment baseFragment){
        if (baseFragment == null)
            return;
        // Unlike the first fragment, this one is added to the back stack, so Back returns to the
        // previous fragment. commitAllowingStateLoss lets the swap go through even after the
        // activity's state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, baseFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
