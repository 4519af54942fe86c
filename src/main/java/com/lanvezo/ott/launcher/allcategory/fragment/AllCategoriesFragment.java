/*
 * Builds the all-categories screen once per fragment instance: the first onCreateView inflates the
 * layout and wires a view object and a presenter to each other, and later calls return the cached
 * root. onResume asks the presenter to check for a user-group change and starts exposure on the
 * view; onDestroy releases the view and drops both references.
 */
package com.lanvezo.ott.launcher.allcategory.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.AllCategoriesPresenterImpl;
import com.lanvezo.ott.launcher.AllCategoriesViewImpl;
import com.lanvezo.ott.launcher.allcategory.R;

public class AllCategoriesFragment extends Fragment {
    private View contentView;
    private AllCategoriesViewImpl allCategoriesView;
    private AllCategoriesPresenterImpl allCategoriesPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.activity_all_categories, container, false);
            allCategoriesView = new AllCategoriesViewImpl();
            allCategoriesPresenter = new AllCategoriesPresenterImpl("categories");
            allCategoriesPresenter.setAllCategoriesView(allCategoriesView);
            // Each side gets the other before initView runs, so both links exist during setup.
            allCategoriesView.setAllCategoriesPresenter(allCategoriesPresenter);
            allCategoriesView.initView(this.contentView, getActivity());
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (allCategoriesPresenter != null) allCategoriesPresenter.checkIfUserGroupChanged();
        allCategoriesView.startExposure();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        allCategoriesView.releaseView();
        allCategoriesView = null;
        allCategoriesPresenter = null;
        super.onDestroy();
    }

    public boolean isDoingAnimation() {
        // Null after onDestroy; answering false then stops the activity from swallowing keys.
        if (allCategoriesView != null) {
            return allCategoriesView.isDoingAnimation();
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only MENU is handled; any other key returns false without reaching the view.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (allCategoriesView != null) {
                allCategoriesView.onKeyDown(keyCode, event);
            }
            consumed = true;
        }
        return consumed;
    }
}
