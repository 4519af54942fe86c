/*
 * Shows one page of album items in a grid, with a "position/total" label and a preview image of
 * the item two places after the first visible cell. updateData() loads a page's items and the
 * overall total, from which the page count is derived. Pressing up on the first cell, or down on
 * the last cell of a full page, changes currentPage and asks the ICallbackFetchData for that page.
 * Selecting a cell updates the label and the selected look of the cell views. Clicking one sends
 * an intent with the item's category, type and code to the detail action.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicMixedMovieAdapter;
import com.lanvezo.online.callback.ICallbackFetchData;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.reflect.Method;
import java.util.List;

public class TopicMixedMovieView extends LinearLayout {

    private final String TAG = "TopicMixedMovieView";
    
    private TopicMixedMovieAdapter videoAdapter;
    private GridView movieGridView;
    private ImageView nextImageView = null;
    
    /**
     * Offset from the first visible grid cell to the item shown in nextImageView.
     */
    private final int nextImageIndex = 2;
    
    /**
     * 1-based page number, changed only by the page actions and not by updateData().
     */
    private int currentPage = 1;
    private int pageTotalCount;
    /**
     * Items per page, used for the page count, the label offset and the down-key edge.
     */
    private int pageInSize = 30;

    private ICallbackFetchData mixMovieCallback;
    private List<AlbumItem> list;
    
    private TextView tvPos;

    private TopicMixedMovieAdapter.ViewHolder prevPosterView;

    private Context context ;
      /**
     * 构造方法
     *
     * @param context
     *            应用上下文环境参数
     * @param attrs
     *            布局属性参数
     */
    public TopicMixedMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context ;
        initView();
    }
    
    /**
     * When the grid loses focus, this finds GridView's non-public setSelectionInt by name and
     * calls it with -1 to clear the selection, so no cell stays highlighted. Any reflection
     * failure is only printed.
     */
    private View.OnFocusChangeListener itemFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "enter itemFocusChangeListener,  hasFocus"+hasFocus);
            if (!hasFocus) {
                // clear the grid selection through the hidden setSelectionInt method
                try {
                    Class cls = Class.forName("android.widget.GridView");
                    for (Method f : cls.getDeclaredMethods()) {
                        if ("setSelectionInt".equals(f.getName())) {
                            f.setAccessible(true);
                            f.invoke(v, -1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    };
    
    /**
     * Acts only on key down. Returning true when a page turns consumes the key so focus stays in
     * the grid. On the first or last page the actions return false, and the grid handles the key
     * as usual.
     */
    private android.view.View.OnKeyListener gridKeyListener = new android.view.View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            LogUtils.debug(TAG, "enter onKey,  gvPositon is : " + gvPositon);
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(gvPositon <= 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    return pageUpAction();
                }else if(gvPositon >= pageInSize-1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    return pageDownAction();
                }
            }
        
            return false;
           
        }
    };

    private void initView() {
        LogUtils.debug(TAG, "enter initView");
        LayoutInflater.from(getContext()).inflate(R.layout.topic_mixmovie_view, this, true);
        movieGridView = (GridView) findViewById(R.id.gv_videoitems);
        tvPos = (TextView) findViewById(R.id.top_pos);
        nextImageView = (ImageView)findViewById(R.id.shadow_next);
        videoAdapter = new TopicMixedMovieAdapter(getContext(),null);
        movieGridView.setAdapter(videoAdapter);
        movieGridView.setOnFocusChangeListener(itemFocusChangeListener);
        movieGridView.setOnKeyListener(gridKeyListener);
        movieGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter,
                                       View view, int position, long id) {
                LogUtils.showLog("movieGridView onItemSelected " + position);
                // The label shows the item's 1-based index across all pages. On page 2 at position
                // 4 it reads 30+1+4 = 35, for example "35/65", because the ints are summed before
                // the string is joined.
                int pos = (currentPage-1)*pageInSize;
                tvPos.setText(pos+1+position + "/" + allItemSize);
                gvPositon = position;
                TopicMixedMovieAdapter.ViewHolder vh = (TopicMixedMovieAdapter.ViewHolder) view.getTag();
                if (vh != null) {
                    vh.setSelectedState(true);

                    // Only one holder stays selected: the previous one is cleared unless the same
                    // view is selected again.
                    if (prevPosterView != null && prevPosterView != vh)
                        prevPosterView.setSelectedState(false);
                    prevPosterView = vh;
                    LogUtils.debug(TAG, "getFirstVisiblePosition is : " + movieGridView.getFirstVisiblePosition());
                    // The preview follows the scroll position, not the selected cell.
                    setNextImage(movieGridView.getFirstVisiblePosition()+nextImageIndex);
                }
            }


            public void onNothingSelected(AdapterView<?> arg0) {
                LogUtils.showLog("onNothingSelected ");
                if (prevPosterView != null)
                    prevPosterView.setSelectedState(false);
            }
        });
        
        movieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list, which holds the same items handed to the adapter in
                // updateData().
                AlbumItem item = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("CategoryCode", item.getParentCode());
                intent.putExtra("ItemType", item.getItemType());
                intent.putExtra("ItemCode", item.getItemCode());
                intent.setAction("com.lanvezo.online.detail");
                uiutils.startActivitySafely(context, intent);
            }
        }) ;

    }

    private int allItemSize;
    private int gvPositon;
    /**
     * Null data is ignored and leaves the previous page on screen.
     */
    public void updateData(List<AlbumItem> onlineData, int vedioTotalCount) {
        if(onlineData == null)
            return;
        
        LogUtils.debug(TAG, "enter bindData");
        allItemSize = vedioTotalCount;
        // Ceiling division: 65 items give 65/30 = 2 remainder 5, so 3 pages, while 60 give exactly
        // 2.
        pageTotalCount = (allItemSize%pageInSize==0)
            ?allItemSize/pageInSize
            :allItemSize/pageInSize+1;
        if (tvPos != null) {
            // The label restarts at 1 whatever currentPage is.
            tvPos.setText("1/" + allItemSize);
        }

        list = onlineData;
        videoAdapter.updateItems(onlineData);
        // The preview starts at index 2, as if the first visible cell were 0.
        setNextImage(nextImageIndex);
    }

    private boolean pageUpAction(){
        boolean ret = false;
        LogUtils.debug(TAG, "enter pageUpAction , currentPage is : " + currentPage);
        // The page number drops before the callback, so the callback receives the new page. The
        // label keeps the same grid position on that page, so position 0 moving to page 1 reads
        // "1/total".
        if(currentPage  > 1){
            currentPage --;
            LogUtils.debug(TAG, "currentPage : " + currentPage);
            if(mixMovieCallback != null){
                 mixMovieCallback.getPageData(currentPage);
            }
            tvPos.setText((gvPositon+1+(currentPage-1)*pageInSize) + "/" + allItemSize);
            ret = true;
        }
        
        return ret;
        
    }
    
    private boolean pageDownAction(){
        boolean ret = false;
         LogUtils.debug(TAG, "enter pageDownAction, currentPage is : " + currentPage);
        // Advances only while pages remain; with no callback set, the page number still advances.
        if(currentPage < pageTotalCount){
            currentPage ++;
            LogUtils.debug(TAG, "currentPage : " + currentPage);
            if(mixMovieCallback != null){
                mixMovieCallback.getPageData(currentPage);
            }
            
            ret = true;
        }
        
        return ret;
    }
    
    public void setCallBack(ICallbackFetchData mixMovieCallback){
        this.mixMovieCallback = mixMovieCallback;
    }
    private void setNextImage(int postion){
        if(list!=null && list.size()>0){
            LogUtils.debug(TAG, "enter setNextImage, postion is : "+postion+", list.size : " + list.size());
            // An index past the loaded list hides the preview, and a null item leaves it as it
            // was. An empty or unset list does nothing.
            if(postion>=list.size()){
                nextImageView.setVisibility(View.INVISIBLE);
            }else{
                if(list.get(postion)!=null){
                    nextImageView.setVisibility(View.VISIBLE);
                    LogUtils.debug(TAG, "nextImageView status : " + nextImageView.getVisibility());
                    ImageUtils.displayImageView(list.get(postion).getBigImage1(), nextImageView);
                }
            }
        }
        
    }
}
