/*
 * Backs one side bar list that shows tool rows first, then a single separator row, then navigation
 * rows. getItemViewType decides which of three layouts each position gets. With F tool items and N
 * navigation items the list has F+N+1 rows: positions 0 to F-1 are tools, F is the separator, and
 * position p beyond that maps to navigation index p-F-1. For example, F=3 and N=5 give 9 rows,
 * position 3 is the separator, and position 6 shows navigation item 2. setSelectedItem highlights
 * one navigation row. The separator is disabled so it never takes focus or clicks.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.ott.ui.model.NavFunBean;
import com.lanvezo.ott.ui.model.NavItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

/**
 * @file NavListTitleAdapter.java
 * @brief  工具栏和通用栏目列表适配器类
 */
public class NavListTitleAdapter extends BaseAdapter {

    /**
     * Used for the resource lookups in getView and for inflating the separator row.
     */
    private Context mContext;

    /**
     * 工具栏数据列表
     */
    private List<NavFunBean> mNavFunItemList;

    /**
     * 导航栏数据列表
     */
    private List<NavItemBean> mNavItemList;

    /**
     * 当前选中的位置
     */
    private int mSelectedPos = 0;

    /**
     * 主要作用是个View提供布局
     */
    private LayoutInflater inflater;

    /**
     * 语音焦点监听事件
     */
    private VoiceHoverListenerImpl mVoiceHoverListener = new VoiceHoverListenerImpl(2);

    /**
     * 构造函数
     * @param context 上下文句柄
     * @param navFunItemList 工具栏列表数据
     */
    public NavListTitleAdapter(Context context, List<NavFunBean> navFunItemList) {
        this.mContext = context;
        this.mNavFunItemList = navFunItemList;
        // The inflater is created once from the constructor context and reused for tool and
        // navigation rows.
        this.inflater = LayoutInflater.from(context);
    }

