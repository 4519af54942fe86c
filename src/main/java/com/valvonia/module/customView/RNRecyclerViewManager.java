/*
 * Exposes RNRecyclerView to React Native as a native view. The framework builds each instance in
 * createViewInstance and routes child views through addView into the view's own addNewView. The
 * numRows and orientation props are passed straight to the view. JavaScript controls focus,
 * visibility, focus position and list refresh by sending named commands: getCommandsMap maps each
 * name to an integer id, and receiveCommand switches on that id. Views start unable to take focus
 * and fill their parent, and item clicks reach JavaScript as the direct event onItemClick.
 */
package com.valvonia.module.customView;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class RNRecyclerViewManager extends ViewGroupManager<RNRecyclerView> {
    /**命令id(和commandName一一对应，使用前必须要注册commandId)**/
    final static int COMMAND_SET_FOCUSABLE_ID = 1;  //可聚焦
    final static String COMMAND_SET_FOCUSABLE_NAME = "setFocusable";
    final static int COMMAND_REQFOCUS_ID = 2;      //聚焦到该组件
    final static String COMMAND_REQFOCUS_NAME = "requestFocus";
    final static int COMMAND_SET_VISIBLE_ID = 3;   //设置显示与否
    final static String COMMAND_SET_VISIBLE_NAME = "setVisible";
    final static int COMMAND_SET_FOCUS_POSITION_ID = 4;   //设置焦点位置
    final static String COMMAND_SET_FOCUS_POSITION_NAME = "setFocusPosition";
    final static int COMMAND_UPDATE_LIST_ID = 5;   //更新列表
    final static String COMMAND_UPDATE_LIST_NAME = "updateList";

    @Override
    public String getName() {
        // The simple class name, RNRecyclerView, is the component name the JavaScript side uses to
        // find this manager.
        return RNRecyclerView.class.getSimpleName();
    }

    @Override
    protected RNRecyclerView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.showLog(getName(),"createViewInstance");
        RNRecyclerView mView = new RNRecyclerView(reactContext);
        // Focus stays off until JavaScript sends setFocusable with true.
        mView.setFocusable(false); //构造时默认不可聚焦
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mView;
    }

    @Override
    public void onDropViewInstance(RNRecyclerView view) {
        super.onDropViewInstance(view);
        LogUtils.debug("RNRecyclerView", "RNRecyclerView onDropViewInstance");
        // Children are removed through the view's own removeAllView, after the base class has
        // handled the drop.
        removeAllViews(view);
    }

    @Override
    public void addView(RNRecyclerView parent, View child, int index) {
        LogUtils.showLog(this.getName(), "addView index:" + index);
        // The index is logged but not used: every child goes through addNewView, so children
        // follow the order of the addView calls rather than the index React supplies.
        parent.addNewView(child);
    }

    @ReactProp(name = "numRows")
    public void setNumRows(RNRecyclerView parent, int size) {
        parent.setNumRows(size);
    }

    @ReactProp(name = "orientation")
    public void setOrientation(RNRecyclerView parent, int val) {
        parent.setOrientation(val);
    }

    @Override
    public int getChildCount(RNRecyclerView parent) {
        return parent.getChildCount();
    }

    @Override
    public void removeAllViews(RNRecyclerView parent) {
        parent.removeAllView();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() { //注册js侧调用的命令名称与id
        // Each command name is paired with its id; JavaScript dispatches by name, and
        // receiveCommand gets the matching id.
        return MapBuilder.of(
                COMMAND_SET_FOCUSABLE_NAME,COMMAND_SET_FOCUSABLE_ID,
                COMMAND_REQFOCUS_NAME,COMMAND_REQFOCUS_ID,
                COMMAND_SET_VISIBLE_NAME,COMMAND_SET_VISIBLE_ID,
                COMMAND_SET_FOCUS_POSITION_NAME,COMMAND_SET_FOCUS_POSITION_ID,
                COMMAND_UPDATE_LIST_NAME,COMMAND_UPDATE_LIST_ID
        );
    }

    @Override
    public void receiveCommand(RNRecyclerView root, int commandId, @Nullable ReadableArray args) { //统一处理js侧调用本地方法命令
        // A null root does nothing. Commands that need an argument are skipped when args is null,
        // and only the first argument is read.
        if (root != null){
            LogUtils.showLog(this.getName(), "receiveCommand id = " + commandId);
            switch (commandId) {
                case COMMAND_SET_FOCUSABLE_ID: {  //设置能否聚焦
                    if (args != null){
                        boolean focusable = args.getBoolean(0);
                        setFocusable(root,focusable);
                    }
                    break;
                }
                case COMMAND_REQFOCUS_ID: {  //聚焦到当前组件
                    requestFocus(root);
                    break;
                }
                case COMMAND_SET_VISIBLE_ID: {  //设置可见与否
                    if (args != null){
                        boolean visible = args.getBoolean(0);
                        setVisible(root,visible);
                    }
                    break;
                }
                case COMMAND_SET_FOCUS_POSITION_ID: {  //设置焦点到指定子节点
                    if (args != null){
                        int position = args.getInt(0);
                        setFocusPosition(root,position);
                    }
                    break;
                }
                case COMMAND_UPDATE_LIST_ID: {  //更新列表
                    updateList(root);
                    break;
                }
            }
        }
    }

    private void setFocusable(RNRecyclerView parent, boolean focusable){
        LogUtils.showLog(getName(), "setFocusable:" + focusable);
        if (focusable) {
            // FOCUS_BEFORE_DESCENDANTS lets the recycler take focus before its children, so focus
            // can then move into them.
            parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        } else { //父组件设置为此属性后, 焦点默认落在当前组件上面
            parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        parent.setFocusable(focusable);
        if (focusable) {
            // requestFocusFromTouch also works while the device is in touch mode, so enabling
            // focus moves it onto the recycler at once.
            parent.requestFocusFromTouch();
        }
    }

    private void requestFocus(RNRecyclerView parent) {
        parent.requestFocus();
    }

    private void setVisible(RNRecyclerView parent, boolean visible) {
        if (visible) {
            parent.setVisibility(View.VISIBLE);
        } else {
            // Unlike GONE, INVISIBLE keeps the view's layout space, so hiding it does not shift
            // sibling views.
            parent.setVisibility(View.INVISIBLE);
        }
    }

    private void setFocusPosition(RNRecyclerView parent, int position){
        parent.setFocusPosition(position);
    }

    private void updateList(RNRecyclerView parent){
        parent.updateList();
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Events dispatched under the name onItemClick reach the JavaScript prop of the same name.
        return MapBuilder.builder()
                .put("onItemClick", MapBuilder.of("registrationName", "onItemClick"))
                .build();
    }
}
