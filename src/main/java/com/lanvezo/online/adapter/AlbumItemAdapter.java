/*
 * Builds the paged list rows for album items. Each row shows an item's title, highlights the item
 * the base adapter holds as selected, hides the divider on the first row of each page, and sends
 * right-key focus to a configured view. Sizes are scaled from the screen height against a
 * 720-pixel reference; the height is measured on the first getView and cached. When a row gains or
 * loses focus, its title's selected state follows so it can marquee on supporting devices. Hover
 * events on every row go to one shared voice hover listener.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class AlbumItemAdapter extends LinearPageAdapter<AlbumItem> implements View.OnFocusChangeListener {

    /**
     * Id of the view that right-key focus should move to; getView applies it only when it is not
     * -1.
     */
    private int rightFocusId;
    /**
     * Screen height in pixels, 0 until the first getView measures it; every text size and padding
     * below is this height times n/720.
     */
    private int parentHeight = 0;
    private VoiceHoverListenerImpl mVoiceHoverListener;

    public AlbumItemAdapter(LinearPageParams linearPageParams, List<AlbumItem> list) {
        super(linearPageParams, list);
        mVoiceHoverListener = new VoiceHoverListenerImpl(1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItem albumItem = list.get(position);
        // Measured once. For example, on a 1080-pixel-tall screen the title text becomes
        // 1080*20/720 = 30px and the divider padding becomes 1080*8/720 = 12px.
        if(0 == parentHeight){
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)parent.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            parentHeight = dm.heightPixels;
        }
        TextView convertTitle;
        ImageView dividerView;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.linerpage_item, null);
            convertView.setFocusable(true);
            convertView.setFocusableInTouchMode(false);
            convertTitle = (TextView) convertView.findViewById(R.id.title_id);
            dividerView = (ImageView) convertView.findViewById(R.id.divider_id);
            // Sizes are set only on freshly inflated rows, since a recycled row already carries
            // them.
            convertTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, parentHeight * 20 / 720);
            dividerView.setPadding(parentHeight * 8 / 720, 0, parentHeight * 8 / 720, 0);
        } else {
            convertTitle = (TextView) convertView.findViewById(R.id.title_id);
            dividerView = (ImageView) convertView.findViewById(R.id.divider_id);
        }
        convertTitle.setText(albumItem.getTitle());

        // This is a reference comparison, so only the exact selected instance gets white text and
        // the focus background; other rows use the color selector so their color follows focus
        // state.
        if(selectedItem != null && selectedItem == albumItem){
            convertTitle.setTextColor(Color.WHITE);
            ImageUtils.loadRes(R.drawable.img_item_selector_focus, convertView);
        }else{
            ColorStateList csl = parent.getResources().getColorStateList(R.color.video_detail_item_tv_selector);
            convertTitle.setTextColor(csl);
            ImageUtils.loadRes(R.drawable.img_item_selector, convertView);
        }

        // The first row of every page has no divider before it; with a page size of 5, positions
        // 0, 5 and 10 hide it.
        if(position % linearPageParams.getPageSize() == 0){
            dividerView.setVisibility(View.INVISIBLE);
        }else{
            dividerView.setVisibility(View.VISIBLE);
            ImageUtils.loadRes(R.drawable.item_divider, dividerView);
        }

        if(-1 != rightFocusId){
            convertView.setNextFocusRightId(rightFocusId);
        }

        // The tag carries the album item so focus and click handlers can read back which entry the
        // row shows.
        convertView.setTag(albumItem);
        convertView.setOnFocusChangeListener(this);
        convertView.setOnHoverListener(mVoiceHoverListener);

        // Title padding is applied on every bind: left is 42/720 and right is 24/720 of the screen
        // height, so 63px and 36px on a 1080-pixel screen.
        convertTitle.setPadding(parentHeight * 42 / 720,
                0,
                parentHeight * 24 / 720,
                0);

        return convertView;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View convertTitle = v.findViewById(R.id.title_id);
        // Selecting the TextView is what starts its marquee; this is skipped where marquee is not
        // supported or the row has no title TextView.
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()
                && null != convertTitle && convertTitle instanceof TextView) {
            convertTitle.setSelected(hasFocus);
        }
    }
}
