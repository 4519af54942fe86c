/*
 * Shows a TV-style episode picker as a dialog: a vertical column of range tabs on the left and, on
 * the right, a grid of the episodes that fall in the selected tab's range. The caller sets the
 * episode data and display options through the setters or the Builder before the dialog is shown,
 * because onCreate reads them once to size the grid, fill the header texts and build the tabs.
 * Selecting a tab runs mTabSelectedListener, which swaps the grid's clip list and moves focus to
 * either the tab or the grid. The D-pad handlers on the grid and the tabs share mCurrentTabIndex,
 * mIsNeedFocusTab and mTargetClipSelection to move between tab pages. Clicking an episode records
 * its position, cancels the dialog and then forwards the click.
 */
package com.lanvezo.online.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.OnChildSelectedListener;
import com.lanvezo.widget.view.RecyclerView;
import com.lanvezo.widget.view.VerticalGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that also listens for clicks on its own episode grid, so that a click both closes the
 * dialog and reaches the caller's listener.
 */
public class EpisodeSelectionDialog extends Dialog implements AdapterView.OnItemClickListener {
     @BindView(R.id.img_up_arrow)
     ImageView mImgUpArrow;
     @BindView(R.id.img_down_arrow)
     ImageView mImgDownArrow;
     @BindView(R.id.recycler_view_tabs)
     VerticalGridView mRecycleTabs;
     @BindView(R.id.linear_container)
     LinearLayout mLinearContainer;
     @BindView(R.id.grid_episodes)
     GridView mGridEpisodes;
     @BindView(R.id.tv_total)
     TextView mTvTotal;
     @BindView(R.id.tv_update)
     TextView mTvUpdate;

     /**
      * The tab button that was last selected. The grid key handler unchecks it before moving to
      * another page.
      */
     private RadioButton mCurrentTabView;
     private AdapterView.OnItemClickListener mOnItemClickListener;
     private OnCancelListener mOnCancelListener;

     private int mUpdateEpisodeNum;
     private String mUpdateEpisodeTitle;
     private int mTotalEpisode;
     private int mLastWatchEpisode;
     private List<VideoClip> mVideoClips;
     private List<EpisodeMark> mEpisodeMarks;
     /**
      * Index of the selected tab. It is -1 until the first onChildSelected call.
      */
     private int mCurrentTabIndex = -1;
     /**
      * Number of episodes per tab. adjustDisplay sets it to 30 in number mode or 9 in title mode.
      */
     private int mTabSpan;
     private int mTabCount;
     private boolean mIsDisplayNum = true;
     private boolean mIsDisplayUpdateNum = true;
     private boolean mIsDisplayAsc = false;
     /**
      * When true, a tab selection keeps focus on the tab. When false, it moves focus into the grid
      * at mTargetClipSelection.
      */
     private boolean mIsNeedFocusTab;
     /**
      * Grid position of the clicked episode. It stays -1 when the dialog closes in any other way,
      * and cancel() uses this to choose its callback argument.
      */
     private int mCancelPosition = -1;
     /**
      * Grid position to select after the next tab change. markFirstIndexSelection and
      * getNextSelection fill it in.
      */
     private int mTargetClipSelection = 0;
     /**
      * Time of the last accepted key-down. It starts at -1, so the first interval is always far
      * above the 100 ms threshold.
      */
     private long mLastKeyDownTime = -1;


     public EpisodeSelectionDialog(Context context) {
          // The second argument is the dialog theme resource.
          super(context, 2131689507);
     }


