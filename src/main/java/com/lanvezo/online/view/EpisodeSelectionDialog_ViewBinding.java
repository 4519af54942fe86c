/*
 * Binds the views of an EpisodeSelectionDialog in the ButterKnife Unbinder style: the constructor
 * looks up seven views by id under the given root and stores them in the dialog's fields, and
 * unbind sets the same fields back to null. The views must already be inflated under the source
 * view, and unbind may succeed only once per binding.
 */
package com.lanvezo.online.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvezo.widget.view.VerticalGridView;

public class EpisodeSelectionDialog_ViewBinding implements Unbinder {
    private EpisodeSelectionDialog target;

    public EpisodeSelectionDialog_ViewBinding(EpisodeSelectionDialog target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing or the view has another type, the lookup
        // throws, and the quoted field name appears in the message.
        target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
        target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
        target.mRecycleTabs = Utils.findRequiredViewAsType(source, R.id.recycler_view_tabs, "field 'mRecycleTabs'", VerticalGridView.class);
        target.mLinearContainer = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'mLinearContainer'", LinearLayout.class);
        target.mImgUpArrow = Utils.findRequiredViewAsType(source, R.id.img_up_arrow, "field 'mImgUpArrow'", ImageView.class);
        target.mImgDownArrow = Utils.findRequiredViewAsType(source, R.id.img_down_arrow, "field 'mImgDownArrow'", ImageView.class);
        target.mGridEpisodes = Utils.findRequiredViewAsType(source, R.id.grid_episodes, "field 'mGridEpisodes'", GridView.class);
    }

    @Override
    public void unbind() {
        EpisodeSelectionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any second call to unbind hits the check
        // above and throws.
        this.target = null;

        target.mTvTotal = null;
        target.mTvUpdate = null;
        target.mRecycleTabs = null;
        target.mLinearContainer = null;
        target.mImgUpArrow = null;
        target.mImgDownArrow = null;
        target.mGridEpisodes = null;
    }
}
