/*
 * Drives a list of floor collections, choosing a tab holder, a list-video holder or a single-floor
 * holder per row, and forwards item clicks and focus changes to listeners the owner sets. setData
 * copies the collections into floorList and then derives mItemMap, which gives single floors with
 * a repeated or special layout signature a view type of their own. It also records, per block
 * code, the floor code last focused inside it, and wraps each bind in start and end callbacks to
 * an optional process listener. setData, setForceShowFirstTitle and setRoundConnerFlag rebind
 * every row, clearList notifies only when rows were removed, and emptyData never notifies.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.launcher.adapter.base.BaseFloorViewHolder;
import com.lanvezo.ott.launcher.adapter.base.ListVideoFloorViewHolder;
import com.lanvezo.ott.launcher.adapter.base.SingleFloorViewHolder;
import com.lanvezo.ott.launcher.adapter.base.TabFloorViewHolder;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.bean.FloorCollectionType;
import com.lanvezo.ott.launcher.bean.SingleFloorCollection;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.widget.BlockFloorRecorder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.IPageVisibilityInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.floor.ExeProcessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableFloorAdapter extends RecyclerView.Adapter<BaseFloorViewHolder> implements View.OnClickListener, View.OnFocusChangeListener, BlockFloorRecorder {




    /**
     * setData copies into this list; getData returns the live list itself.
     */
    private final List<FloorCollection> floorList = new ArrayList<>();
    private View.OnFocusChangeListener itemFocusChangeListener;
    private View.OnClickListener itemOnClickListener;
    private final IGuideVideoViewManager guideVideoManager;
    private final ExtraDataSource jxInterface;
    private final ProgramInterface programInterface;
    /**
     * Passed to every bind as the holder's isChild argument.
     */
    private boolean isChild = false;
    // 外层 block 坐标 --- 内层最后一次焦点 floor 坐标
    private final Map<String, String> tabFocusRecorder = new HashMap<>();
    private final IPageVisibilityInterface pageVisibilityInterface;
    //添加Floor调整接口回调
    private ExeProcessListener exeProcessListener;
    /**
     * Sent with mTabCode to exeProcessListener on each bind; both are set only by
     * setExeProcessListener.
     */
    private int mHashCode;
    private String mTabCode;
    //模版类型含有多个同样的模版类型的模版
    private Map<String,Integer> mItemMap = new HashMap<String,Integer>();

    /**
     * While false, row 0 is bound with its title flag off.
     */
    private boolean forceShowFirstTitle = false;

    public VariableFloorAdapter(IGuideVideoViewManager guideVideoManager, ProgramInterface programInterface, IPageVisibilityInterface pageVisibilityInterface) {
        super();
        this.guideVideoManager = guideVideoManager;
        // The extra data source is the shared instance, not a constructor argument.
        this.jxInterface = ExtraDataSource.getInstance();
        this.programInterface = programInterface;
        this.pageVisibilityInterface = pageVisibilityInterface;
    }

    public void setForceShowFirstTitle(boolean forceShowFirstTitle) {
        this.forceShowFirstTitle = forceShowFirstTitle;
        // Rebinds every row because the flag only takes effect in onBindViewHolder.
        notifyDataSetChanged();
    }

    //region ---------------- Adapter 需要重写的部分方法 ----------------

    @Override
    public BaseFloorViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        BaseFloorViewHolder floorHolder;
        // Types taken from mItemMap match neither TAB nor LIST_VIDEO, so they fall through to the
        // single-floor holder; this adapter is handed to every holder, and a third time to the tab
        // holder.
        if (type == FloorCollectionType.TAB.getType()) {
            floorHolder = new TabFloorViewHolder(viewGroup.getContext(),
                    this, this, guideVideoManager, programInterface, pageVisibilityInterface,jxInterface,  this);
        }else if(type == FloorCollectionType.LIST_VIDEO.getType()){
            //列表型视频楼层
            floorHolder = new ListVideoFloorViewHolder(viewGroup.getContext(),this, this, guideVideoManager, programInterface, pageVisibilityInterface,jxInterface);
        } else {
            floorHolder = new SingleFloorViewHolder(viewGroup.getContext(),
                    this, this, guideVideoManager, programInterface, pageVisibilityInterface,jxInterface);
        }
        return floorHolder;
    }

    @Override
    public void onBindViewHolder(BaseFloorViewHolder holder, int position) {
        // Start and end callbacks bracket each bind and fire only while a process listener is set;
        // the last bind argument is false only for row 0 when forceShowFirstTitle is off.
        if (exeProcessListener != null) {
            exeProcessListener.onTabBindFloorStart(mTabCode,mHashCode);
        }
        //此处绑在了模块item演示数据实体
        holder.bindFloorCollection(getItem(position), isChild, forceShowFirstTitle || position != 0);
        if (exeProcessListener != null) {
            exeProcessListener.onTabBindFloorEnd(mTabCode,mHashCode);
        }
    }

    public FloorCollection getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        return position >= 0 && position < getItemCount() ? floorList.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        int type =  FloorCollectionType.NONE.getType();
        FloorCollection floorCollection = null;
        // Out-of-range positions get the NONE type.
        if (position >= 0 && position < getItemCount()) {
            floorCollection = floorList.get(position);
        }else{
            return FloorCollectionType.NONE.getType();
        }

        type = floorCollection.getType();
        LogUtils.debug("VariableFloorAdapter","getItemViewType origin type:" + type);
        //非列表型视频楼层或者list仍然走普通楼层逻辑
        if (type != FloorCollectionType.TAB.getType() && type != FloorCollectionType.LIST_VIDEO.getType() && floorCollection instanceof SingleFloorCollection) {
            SingleFloorCollection singleFloorCollection = (SingleFloorCollection)floorCollection;
            // Rebuilds the same signature praseAdapterItemType used, so a single floor whose
            // signature was stored gets that index + 100 type.
            FloorBeanStrType floorBeanStrType = prasefloorBeanItemTypeStr(singleFloorCollection.getFloor());
            String floorBeanStr = floorBeanStrType.mFloorBeanStr;
            // Signatures seen once and not special are absent from the map and keep the
            // collection's own type.
            if (!TextUtils.isEmpty(floorBeanStr) && mItemMap.containsKey(floorBeanStr)) {
                type = mItemMap.get(floorBeanStr);
                LogUtils.debug("VariableFloorAdapter","getItemViewType viewType:" + type + ",floorBeanStr:" + floorBeanStr);
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return floorList.size();
    }

    //endregion

    //region ---------------- 变换数据的方法 ----------------

    public void setData(List<FloorCollection> floors) {
        // floors must not be null; the caller's list is copied, so later changes to it are not
        // seen.
        floorList.clear();
        floorList.addAll(floors);
        //解析类型及其子项
        praseAdapterItemType(floors);
        //设置数据之后记得手动通知数据发生了变化
        notifyDataSetChanged();
    }

    public List<FloorCollection> getData() {
        return floorList;
    }

    public void clearList() {
        // Focus records are dropped even when the list is already empty, and then no notification
        // is sent.
        tabFocusRecorder.clear();
        if (!floorList.isEmpty()) {
            floorList.clear();
            //清空数据之后一定要记得手动通知adapter数据发生了变化
            notifyDataSetChanged();
        }
    }

    //清空数据不通知
    public void emptyData() {
        // mItemMap keeps its entries until the next setData.
        tabFocusRecorder.clear();
        if (floorList != null) {
            floorList.clear();
        }
    }

    public void setRoundConnerFlag(boolean isChild) {
        this.isChild = isChild;
        //设置数据之后记得手动通知数据发生了变化
        notifyDataSetChanged();
    }

    //endregion

    //region ---------------- 点击事件 ----------------

    public void setOnItemFocusListener(View.OnFocusChangeListener onItemFocusListener) {
        this.itemFocusChangeListener = onItemFocusListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.itemOnClickListener = onItemClickListener;
    }

    public void setExeProcessListener(ExeProcessListener listener,int hashCode,String tabCode) {
        // Replaces any earlier listener; passing null stops the bind callbacks.
        exeProcessListener = listener;
        mHashCode = hashCode;
        mTabCode = tabCode;
    }


    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemFocusChangeListener != null) {
            itemFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    //endregion

    //region ---------------- BlockFloorRecorder 实现部分 ---------------------


    @Override
    public String getLastFocusFloorCodeByBlockCode(String blockCode) {
        // null when nothing was recorded for this block.
        String floorCode = tabFocusRecorder.get(blockCode);
        LogUtils.debug("VariableFloorAdapter", "getLastFocusFloorCodeByBlockCode " + blockCode + " from " + floorCode);
        return floorCode;
    }

    @Override
    public void recordFloorCodeByBlockCode(String floorCode, String blockCode) {
        LogUtils.debug("VariableFloorAdapter", "recordFloorCodeByBlockCode " + blockCode + " to " + floorCode);
        // Each block keeps only its latest floor code.
        tabFocusRecorder.put(blockCode, floorCode);
    }

    private class FloorBeanStrType {
        /**
         * True when any recommend in the floor has showType 6.
         */
        public boolean mIsSpecialType = false;
        /**
         * Layout signature; stays empty when the floor is null, and an empty signature is never
         * given its own type.
         */
        public String mFloorBeanStr = "";
    }

    //解析adapter返回每个对应类型的item
    private void praseAdapterItemType(List<FloorCollection> floorList) {
        // Cleared first, so types from the previous data set are dropped.
        mItemMap.clear();
        if (floorList == null) return;
        // Counts each signature's occurrences in this list; mItemMap only gets signatures whose
        // count reaches 2.
        Map<String,Integer> floorItemTypeMap= new HashMap<String,Integer>();
        for (int index=0; index < floorList.size(); index++) {
            FloorCollection floorCollection = floorList.get(index);
            int cType = floorCollection.getType();
            if (cType != FloorCollectionType.TAB.getType() && cType != FloorCollectionType.LIST_VIDEO.getType() && floorCollection instanceof SingleFloorCollection) {
                SingleFloorCollection singleFloorCollection = (SingleFloorCollection)floorCollection;
                FloorBeanStrType floorBeanStrType = prasefloorBeanItemTypeStr(singleFloorCollection.getFloor());
                String floorBeanStr = floorBeanStrType.mFloorBeanStr;
                if (!TextUtils.isEmpty(floorBeanStr)) {
                    if (floorItemTypeMap.containsKey(floorBeanStr)) {
                        int value = floorItemTypeMap.get(floorBeanStr);
                        LogUtils.debug("VariableFloorAdapter","praseAdapterItemType count:" + value + ",floorBeanStr:" + floorBeanStr);
                        floorItemTypeMap.put(floorBeanStr, value + 1);
                    } else {
                        // A special floor starts at 2, so even a single floor with a showType 6
                        // cell gets its own view type.
                        if (floorBeanStrType.mIsSpecialType) {
                            floorItemTypeMap.put(floorBeanStr, 2);
                        } else {
                            floorItemTypeMap.put(floorBeanStr, 1);
                        }
                    }
                    // The type is fixed at the row where the count first reaches 2: a signature at
                    // rows 2 and 5 maps both rows to 105, and a lone special floor at row 4 maps
                    // to 104.
                    if (floorItemTypeMap.get(floorBeanStr) >= 2) {
                        if (!mItemMap.containsKey(floorBeanStr)) {
                            mItemMap.put(floorBeanStr,index + 100);
                        }
                    }
                }
            }

        }
    }



    private FloorBeanStrType prasefloorBeanItemTypeStr(Floor floorBean) {
        FloorBeanStrType beanItemTypeStr = new FloorBeanStrType();
        List<Recommend> cellBeen = null;
        if (floorBean != null) {
            // Starts from the floor's scaling, row, column and type, then appends each non-null
            // recommend's show type, needAiRecmd value, top, left, width and height, so floors
            // with matching layout and cell bounds give equal strings.
            String floorBeanStr = floorBean.getRowScaling() +
                    floorBean.getRow() +
                    floorBean.getCol() +
                floorBean.getType();
            if (floorBean != null) cellBeen = floorBean.getRecmds();
            if (cellBeen!= null) {
                for (int index=0; index<cellBeen.size(); index++) {
                    Recommend recommendBean = cellBeen.get(index);
                    if (recommendBean != null) {
                        // Marks the floor special, which lets praseAdapterItemType give it its own
                        // view type even when it occurs once.
                        if (recommendBean.getShowType() == 6) {
                            beanItemTypeStr.mIsSpecialType = true;
                        }
                        floorBeanStr = floorBeanStr + recommendBean.getShowType() + recommendBean.getNeedAiRecmd() + recommendBean.getTop() + recommendBean.getLeft() + recommendBean.getWidth() + recommendBean.getHeight();
                    }
                }
            }
            beanItemTypeStr.mFloorBeanStr = floorBeanStr;
        }
        return beanItemTypeStr;
    }

    //endregion
}