     /**
      * Order matters here: views must be bound before any use, and adjustDisplay must set mTabSpan
      * before initTabs divides by it. All of this reads fields, so the setters have to run before
      * the dialog is first shown.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(2130968662);

          ButterKnife.bind(this);

          mRecycleTabs.setNextFocusRightId(R.id.grid_episodes);

          // The dialog itself handles grid clicks, so onItemClick can close the dialog before
          // forwarding the click.
          mGridEpisodes.setOnItemClickListener(this);
          mGridEpisodes.setOnKeyListener(mGridKeyListener);

          mGridEpisodes.setNextFocusLeftId(R.id.recycle_tabs);
          Drawable listSelector = ImageUtils.loadRes(2130837773);
          mGridEpisodes.setSelector(listSelector);

          mImgUpArrow.setNextFocusLeftId(R.id.recycle_tabs);
          mImgDownArrow.setNextFocusLeftId(R.id.recycle_tabs);

          // adjustDisplay and showUpdate depend only on fields set earlier. initTabs comes last
          // because it attaches the tab adapter, and that adapter's selection fills the grid.
          adjustDisplay();
          showUpdate();
          initTabs();
     }

     /**
      * The base cancel runs first, then the listener is told whether the close was a default one
      * (true, no episode clicked) or came from an item click (false). Because onItemClick calls
      * cancel before forwarding the click, the cancel listener always fires before the caller's
      * item click listener.
      */
     @Override
     public void cancel() {
          super.cancel();

          if(mCancelPosition >= 0){
               if(mOnCancelListener != null){
                    mOnCancelListener.onCancel(false);
               }
          }else{
               if(mOnCancelListener != null){
                    mOnCancelListener.onCancel(true);
               }
          }
     }

     /**
      * Drops key-down events that come less than 100 ms after the previous accepted one, which
      * limits how fast a held key can move focus or page through tabs. Only accepted key-downs
      * update mLastKeyDownTime. Key-up events always pass through.
      */
     @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
          if(event.getAction() == KeyEvent.ACTION_DOWN){
               long interval = System.currentTimeMillis() - mLastKeyDownTime;
               Log.d("EpisodeSelectionDialog", "==> dispatchKeyEvent: interval = " + interval);
               if(interval < 100){
                    return true;
               }

               mLastKeyDownTime = System.currentTimeMillis();
          }

