/*
 * Shows the detail-plus screen: on creation it runs the base player activity setup, binds the
 * layout through data binding and then puts a landscape poster-wall background on the bound root
 * view.
 */
package com.lanvezo.online.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.databinding.ActVideoDetailPlusBinding;

public class VideoDetailPlusActivity extends OnlineVideoBaseActivity {

    ActVideoDetailPlusBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.act_video_detail_plus);
        mBinding.getRoot().setBackgroundResource(R.drawable.posterwall_nindentedge_bg_land);
    }
}
