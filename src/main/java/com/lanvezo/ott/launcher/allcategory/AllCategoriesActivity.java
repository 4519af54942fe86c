/*
 * Hosts the all-categories screen. onCreate attaches an AllCategoriesFragment to the content area,
 * or reuses one already there, then starts a home-key watcher that finishes the activity on a home
 * press; a long press is only logged, and onDestroy stops the watcher. While the fragment reports
 * an animation every key event is swallowed, and MENU key-downs go to the fragment instead of the
 * default handling.
 */
package com.lanvezo.ott.launcher.allcategory;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.allcategory.fragment.AllCategoriesFragment;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class AllCategoriesActivity extends BesTVBaseActivity {
    /**
     * Assigned in addFragment; the key handlers dereference it unchecked, so it must be set before
     * any key event arrives.
     */
    private AllCategoriesFragment mFragment = null;
    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment();
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("AllCategoriesActivity", "onHomePressed ", new Object[0]);
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("AllCategoriesActivity","onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    private void addFragment() {
        FragmentManager fm = getFragmentManager();
        // After recreation the fragment manager may already hold a restored fragment in this
        // container; reusing it avoids stacking a second copy there.
        if (fm.findFragmentById(android.R.id.content) instanceof AllCategoriesFragment) {
            mFragment = (AllCategoriesFragment) fm.findFragmentById(android.R.id.content);
            return;
        }
        mFragment = new AllCategoriesFragment();

        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, mFragment);
        // Unlike commit, this does not throw if state was already saved, at the cost that the add
        // can be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with startWatch in onCreate, so the listener no longer fires for this finished
        // activity.
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the event, so focus cannot move during the fragment's animation.
        if (mFragment.isDoingAnimation()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            mFragment.onKeyDown(keyCode, event);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }
}