    // 设置导航列表数据(通用栏目)
    public void setNavItemList(List<NavItemBean> navItemList) {
        // A null list is ignored, so the previous list stays and no refresh happens.
        if(navItemList != null) {
            this.mNavItemList = navItemList;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置工具栏目列表数据(产品栏目)
     * @param navFunItemList
     */
    public void setNavFunItemList(List<NavFunBean> navFunItemList) {
        if(navFunItemList != null) {
            this.mNavFunItemList = navFunItemList;
            notifyDataSetChanged();
        }
    }

    /**
     * 获取工具栏目数据
     * @return
     */
    private int getNavFunItemListSize()
    {
        // Requires mNavFunItemList to be non-null.
        return this.mNavFunItemList.size();
    }

    /**
     * 获取导航栏目数据
     * @return
     */
    private int getNavItemListSize()
    {
        // Requires mNavItemList to be non-null.
        return this.mNavItemList.size();
    }


    /**
     * 列表总的长度大小
     * @return
     */
    @Override
    public int getCount() {
        // Each branch counts only the lists that exist. The separator row is added only when both
        // lists exist.
        if(this.mNavItemList == null && this.mNavFunItemList == null) {
            return 0;
        } else if(this.mNavItemList == null){
            return getNavFunItemListSize();
        } else if(this.mNavFunItemList == null) {
            return getNavItemListSize();
        } else {
            // The +1 is the separator row between the two groups; for example, 3 tools and 5
            // navigation items give 9 rows.
            return getNavItemListSize() + getNavFunItemListSize() + 1;
        }
    }

    /**
     * 指定位置的数值是什么
     * @param position 位置
     * @return
     */
    @Override
    public Object getItem(int position) {

        // This follows the same layout as getItemViewType: the separator position returns null,
        // and navigation rows are shifted past the tool rows and the separator.
        if(position < getNavFunItemListSize()) {
            return this.mNavFunItemList.get(position);
        } else if(position == this.getNavFunItemListSize()) {
            return null;
        } else {
            return this.mNavItemList.get(position - this.getNavFunItemListSize() - 1);
        }

    }

    /**
     * 表项位置ID
     * @param position 位置
     * @return
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever either list changes.
        return position;
    }

    /**
     * 当前位置的View
     * @param position 位置
     * @param convertView 原始View
     * @param parent 上一级容器
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Resources res = mContext.getResources();

        // Because getViewTypeCount reports three types, the list hands back a convertView only
        // from the same row kind, which makes each cast below match its layout.
        switch (getItemViewType(position)) {
            case 0:
                TextView funTextView = (TextView)convertView;
                if(funTextView == null) {
                    funTextView = (TextView)inflater.inflate(2130968811, null);

                }

                // 添加文本内容
                funTextView.setId(mNavFunItemList.get(position).getId());
                funTextView.setText(mNavFunItemList.get(position).getFunName());

                // 挂载左边像
                Drawable drawable = mNavFunItemList.get(position).getLeftIcon();

                // setCompoundDrawables draws the icon with its current bounds, so the bounds must
                // be set here. Using the same dimension for width and height makes the icon
                // square.
                drawable.setBounds(0, 0,
                        mContext.getResources().getDimensionPixelSize(2131363163),
                        mContext.getResources().getDimensionPixelSize(2131363163));
                funTextView.setCompoundDrawables(drawable, null, null, null);

                funTextView.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(2131363086));

                // 设置字体颜色
                funTextView.setTextColor(res.getColorStateList(2131755266));
                // 设置背景
                ImageUtils.loadRes(2130838184, funTextView);

                // 设置语音功能
                funTextView.setOnHoverListener(mVoiceHoverListener);
                view = funTextView;
                break;
            case 1:
                TextView textView = (TextView) convertView;

                if(textView == null) {
                    textView = (TextView)inflater.inflate(2130968809, null);
                }
                // When a tool list exists, navigation rows are offset past the tool items and the one separator row.
                NavItemBean navItem = mNavItemList.get(mNavFunItemList == null
                        ? position : position - getNavFunItemListSize() - 1);
                textView.setText(navItem.getName());
                textView.setTag(navItem.getTag());
                textView.setTextColor(res.getColorStateList(2131755266));

                textView.setOnHoverListener(mVoiceHoverListener);

                // Only the selected navigation row gets the highlight colour and background; tool
                // rows never show a selection.
                if(position == mSelectedPos) {
                    textView.setTextColor(res.getColor(2131755242));
                    ImageUtils.loadRes(2130838166, textView);
                } else {
                   ImageUtils.loadRes(2130838184, textView);
                }

                // Where the device supports marquee, long titles scroll forever (-1); otherwise
                // they are cut with an ellipsis at the end.
                if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setMarqueeRepeatLimit(-1);
                } else {
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMarqueeRepeatLimit(0);
                }

                view = textView;
                break;
            case 2:
                // The separator carries no data, so a recycled view is returned as it is.
                view = convertView;
                if(view == null) {
                    view = LayoutInflater.from(mContext).inflate(2130968810,
                            null);
                }

                break;
            default:
                break;
        }

        return view;
    }

    /**
     * 返回当前位置的类型
     *
     * @param position 位置
     * @return 0：工具栏目； 1:导航栏目； 2:分割栏目
     */
    @Override
    public int getItemViewType(int position) {
        // The default of 1 covers every position when there is no tool list, and every position
        // after the separator when there is one.
        int type = 1;
        if(mNavFunItemList != null) { // 有工具栏目
            if(position < getNavFunItemListSize()) {
                // 左边的工具栏目
                type = 0;
            } else if(position == getNavFunItemListSize()) {
                // 中间的分割栏目
                type = 2;
            }
        }

        return type;
    }

    /**
     * 设置选中的pos
     *
     * @param pos
     */
    public void setSelectedItem(int pos) {
        // Only navigation rows can be selected. Tool and separator positions are ignored, and the
        // previous highlight stays.
        if(getItemViewType(pos) == 1) {
            mSelectedPos = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must match the three values getItemViewType returns, so each row kind keeps its own
        // recycle pool.
        return 3;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position.
        return false;
    }

    /**
     * 当前项是否可以获焦
     * @param position 对应的位置
     * @return
     */
    @Override
    public boolean isEnabled(int position) {
        // The separator row is disabled, so it cannot be clicked or focused.
        return getItemViewType(position) != 2;
    }


}
