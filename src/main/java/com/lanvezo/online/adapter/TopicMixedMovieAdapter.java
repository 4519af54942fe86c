/*
 * Adapts AlbumItem entries to cells that show a title and a large poster image, reusing cells
 * through a ViewHolder kept in each view's tag. updateItems replaces the list and triggers a
 * redraw. getView never calls ViewHolder.setSelectedState; callers holding a cell's holder use it
 * to switch the title between a scrolling marquee and ellipsized text as selection changes.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicMixedMovieAdapter extends BaseAdapter {

    private Context context;

    private List<AlbumItem> listVideoInfo;

    public TopicMixedMovieAdapter(Context context, List<AlbumItem> listVideoInfo) {
        this.context = context;
        this.listVideoInfo = listVideoInfo;
    }

    public void updateItems(List<AlbumItem> listVideoInfo) {
        this.listVideoInfo = listVideoInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listVideoInfo == null ? 0 : listVideoInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listVideoInfo.size() <= position ? null : listVideoInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            // No parent is passed, so the layout_ attributes on the item's root element are not
            // turned into layout parameters here.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pager_topic_mixed_item, null);
            holder.showImage = (ImageView) convertView.findViewById(R.id.showImage);
            holder.showTv = (TextView) convertView.findViewById(R.id.showTv);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Guards against positions past the end of the list; such a cell keeps whatever title and
        // image it showed before.
        if (position < listVideoInfo.size()) {
            LogUtils.showLog("VideoDetail", "listVideoInfo size=" + listVideoInfo.size() + " showTV view =" + holder.showTv + " showImage=" + holder.showImage);
            holder.showTv.setText(listVideoInfo.get(position).getTitle());

            String url = listVideoInfo.get(position).getBigImage1();
            // A blank image URL skips loading and shows the default image instead.
            if (!StringUtils.isTrimEmpty(url)) {
                ImageUtils.displayImageView(url, holder.showImage, R.drawable.default_show);
            } else {
                holder.showImage.setImageResource(R.drawable.default_show);
            }
        }
        // Each bind creates a new hover listener, which replaces the one set earlier.
        convertView.setOnHoverListener(new VoiceHoverListenerImpl(2));
        return convertView;
    }

    public final class ViewHolder {
        public ImageView showImage;
        public TextView showTv;

        public void setSelectedState(boolean yes) {
            if (null != showTv) {
                LogUtils.debug("TopicMixedMovieAdapter  ", "setSelectedState , yes : " + yes);
                // On devices without marquee support the method returns before touching color, so
                // the title keeps its current color as well as its ellipsizing.
                if (!MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                    return;
                }
                // Selected titles turn white and scroll without end (repeat limit -1). A TextView
                // marquee only runs while the view is selected, hence setSelected(true).
                // Deselected titles go gray (162, 162, 162) and are cut with an ellipsis.
                if (yes) {
                    showTv.setTextColor(Color.rgb(255, 255, 255));
                    showTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    showTv.setMarqueeRepeatLimit(-1);
                    showTv.setSelected(true);
                } else {
                    showTv.setTextColor(Color.rgb(162, 162, 162));
                    showTv.setEllipsize(TextUtils.TruncateAt.END);
                    showTv.setMarqueeRepeatLimit(0);
                    showTv.setSelected(false);
                }
            }
        }
    }

}
