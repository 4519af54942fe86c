/*
 * Creates one floor view per RecyclerView row and forwards the click and focus events of the
 * floors' items to listeners the owner sets. View type 0 creates a scrolling floor that reports
 * its scroll state back here, and every other type a non-scrolling floor; both are given the
 * guide-video manager, program interface and extra data source held in the fields. Binding hands
 * the Floor at a position to the view holder, which passes it to its floor view.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.floor.FloorView;
import com.lanvezo.widget.floor.FloorViewInterface;
import com.lanvezo.widget.floor.ScrollFloorView;
import com.lanvezo.widget.floor.UnScrollFloorView;

import java.util.List;

public class SimpleFloorAdapter extends RecyclerView.Adapter<SimpleFloorAdapter.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, ScrollFloorView.OnScrollStateChangeListener {
    private List<Floor> floors;
    private View.OnFocusChangeListener itemFocusChangeListener;
    private View.OnClickListener itemOnClickListener;
    private IGuideVideoViewManager guideVideoManager;
    private ExtraDataSource jxInterface;
    private ProgramInterface programInterface;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FloorView floorView;
        // Only type 0 selects the scrolling floor, whose scroll-state callback returns to
        // onScrollStateChange.
        switch (viewType) {
            case 0: {
                floorView =  new ScrollFloorView(parent.getContext());
                ScrollFloorView scrollFloorView = (ScrollFloorView) floorView;
                scrollFloorView.setOnScrollStateChangeListener(this);
                LogUtils.debug("SimpleFloorAdapter","onCreateViewHolder: ScrollFloorView.setProgramInterface" + programInterface);
                break;
            }
            default: {
                floorView = new UnScrollFloorView(parent.getContext());
                LogUtils.debug("SimpleFloorAdapter","onCreateViewHolder: UnScrollFloorView.setProgramInterface" + programInterface);
                break;
            }
        }
        // The floor container itself never takes focus; click and focus events from its items are
        // routed to this adapter's handlers.
        floorView.getView().setFocusable(false);
        floorView.getView().setFocusableInTouchMode(false);
        floorView.setOnItemClickListener(this);
        floorView.setOnItemFocusListener(this);

        // The field values at creation time are passed, so holders created earlier keep whatever
        // was set before.
        floorView.setGuideVideoViewManager(guideVideoManager);
        floorView.setProgramInterface(programInterface);
        floorView.setJxDataInterface(jxInterface);
        return new ViewHolder(floorView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LogUtils.debug("SimpleFloorAdapter", "onBindViewHolder ContentView position = " + position);
        // position must be below getItemCount.
        Floor floorBean = floors.get(position);
        holder.bindFloorBean(floorBean);
    }

    @Override
    public int getItemCount() {
        // floors is never assigned here, so a missing list counts as no items.
        return floors == null ? 0 : floors.size();
    }

    /**
     * Holds the floor through its interface, so binding works the same for either floor class.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        FloorViewInterface floorView;

        public ViewHolder(FloorViewInterface itemView) {
            super(itemView.getView());
            floorView = itemView;
        }

        public void bindFloorBean(Floor tabBean) {
            LogUtils.debug("SimpleFloorAdapter","ContentView bindFloorBean");
            floorView.bindFloorBean(tabBean);
        }

    }

    public void setOnItemFocusListener(View.OnFocusChangeListener onItemFocusListener) {
        this.itemFocusChangeListener = onItemFocusListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemOnClickListener = onItemClickListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus events are dropped while no listener is set.
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    /**
     * Scroll-state changes from scrolling floors are received but ignored.
     */
    @Override
    public void onScrollStateChange(int status) {
    }
}
