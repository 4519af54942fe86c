/*
 * Base adapter for list screens whose rows are backed by one element each of mDatas. Subclasses
 * supply the row layout and the binding through convert, and this class wires each bound row to a
 * single item-click listener that both touch and voice clicks reach. When a HeaderFooterWrapper
 * wraps the adapter, the wrapper registers itself here, and the notifyWrapper methods shift
 * positions by the header count so that changes land on the wrapper's rows. Title marquees are
 * switched on or off, and their scroll speed is scaled by reflecting into TextView's private
 * marquee state.
 */
package com.lanvezo.ott.launcher.recycleview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.widget.view.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ChannelViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected AdapterCallback mAdapterCallback;
    /**
     * Set by the HeaderFooterWrapper constructor when this adapter is wrapped; it stays null
     * otherwise, and the notifyWrapper methods then do nothing.
     */
    HeaderFooterWrapper mHeaderFooterWrapper;

    /**
     * Null-safe count, unlike getItemCount, which calls mDatas.size() directly.
     */
    public int getDataCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public Object getData(int position) {
        return mDatas.get(position);
    }


    protected abstract void convert(ChannelViewHolder holder, T statusStr, int position);

    public abstract void onItemSelected(ChannelViewHolder holder, View itemView, int position,
                                        boolean isImageV, boolean changeChild);

    protected abstract int getItemViewLayoutId();

    /**
     * 获取收齐期望高度,child大小可能不同
     */
    public abstract int getItemHeight();

    public abstract int getFocusItemHeight();

    public CommonAdapter(Context context, List<T> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    /**
     * Only swaps the list reference; callers must send a notify call themselves for the view to
     * redraw.
     */
    public void setDatas(List datas) {
        mDatas = datas;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getItemViewLayoutId();

        ChannelViewHolder viewHolder = ChannelViewHolder.createViewHolder(mContext, parent, layoutId);

        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        // A null element keeps its slot but is hidden with INVISIBLE, so the rows after it do not
        // shift.
        final T item = mDatas.get(position);
        if (item != null) {
            // convert receives holder.getPosition(), while the tag and click listener below use
            // the bound position argument.
            convert(holder, item, holder.getPosition());
            if (holder.itemView != null) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setTag(position);
                // The item and position are captured when the row is bound, so a click reports the
                // values from the last bind of this view.
                setItemOnclickListener(holder.itemView, item, position);
            }
        } else {
            if (holder.itemView != null) holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    private void setItemOnclickListener(View itemView, final T item, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, item, position);
                }
            }
        });

        if (itemView instanceof IVoiceViewListener) {
            ((IVoiceViewListener) itemView).setVoiceClickListener(new IVoiceClickListener() {
                @Override
                public VoiceExecuteResult onClick(View view, String sourceString, Intent voiceIntent) {
                    LogUtils.debug("CommonAdapter", "on VoiceClickListener");
                    // The result starts as not executed and is marked executed only when an item
                    // listener exists to receive the click.
                    VoiceExecuteResult result = VoiceExecuteResult.create(false, sourceString);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, item, position);
                        result.setExecuted(true);
                    }
                    return result;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Empty hook that subclasses can override to attach listeners once, when the holder is
     * created.
     */
    protected void setListener(final ViewGroup parent, ChannelViewHolder viewHolder, int viewType) {

    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
    }

    public interface AdapterCallback {
    }

    public void setWrapper(HeaderFooterWrapper wrapper) {
        mHeaderFooterWrapper = wrapper;
    }

    /**
     * Converts a data position into a wrapper position: with 2 headers, positionStart 3 becomes
     * wrapper position 5.
     */
    public void notifyWrapperRangeChanged(int positionStart, int itemCount) {
        if (mHeaderFooterWrapper != null) {
            mHeaderFooterWrapper.notifyItemRangeChanged(mHeaderFooterWrapper.getHeadersCount() + positionStart, itemCount);
        }
    }

    /**
     * For a change of the item count, which the wrapper's list must take as a whole new data set.
     */
    public void notifyWrapperDataSetChanged() {
        if (mHeaderFooterWrapper != null) {
            mHeaderFooterWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Opening sets an endless marquee and speeds it up by a factor of 3; closing sets END
     * ellipsizing and divides the speed by 3. An open followed by a close on the same marquee
     * object therefore restores its starting speed.
     */
    protected void setTextViewChildEllipsize(final TextView titleView, final boolean isopen) {

        if (isopen) {//开启
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setMarqueeRepeatLimit(-1);

        } else {//关闭
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setMarqueeRepeatLimit(0);

        }
        // Selection is what lets a MARQUEE-ellipsized TextView actually scroll.
        titleView.setSelected(isopen);

        // The speed change is queued on the view's message queue instead of running immediately.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                setMarqueeSpeed(titleView, 3, !isopen);

            }
        });
    }

    /**
     * Reads the private mMarquee object from the TextView, then scales its speed field by
     * multiple, or divides it when devide is true. If the marquee has not been created yet,
     * nothing changes.
     */
    protected void setMarqueeSpeed(TextView tv, int multiple, boolean devide) {

        try {
            Field f = tv.getClass().getDeclaredField("mMarquee");
            if (f != null) {
                f.setAccessible(true);

                Object marquee = f.get(tv);
                if (marquee != null) {
                    String scrollSpeedFieldName = ("mScrollUnit");
                    // The speed field is named mPixelsPerSecond from Lollipop on and mScrollUnit
                    // before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        scrollSpeedFieldName = "mPixelsPerSecond";
                    }
                    Field mf = marquee.getClass().getDeclaredField(scrollSpeedFieldName);
                    mf.setAccessible(true);
                    float newSpeed;
                    if (devide) {
                        newSpeed = mf.getFloat(marquee) / multiple;
                    } else {
                        newSpeed = mf.getFloat(marquee) * multiple;
                    }
                    mf.setFloat(marquee, newSpeed);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the touch and voice click paths set up in setItemOnclickListener.
     */
    OnRecyclerViewItemClickListener mOnItemClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View v, Object data, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