          return super.dispatchKeyEvent(event);
     }

     /**
      * Sets the page size and grid shape for the two modes. Number mode uses 30 per tab in 10
      * columns, and title mode uses 9 per tab in 3 columns, so both give three rows per tab. The
      * container margins also change with the mode. The cast assumes the container sits in a
      * RelativeLayout.
      */
     private void adjustDisplay(){
          if(mIsDisplayNum){
               mTabSpan = 30;
               mGridEpisodes.setNumColumns(10);
               mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(2131363097));
               mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(2131363529));

               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearContainer.getLayoutParams();
               params.leftMargin = (int) getContext().getResources().getDimension(2131362063);
               params.rightMargin = (int) getContext().getResources().getDimension(2131363006);
               mLinearContainer.setLayoutParams(params);
          }else{
               mTabSpan = 9;
               mGridEpisodes.setNumColumns(3);
               mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().getDimension(2131363019));
               mGridEpisodes.setVerticalSpacing((int) getContext().getResources().getDimension(2131363529));

               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearContainer.getLayoutParams();
               params.leftMargin = (int) getContext().getResources().getDimension(2131363063);
               params.rightMargin = (int) getContext().getResources().getDimension(2131363796);
               mLinearContainer.setLayoutParams(params);
          }
     }

     /**
      * Fills the two header lines. In update-number mode, the first line shows the total episode
      * count, and the second shows the updated count unless it equals the total, in which case it
      * shows a fixed string. Otherwise, the first line shows the updated count, and the second
      * shows the title only when one is set. If the title is empty, the second line keeps its
      * layout text.
      */
     private void showUpdate(){
          if(mIsDisplayUpdateNum){
               if(mTvTotal != null){
                    mTvTotal.setText(String.format(getContext().getString(2131427526), mTotalEpisode));
               }

               if(mTvUpdate != null){
                    if(mUpdateEpisodeNum != mTotalEpisode){
                         mTvUpdate.setText(String.format(getContext().getString(2131428092),  "" + mUpdateEpisodeNum));
                    }else{
                         mTvUpdate.setText(getContext().getString(2131428091));
                    }
               }
          }else{
               if(mTvTotal != null){
                    mTvTotal.setText(String.format(getContext().getString(2131427797), "" + mUpdateEpisodeNum));
               }

               if(mTvUpdate != null){
                    if(mUpdateEpisodeNum != mTotalEpisode){
                         if(!TextUtils.isEmpty(mUpdateEpisodeTitle)){
                              mTvUpdate.setText(String.format(getContext().getString(2131428271), mUpdateEpisodeTitle));
                         }
                    }else{
                         mTvUpdate.setText(getContext().getString(2131428091));
                    }
               }
          }
     }

     /**
      * Builds one label per mTabSpan episodes, counted up to mUpdateEpisodeNum (not the total).
      * For example, with 65 updated episodes and a span of 30, there are ceil(65/30) = 3 tabs.
      * Ascending order gives "1-30", "31-60", "61-65". Descending gives "36-65", "6-35", "1-5",
      * because each end steps down by the span and the start is clamped to 1. With zero updated
      * episodes, no tabs are made and no grid adapter is ever set.
      */
     private void initTabs() {
          mTabCount = (int) Math.ceil(mUpdateEpisodeNum * 1f/ mTabSpan);
          if(mTabCount > 0){
               int tabsCount = 0;
               int firstTabIndex = 0;
               ArrayList<String> tabs = new ArrayList<>();
               for(int index = 0; index < mTabCount; index++){
                    int startIndex = 0;
                    int endIndex = 0;
                    if(mIsDisplayAsc){
                         startIndex = mTabSpan * index + 1;
                         endIndex = Math.min(startIndex + mTabSpan - 1, mUpdateEpisodeNum);
                    }else{
                         endIndex = mUpdateEpisodeNum - mTabSpan * index;
                         startIndex = Math.max(endIndex - mTabSpan + 1, 1);
                    }

                    tabsCount++;

                    tabs.add(startIndex + "-" + endIndex);
                    // Picks the tab whose range contains the last-watched episode. If none
                    // matches, the first tab (index 0) is used.
                    if(mLastWatchEpisode >= startIndex
                            && mLastWatchEpisode <= endIndex) {
                         firstTabIndex = index;
                    }
               }

               LogUtils.debug("EpisodeSelectionDialog", "==> initTabs.tabsCount = " + tabsCount
                       + "mLastWatchEpisode = " + mLastWatchEpisode + " firstTabIndex = " + firstTabIndex);
               TabAdapter adapter = new TabAdapter(tabs, mRecycleTabs.getHeight());
               mRecycleTabs.setAdapter(adapter);
               mRecycleTabs.setOnChildSelectedListener(mTabSelectedListener);

               // The target must be computed before the selection is requested, because the
               // selection callback reads mTargetClipSelection to place focus in the grid.
               markFirstIndexSelection(firstTabIndex);
               mRecycleTabs.setSelectedPositionSmooth(firstTabIndex);
          }
     }

     /**
      * Hides the up arrow on the first tab and the down arrow on the last. With a single tab, both
      * are hidden.
      */
     private void showArrow() {
          mImgUpArrow.setVisibility(mCurrentTabIndex == 0 ? View.INVISIBLE : View.VISIBLE);
          mImgDownArrow.setVisibility(mCurrentTabIndex == (mTabCount - 1) ? View.INVISIBLE : View.VISIBLE);
     }


     /**
      * Finds the grid position of the last-watched episode within the given tab's clip list. If it
      * is absent, mTargetClipSelection keeps its previous value, which is 0 on first use.
      */
     private void markFirstIndexSelection(int firstTabIndex) {
          List<VideoClip> videoClips = getTabVideoClips(firstTabIndex);
          if(videoClips != null){
               for(int index = 0; index < videoClips.size(); index++){
                    if(videoClips.get(index) != null && videoClips.get(index).getEpisodeIndex() == mLastWatchEpisode){
                         mTargetClipSelection = index;
                         break;
                    }
               }
          }
     }

     /**
      * Chooses where focus lands in a neighbouring tab after crossing its edge, keeping the same
      * column where possible. For example, with 10 columns and 25 clips in the target tab,
      * pageCount is 3 and lastRowColumn is 24 % 10 = 4. Moving down from column 7 lands on
      * position 7 in the first row. Moving up from column 7 finds column 7 past the last row's end
      * (4), so it lands on the last clip, 24. Moving up from column 3 lands on (3-1)*10+3 = 23.
      */
     private int getNextSelection(int currentSelection, boolean isKeyDown, List<VideoClip> videoClips){
          int targetSelection;
          if(currentSelection >= 0){
               // This counts rows of the target tab's clips, not pages.
               int pageCount = (int) Math.ceil(videoClips.size() * 1f / mGridEpisodes.getNumColumns());
               int lastRowColumn = (videoClips.size() - 1) % mGridEpisodes.getNumColumns();
               int currentPageColIndex = currentSelection % mGridEpisodes.getNumColumns();
               if(isKeyDown){
                    if(pageCount > 1){
                         //直接定位到下一页第一行的数据
                         targetSelection = currentPageColIndex;
                    }else{
                         //少于一页时，分最后一列和非最后一列
                         if(lastRowColumn >= currentPageColIndex){
                              targetSelection = currentPageColIndex;
                         }else{
                              //剧集少于列数的时候，定位到最后一个焦点
                              targetSelection = lastRowColumn;
                         }
                    }
               }else{
                    //落到上一页最后一行同等列数数据焦点上
                    if(lastRowColumn >= currentPageColIndex){
                         targetSelection = (pageCount - 1) * mGridEpisodes.getNumColumns() + currentPageColIndex;
                    }else{
                         //剧集少于列数的时候，定位到最后一个焦点
                         targetSelection = videoClips.size() - 1;
                    }
               }
          }else{
               // A negative current selection, meaning nothing is selected in the grid, falls back
               // to the first item.
               targetSelection = 0;
          }

          return targetSelection;
     }

     /**
      * Returns the clips of one tab, using the same range rules as the labels in initTabs, so tab
      * labels and grid contents match. The result is never null, and it is empty when there are no
      * clips.
      */
     private ArrayList<VideoClip> getTabVideoClips(int index){
          ArrayList<VideoClip> result = new ArrayList<>();
          if(mVideoClips == null || mVideoClips.size() <= 0){
               return result;
          }

          int startIndex;
          int endIndex;
          if(mIsDisplayAsc){
               startIndex = mTabSpan * index + 1;
               endIndex = Math.min((index + 1) * mTabSpan, mUpdateEpisodeNum);
          }else{
               endIndex = mUpdateEpisodeNum - mTabSpan * index;
               startIndex = Math.max(endIndex - mTabSpan + 1, 1);
          }

          // Null clips are skipped. The loop stops at the first clip past the range end, so
          // mVideoClips is expected in ascending episode order.
          for(int clipIndex = 0; clipIndex < mVideoClips.size(); clipIndex++){
               VideoClip videoClip = mVideoClips.get(clipIndex);
               if(videoClip != null){
                    final int episodeIndex = videoClip.getEpisodeIndex();
                    if(episodeIndex >= startIndex && episodeIndex <= endIndex){
                         result.add(videoClip);
                    }else if(episodeIndex > endIndex){
                         break;
                    }
               }
          }

          // In descending mode, the grid lists the tab's episodes from highest to lowest, matching
          // the label order.
          if(!mIsDisplayAsc){
               Collections.reverse(result);
          }

          return result;
     }

     /**
      * The position must be stored before cancel() so that cancel reports a non-default close.
      */
     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          mCancelPosition = position;

          cancel();

          if(mOnItemClickListener != null){
               mOnItemClickListener.onItemClick(parent, view, position, id);
          }
     }

     private void setCancelListener(OnCancelListener onCancelListener){
          mOnCancelListener = onCancelListener;
     }

     /**
      * Blocking the tab column's focus while a page change moves its selection keeps the grid as
      * the focus owner. The grid's left-edge handler unblocks it before handing focus back.
      */
     private void forbidTabRequestFocus(boolean isForbidden){
          if(isForbidden){
               mRecycleTabs.setFocusable(false);
               mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
          }else{
               mRecycleTabs.setFocusable(true);
               mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
          }
     }

     private boolean isFirstPage(){
          return mCurrentTabIndex == 0;
     }

     private boolean isLastPage(){
          // Compares the current tab with the last tab computed in initTabs.
          return (mRecycleTabs != null) && ((mTabCount - 1) == mCurrentTabIndex);
     }

     public interface OnCancelListener{
          /**
           * isDefault is true when the dialog closed without an episode click.
           */
          void onCancel(boolean isDefault);
     }

     /**
      * Collects the same values as the dialog setters and applies them in build. Its ascending
      * default is true, while the dialog field defaults to false. build always calls
      * setDisplayCustoms, so the Builder's values win.
      */
     public static class Builder{
          private boolean isDisplayNum = true;
          private boolean isDisplayUpdateNum = true;
          private boolean isDisplayAsc = true;

          private AdapterView.OnItemClickListener onItemClickListener;
          private OnCancelListener onCancelListener;

          private int updateEpisodeNum;
          private String updateEpisodeTitle;
          private int totalEpisode;
          private int lastWatchEpisode;
          private List<VideoClip> videoClips;
          private List<EpisodeMark> episodeMarks;

          public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
               this.onItemClickListener = onItemClickListener;
               return this;
          }

          public Builder setUpdateEpisodeNum(int updateEpisodeNum){
               this.updateEpisodeNum = updateEpisodeNum;
               return this;
          }

          public Builder setUpdateEpisodeTitle(String updateEpisodeTitle){
               this.updateEpisodeTitle = updateEpisodeTitle;
               return this;
          }

          public Builder setTotalEpisode(int totalEpisode){
               this.totalEpisode = totalEpisode;
               return this;
          }

          public Builder setLastWatchEpisode(int lastWatchEpisode){
               this.lastWatchEpisode = lastWatchEpisode;
               return this;
          }

          public Builder setVideoClips(List<VideoClip> videoClips){
               this.videoClips = videoClips;
               return this;
          }

          public Builder setDisplayCustoms(boolean isDisplayNum, boolean isDisplayUpdateNum, boolean isDisplayAsc){
               this.isDisplayNum = isDisplayNum;
               this.isDisplayUpdateNum = isDisplayUpdateNum;
               this.isDisplayAsc = isDisplayAsc;
               return this;
          }

          public Builder setEpisodeMarks(List<EpisodeMark> episodeMarks){
               this.episodeMarks = episodeMarks;
               return this;
          }

          public Builder setOnCancelListener(OnCancelListener onCancelListener){
               this.onCancelListener = onCancelListener;
               return this;
          }

          /**
           * Creates the dialog but does not show it. The caller shows it, which triggers onCreate
           * with these values already in place.
           */
          public EpisodeSelectionDialog build(Context context){
               EpisodeSelectionDialog selectionDialog = new EpisodeSelectionDialog(context);
               selectionDialog.setOnItemClickListener(onItemClickListener);
               selectionDialog.setUpdateEpisodeNum(updateEpisodeNum);
               selectionDialog.setUpdateEpisodeTitle(updateEpisodeTitle);
               selectionDialog.setTotalEpisode(totalEpisode);
               selectionDialog.setLastWatchEpisode(lastWatchEpisode);
               selectionDialog.setVideoClips(videoClips);
               selectionDialog.setEpisodeMarks(episodeMarks);
               selectionDialog.setDisplayCustoms(isDisplayNum, isDisplayUpdateNum, isDisplayAsc);
               selectionDialog.setCancelListener(onCancelListener);

               return selectionDialog;
          }
     }

     public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
          mOnItemClickListener = onItemClickListener;
     }

     public void setUpdateEpisodeNum(int updateEpisodeNum) {
          mUpdateEpisodeNum = updateEpisodeNum;
     }

     public void setUpdateEpisodeTitle(String updateEpisodeTitle) {
          mUpdateEpisodeTitle = updateEpisodeTitle;
     }

     public void setTotalEpisode(int totalEpisode) {
          mTotalEpisode = totalEpisode;
     }

     public void setLastWatchEpisode(int lastWatchEpisode) {
          mLastWatchEpisode = lastWatchEpisode;
     }

     public void setVideoClips(List<VideoClip> videoClips) {
          mVideoClips = videoClips;
     }

     public void setEpisodeMarks(List<EpisodeMark> episodeMarks) {
          mEpisodeMarks = episodeMarks;
     }

     public void setDisplayCustoms(boolean isDisplayNum, boolean isDisplayUpdateNum, boolean isDisplayAsc) {
          this.mIsDisplayNum = isDisplayNum;
          this.mIsDisplayUpdateNum = isDisplayUpdateNum;
          this.mIsDisplayAsc = isDisplayAsc;
     }

     /**
      * Handles D-pad paging in the grid. Down on the last row or up on the first row switches to
      * the next or previous tab and keeps focus in the grid. Left on the first column moves focus
      * to the tabs. All other keys return false, so the GridView moves within the page as normal.
      */
     private View.OnKeyListener mGridKeyListener = new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
               LogUtils.debug("EpisodeSelectionDialog", "==> mGridKeyListener onKey."
                  +" view = " + v + " keyCode = ");
               boolean result = false;
               boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;

               if(isKeyDown){
                    int numColumns = mGridEpisodes.getNumColumns();
                    int index = mGridEpisodes.getSelectedItemPosition();
                    int count = mGridEpisodes.getCount();

                    // Rows and columns come from the selected position. For example, with 10
                    // columns and 25 items, position 23 is row 2, column 3, and row 2 is the last
                    // row because (25-1)/10 = 2.
                    int curRow = index / numColumns;
                    int curColumn = index % numColumns;
                    boolean isFirstRow = curRow == 0;
                    boolean isLastRow = curRow == (count - 1) / numColumns;
                    boolean isFirstColumn = curColumn == 0;
                    LogUtils.debug("EpisodeSelectionDialog", "index = " + index + " row = " + curRow  + " isFirstRow = " + isFirstRow + " isLastRow = " + isLastRow + " isFirstColumn = " + isFirstColumn);
                    if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                         if(isLastRow){
                              // On the last tab, the key is consumed so focus does not leave the
                              // grid.
                              if(isLastPage()){
                                   result = true;
                              }else{
                                   forbidTabRequestFocus(true);
                                   mCurrentTabView.setChecked(false);

                                   // mIsNeedFocusTab is cleared and the target is computed on the
                                   // next tab's clips before the tab change is requested. The
                                   // selection callback then uses both to refill the grid and
                                   // select the matching cell.
                                   mIsNeedFocusTab = false;
                                   mTargetClipSelection = getNextSelection(index, true, getTabVideoClips(mCurrentTabIndex + 1));
                                   mRecycleTabs.setSelectedPositionSmooth(mCurrentTabIndex + 1);
                                   result = true;
                              }
                         }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                         if(isFirstRow){
                              if(isFirstPage()){
                                   // On the first tab, up at the top row is consumed to keep focus
                                   // in the grid.
                                   result = true;
                              }else{
                                   forbidTabRequestFocus(true);
                                   mCurrentTabView.setChecked(false);

                                   mIsNeedFocusTab = false;
                                   mTargetClipSelection = getNextSelection(index, false, getTabVideoClips(mCurrentTabIndex - 1));
                                   mRecycleTabs.setSelectedPositionSmooth(mCurrentTabIndex - 1);
                                   result = true;
                              }
                         }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isFirstColumn){
                         // Tab focus is unblocked first, because an earlier page change may have
                         // left the tab column unfocusable, and requestFocus would then fail.
                         forbidTabRequestFocus(false);
                         mRecycleTabs.requestFocus();
                         result = true;
                    }
               }

               return result;
          }
     };

     /**
      * Runs whenever a tab becomes selected, whether from initTabs, a tab key or a grid page
      * change. It checks the tab, records it as current and loads its clips into the grid. On the
      * first call it creates the grid adapter; afterwards it only replaces the adapter's list.
      */
     private OnChildSelectedListener mTabSelectedListener = new OnChildSelectedListener() {

          @Override
          public void onChildSelected(ViewGroup parent, View view, int position, long id) {
               RadioButton rbTabs = (RadioButton) view;
               rbTabs.setChecked(true);

               Log.d("EpisodeSelectionDialog", "onChildSelected(): position = " + position + " text = " + rbTabs.getText());
               mCurrentTabIndex = position;
               mCurrentTabView = rbTabs;

               if(mGridEpisodes.getAdapter() == null){
                    mGridEpisodes.setAdapter(new IndexSelectionAdapter(getContext(), getTabVideoClips(position), mEpisodeMarks, mLastWatchEpisode, mIsDisplayNum));
               }else {
                    IndexSelectionAdapter adapter = (IndexSelectionAdapter) mGridEpisodes.getAdapter();
                    adapter.setCurTabVideoClips(getTabVideoClips(position));
               }

               // When the tabs drove the change, focus stays on the new tab. When the grid drove
               // it or the dialog just opened, the grid takes focus at the precomputed target.
               if(mIsNeedFocusTab){
                  view.requestFocus();
               }else{
                    mGridEpisodes.requestFocus();
                    mGridEpisodes.setSelection(mTargetClipSelection);
               }

               showArrow();
          }
     };

     /**
      * Supplies one radio button per range label to the tab column. The parentHeight argument is
      * accepted but not stored.
      */
     class TabAdapter extends RecyclerView.Adapter<TabHolder>{
          private List<String> tabs;

          TabAdapter(List<String> tabs, int parentHeight) {
               this.tabs = tabs;
          }

          @Override
          public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
               RadioButton radioBtn = (RadioButton) LayoutInflater.from(parent.getContext()).inflate(2130968682, parent, false);
               return new TabHolder(radioBtn);
          }

          @Override
          public void onBindViewHolder(final TabHolder holder, final int position) {
               View itemView = holder.itemView;
               itemView.setVisibility(View.VISIBLE);

               holder.mRadioButton.setText(tabs.get(position));

               ImageUtils.loadRes(2130837772, holder.mRadioButton);
               final RadioButton btn = holder.mRadioButton;
               btn.setChecked(false);
               btn.setText(tabs.get(position));
               // Each tab's key handler moves within the tab column itself, setting
               // mIsNeedFocusTab so the selection callback leaves focus on the new tab. Up and
               // down are consumed even at the ends, so focus never leaves the column vertically.
               // Right always enters the grid at position 0.
               btn.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                         if(event.getAction() == KeyEvent.ACTION_DOWN){
                              if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                                   mGridEpisodes.requestFocus();
                                   mGridEpisodes.setSelection(0);
                                   return true;
                              }

                              if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                                   if(position < (mTabCount - 1)){
                                        btn.setChecked(false);

                                        mIsNeedFocusTab = true;
                                        mRecycleTabs.setSelectedPositionSmooth(position + 1);
                                   }
                                   return true;
                              }

                              if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                                   if(position >= 1){
                                        btn.setChecked(false);

                                        mIsNeedFocusTab = true;
                                        mRecycleTabs.setSelectedPositionSmooth(position - 1);
                                   }
                                   return true;
                              }
                         }
                         return false;
                    }
               });
          }

          @Override
          public int getItemCount() {
               return tabs != null ? tabs.size() : 0;
          }
     }


     class TabHolder extends RecyclerView.ViewHolder{
          RadioButton mRadioButton;

          public TabHolder(RadioButton itemView) {
               super(itemView);
               mRadioButton = itemView;
          }
     }

     /**
      * Grid adapter for one tab's clips. It inflates a number cell or a title-and-description cell
      * depending on the mode fixed at construction, and it highlights the last-watched episode.
      */
     public class IndexSelectionAdapter extends BaseAdapter {
          private Context mContext;
          private List<VideoClip> mCurTabVideoClips;
          private List<EpisodeMark> mEpisodeMarks;
          private int mLastWatchIndex;
          private boolean mIsDisplayNum;


          public IndexSelectionAdapter(Context context, List<VideoClip> curTabVideoClips, List<EpisodeMark> episodeMarks, int lastWatchIndex, boolean isDisplayNum) {
               mContext = context;
               mCurTabVideoClips = curTabVideoClips;
               mEpisodeMarks = episodeMarks;
               mLastWatchIndex = lastWatchIndex;
               mIsDisplayNum = isDisplayNum;
          }

          @Override
          public int getCount() {
               // The list is never null here, since it always comes from getTabVideoClips.
               return mCurTabVideoClips.size();
          }

          @Override
          public Object getItem(int position) {
               return mCurTabVideoClips.get(position);
          }

          @Override
          public long getItemId(int position) {
               return position;
          }

          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
               if(convertView == null){
                    if(mIsDisplayNum){
                         convertView = LayoutInflater.from(mContext).inflate(2130968680, parent, false);
                    }else{
                         convertView = LayoutInflater.from(mContext).inflate(2130968679, parent, false);
                    }
               }

               VideoClip videoClip = mCurTabVideoClips.get(position);
               final int episodeIndex = videoClip.getEpisodeIndex();
               // The cell's view id is set to the episode number.
               convertView.setId(episodeIndex);
               if(mIsDisplayNum){
                    TextView videoIndex = (TextView) convertView.findViewById(R.id.tv_number);
                    videoIndex.setText(String.valueOf(episodeIndex));
               }else{
                    TextView  videoTitle = (TextView)  convertView.findViewById(R.id.tv_video_title);
                    TextView videoDesc = (TextView) convertView.findViewById(R.id.tv_video_desc);
                    videoTitle.setText(videoClip.getVideoTitle());
                    videoDesc.setText(videoClip.getVideoDesc());
               }

               ImageView ivMark = (ImageView) convertView.findViewById(R.id.iv_mark);
               ivMark.setImageDrawable(null);
               String markId = videoClip.getMarkId();
               String markUrl = getMarkUrl(markId);
               if(!TextUtils.isEmpty(markUrl)){
                    ImageUtils.loadImageView(markUrl, ivMark);
                    ivMark.setVisibility(View.VISIBLE);
               }else{
                    ivMark.setVisibility(View.INVISIBLE);
               }

               // The last-watched episode gets a distinct background, and all other cells get the
               // normal one. The else branch is what clears the highlight on a reused cell.
               if(mLastWatchIndex == episodeIndex){
                    convertView.setBackgroundResource(2130837770);
               }else{
                    convertView.setBackgroundResource(2131755224);
               }

               return convertView;
          }

          /**
           * Replaces the shown clips and refreshes the grid. Called when the selected tab changes.
           */
          public void setCurTabVideoClips(List<VideoClip> curTabVideoClips) {
               mCurTabVideoClips = curTabVideoClips;
               notifyDataSetChanged();
          }

          /**
           * Finds the picture of the first mark whose id equals the clip's mark id. It returns an
           * empty string when the id is empty, there are no marks, or nothing matches, and getView
           * then hides the mark image.
           */
          private String getMarkUrl(String markId){
               String markUrl = "";

               if(!TextUtils.isEmpty(markId)){
                    if(mEpisodeMarks != null && mEpisodeMarks.size() > 0){
                         for(EpisodeMark episodeMark: mEpisodeMarks){
                              if(markId.equals(episodeMark.getId())){
                                   markUrl = episodeMark.getPic();
                                   break;
                              }
                         }
                    }
               }

               return markUrl;
          }
     }

}
