/*
 * Builds a TV screen that narrows one category's programmes by condition lists and a sort choice,
 * and shows the results in a paged poster wall. onCreate builds the views, then reads the intent;
 * an optional "param" string can replace the category and search type and preselect conditions.
 * The retrieve conditions are fetched, checked and turned into one ListView per condition, and
 * preselections are applied. After that, page 1 of programmes is requested and programmeCallBack
 * fills the wall. selectedMap (condition type to selected row, 0 being an inserted "all" row) and
 * quickCategoryTV (the sort button) are shared by the adapters, the request builder and the
 * summary text.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionItem;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionList;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as click handler for the sort buttons, item click and selection listener for the
 * condition lists, and page, poster-click and focus-animation listener for the poster wall.
 */
public class EntertainmentFilterActivity extends OnlineVideoBaseActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemSelectedListener,
			OnFocusedViewAnimationExecutor,
			OnPageChangedListener,
			OnPosterClickListener,
			PageIndexListener {
	/**
	 * Category whose conditions and programmes are fetched. It comes from the "CategoryCode" extra
	 * unless the "param" extra overrides it, and it is also sent as the QoS content code.
	 */
	private String parentCode;
	/**
	 * Must be non-null before conditions are fetched; "EPISODE" (any case) becomes search type "1"
	 * in requests, anything else "0".
	 */
	private String searchType;
	/**
	 * Last page index sent to the server; onNextPage asks for this value plus one.
	 */
	private int requestPageIndex = 1;
	/**
	 * Page last reported by showIndex, reset to 0 when a new query starts; programmeCallBack adds
	 * data at showPageIndex + 1.
	 */
	private int showPageIndex = 0;
	private MultiPosterWallImplWithAdapter<Item> videoContentHolder;

	TextView newestTextView, hotestTextView, scoreTextView;
	TextView filterTextView;
	TextView noVideoTV;
	private TextView indexTextView;
	View forwardArrow;
	View nextArrow;
	/**
	 * Currently chosen sort button; getRetrievePrograme maps its view id to the sort value.
	 */
	TextView quickCategoryTV;
	/**
	 * Set by setListViewDatas. When List is null, the fixed Tag, Area and IssueYear lists are
	 * used; otherwise the generic List entries are used.
	 */
	RetrieveConditions retrieveConditions;
	/**
	 * Maps a condition type to the selected row of its ListView. Row 0 is the "all" item that
	 * generateRetrieval inserts, so indices here always count that row.
	 */
	HashMap<String, Integer> selectedMap = new HashMap<String, Integer>();
	/**
	 * One cover image per condition type, shown by onItemSelected only while that list is
	 * scrolled.
	 */
	HashMap<String, ImageView> upCoverImageMap = new HashMap<String, ImageView>();
	/**
	 * Key code of the most recent dispatched key event of any action, read by onKeyEventDown.
	 */
	int lastUpDownAction;
	LinearLayout tagNameLayout = null;
	/**
	 * Holds one ListView per condition in creation order; the child index is what left/right
	 * navigation and the arrow buttons' fixed positions 0, 1 and 2 refer to.
	 */
	LinearLayout tagListLayout = null;
	LinearLayout tagListCoverLayout = null;
	private FocusAnimationUtils mFocusAnimationUtils;

	private ImageView arrow_down_tag;
	private ImageView arrow_down_area;
	private ImageView arrow_down_issueyear;

	private ImageView arrow_up_tag;
	private ImageView arrow_up_area;
	private ImageView arrow_up_issueyear;

	/**
	 * Keys are condition types and values are codes; IssueYear values are normalised by
	 * formatYear. Cleared after the first programme response.
	 */
	private HashMap<String, String> mlastParams;  // default filter values passed in through the "param" extra

	@Override
	public boolean allowScreenSaver() {
		return true;
	}

	/**
	 * Left empty; sendPageVisitedQosLog fills its record itself.
	 */
	@Override
	protected void setPageVisitedLogParam() {
	}

	/**
	 * Reports the page visit with the category code as content code and category, plus enter and
	 * leave times kept by the base activity.
	 */
	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:EntertainmentFilterActivity", "sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("EnterFilterPage");
		qosLog.setPageType(2);
		qosLog.setContentType(1);
		qosLog.setContentCode(parentCode);
		qosLog.setContentCategory(parentCode);
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}

	/**
	 * Holds the activity only weakly, so a pending delayed message does not keep a finished
	 * activity alive; the message is dropped if the activity is gone.
	 */
	private static final class FilterHandler extends Handler {
		private final WeakReference<EntertainmentFilterActivity> mActivityWeakReference;

		FilterHandler(EntertainmentFilterActivity activity) {
			mActivityWeakReference = new WeakReference<EntertainmentFilterActivity>(
					activity);
		}

		public void handleMessage(Message msg) {
			EntertainmentFilterActivity activity = mActivityWeakReference.get();
			if (activity != null) {
				switch (msg.what) {
					case 1003 :
						// Message 1003 is sent 300 ms after initView. It moves the initial focus
						// to the "newest" sort button, but not when the poster wall has already
						// taken focus (as it does after preselected conditions).
						if (!activity.videoContentHolder.hasFocus()) {
							activity.newestTextView.requestFocusFromTouch();
						}
						break;
				}
			}
		}
	}

	/**
	 * Receives the condition lists. A valid result builds the lists; then either dealOutCondition
	 * applies the preselection or page 1 is requested directly, and both paths request page 1
	 * once. A null, failed or invalid result shows an error dialog and exits.
	 */
	private EpgDataCallBack conditionsCallBack = new EpgDataCallBack() {
		@Override
		public void onReceiveEpgData(BesTVResult result) {
			if (result == null) {
				showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
			} else {
				if (result.isSuccessed() && result.getResultObj() != null) {
					RetrieveConditions conditions = (RetrieveConditions) result.getResultObj();
					boolean isCorrect = isRetrieveConditionsCorrect(conditions);
					if (isCorrect) {
						setListViewDatas(conditions);
						if(mlastParams != null && mlastParams.size() > 0){
							dealOutCondition(conditions);
						}else{
							getRetrievePrograme(1);
						}

					} else {
						LogUtils.error("conditionsCallBack", "RetrieveConditions itemResult = " + conditions.toString());
						showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
					}
				} else {
					// The server's result code and message are turned into the text shown in the
					// dialog.
					showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL,
							EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	/**
	 * selectedMap is cleared before the fetch so that only entries from generateRetrieval and the
	 * preselection remain. The full-screen loading shown here is hidden only by programmeCallBack.
	 */
	private void getData() {
		selectedMap.clear();
		Intent intent = getIntent();
		parentCode = intent.getStringExtra("CategoryCode");
		searchType = intent.getStringExtra("SearchType");
		checkOutParam(intent.getStringExtra("param"));
		if (parentCode == null || searchType == null) {
			showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL);
		} else {
			showFullScreenLoading();
			OttDataManager.INSTANCE.getRetrieveConditions(parentCode, conditionsCallBack);
		}
	}

	/**
	 * Expected form is "category|searchType|Type=code|Type=code...", split on '|' with limit -1 so
	 * empty fields are kept. For example, "cat|EPISODE|Tag=a|IssueYear=2001,2005" gives parentCode
	 * "cat", searchType "EPISODE" and mlastParams {Tag=a, IssueYear=2001|2005}. With fewer than
	 * two fields, nothing changes.
	 */
	private void checkOutParam(String param) {
		LogUtils.debug("param="+param);
		if(!TextUtils.isEmpty(param)){
			String[] childParams = param.split("\\|",-1);
			if(childParams.length >= 2){
				parentCode = childParams[0];
				searchType = childParams[1];
				if(childParams.length >= 3){
					mlastParams = new HashMap<>();
					for(int i = 2 ; i < childParams.length ; i++){
						// A field must split into exactly two parts. "Tag=" splits to one part
						// because trailing empty strings are dropped, and "a=b=c" splits to three,
						// so both are skipped.
						String[] conditionParts = childParams[i].split("=");
						if(conditionParts.length == 2){
							// The key is matched ignoring case but stored as written.
							if("IssueYear".equalsIgnoreCase(conditionParts[0])){
								mlastParams.put(conditionParts[0],formatYear(conditionParts[1]));
							}else{
								mlastParams.put(conditionParts[0],conditionParts[1]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns a comma list into a '|' list ("2001,2005" becomes "2001|2005") and repeats a single
	 * year as a range ("2001" becomes "2001|2001"). Null or empty input is returned unchanged;
	 * every comma is replaced, so "a,b,c" becomes "a|b|c".
	 */
	private String formatYear(String year){
		if(!TextUtils.isEmpty(year)){
			String[] yearPart = year.split(",");
			if(yearPart.length > 1){
				year = year.replace(',', '|');
			}else{
				year = year.concat("|").concat(year);
			}
		}
		return year;
	}

	/**
	 * The "newest" button starts highlighted and is stored in quickCategoryTV, so the first query
	 * uses sort "0". The three sort buttons are chained left and right explicitly.
	 */
	private void initView() {
		View mainView = LayoutInflater.from(this).inflate(R.layout.entertainmentfilter, null);
		setContentView(mainView);
		mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
		mFocusAnimationUtils.setAnimationFlag(2);
		VoiceHoverListenerImpl mVoiceHoverListenerImpl = new VoiceHoverListenerImpl(1);

		indexTextView = ((TextView) findViewById(R.id.indexTextView));
		forwardArrow = findViewById(R.id.page_up);
		forwardArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));
		nextArrow = findViewById(R.id.page_down);
		nextArrow.setOnHoverListener(new VoiceHoverListenerImpl(1));

		filterTextView = (TextView) findViewById(R.id.filter_textView);
		noVideoTV = (TextView) findViewById(R.id.no_videoTextview);
		newestTextView = (TextView) findViewById(R.id.tv_0);
		ImageUtils.loadRes(R.drawable.entertainmentfilter_sort_selector, newestTextView);
		hotestTextView = (TextView) findViewById(R.id.tv_1);
		ImageUtils.loadRes(R.drawable.entertainmentfilter_normal, hotestTextView);
		scoreTextView = (TextView) findViewById(R.id.tv_2);
		ImageUtils.loadRes(R.drawable.entertainmentfilter_normal, scoreTextView);

		// Each sort button's up-focus points to itself, so Up on the sort row keeps focus there.
		newestTextView.setNextFocusUpId(R.id.tv_0);
		hotestTextView.setNextFocusUpId(R.id.tv_1);
		scoreTextView.setNextFocusUpId(R.id.tv_2);

		newestTextView.setOnClickListener(EntertainmentFilterActivity.this);
		newestTextView.setOnHoverListener(mVoiceHoverListenerImpl);
		newestTextView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		hotestTextView.setOnClickListener(EntertainmentFilterActivity.this);
		hotestTextView.setOnHoverListener(mVoiceHoverListenerImpl);
		scoreTextView.setOnClickListener(EntertainmentFilterActivity.this);
		scoreTextView.setOnHoverListener(mVoiceHoverListenerImpl);
		quickCategoryTV = newestTextView;

		newestTextView.setNextFocusRightId(R.id.tv_1);
		hotestTextView.setNextFocusRightId(R.id.tv_2);
		hotestTextView.setNextFocusLeftId(R.id.tv_0);
		scoreTextView.setNextFocusLeftId(R.id.tv_1);


		tagNameLayout = (LinearLayout) findViewById(R.id.filter_tag_name_layout);
		tagListLayout = (LinearLayout) findViewById(R.id.filter_tag_layout);
		tagListCoverLayout = (LinearLayout) findViewById(R.id.filter_tag_cover_layout);
		new FilterHandler(this).sendEmptyMessageDelayed(1003, 300L);
		initListArrow();
		initVideoContent();
	}

	/**
	 * The arrow images for the first three lists (positions 0, 1, 2 as Tag, Area, IssueYear) each
	 * move that list's selection by one row via filterHoverClick, which re-runs the query.
	 */
	private void initListArrow(){
		arrow_down_tag = (ImageView) findViewById(R.id.arrow_down_tag);
		arrow_down_area = (ImageView) findViewById(R.id.arrow_down_area);
		arrow_down_issueyear = (ImageView) findViewById(R.id.arrow_down_issueyear);

		arrow_up_tag = (ImageView) findViewById(R.id.arrow_up_tag);
		arrow_up_area = (ImageView) findViewById(R.id.arrow_up_area);
		arrow_up_issueyear = (ImageView) findViewById(R.id.arrow_up_issueyear);

		setImageOnHoverListerner(arrow_down_tag,R.drawable.entertainmentfilter_downbig);
		arrow_down_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("Tag", 0,false);
			}
		});
		setImageOnHoverListerner(arrow_down_area,R.drawable.entertainmentfilter_downbig);
		arrow_down_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("Area", 1,false);
			}
		});
		setImageOnHoverListerner(arrow_down_issueyear,R.drawable.entertainmentfilter_downbig);
		arrow_down_issueyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("IssueYear", 2,false);
			}
		});
		setImageOnHoverListerner(arrow_up_tag,R.drawable.entertainmentfilter_upbig);
		arrow_up_tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("Tag", 0,true);
			}
		});
		setImageOnHoverListerner(arrow_up_area,R.drawable.entertainmentfilter_upbig);
		arrow_up_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("Area", 1,true);
			}
		});
		setImageOnHoverListerner(arrow_up_issueyear,R.drawable.entertainmentfilter_upbig);
		arrow_up_issueyear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterHoverClick("IssueYear", 2,true);
			}
		});
	}

	/**
	 * Reads the current row from selectedMap and un-highlights it if its view is on screen (child
	 * index = row minus first visible position). It then moves one row within 0 to count-1, stores
	 * and highlights the new row, updates the summary and requests page 1. Scrolling by one row
	 * height happens going up while the list is scrolled, or going down from row 7 or later; for
	 * example, row 7 down scrolls one row and selects row 8.
	 */
	private void filterHoverClick(String filterType,int posInListLayout,boolean isUP){
		int pos = selectedMap.get(filterType);
		ListView selected_list = ((ListView) tagListLayout
				.getChildAt(posInListLayout));

		if (selected_list.getChildAt(pos
				- selected_list.getFirstVisiblePosition()) != null) {
			TextView selectedTextView = (TextView) selected_list.getChildAt(
					pos - selected_list.getFirstVisiblePosition()).findViewById(
					R.id.filter_item_string);
			ImageUtils.loadRes(R.drawable.entertainmentfilter_item_normal,
					selectedTextView);
			selectedTextView.setTextColor(getResources().getColorStateList(
					R.color.filter_text_color_selector));
		}
		int itemHeight = selected_list.getChildAt(
				selected_list.getFirstVisiblePosition()).getHeight();
		if (isUP) {
			if (pos != 0) {
				if (selected_list.getScrollY() > 0)
					selected_list.scrollBy(0, -itemHeight);
				pos--;
			}
		} else {
			if (pos != selected_list.getCount() - 1) {
				if (pos >= 7)
					selected_list.scrollBy(0, itemHeight);
				pos++;
			}
		}
		selected_list.requestFocusFromTouch();
		selected_list.setSelection(pos);
		selectedMap.put(filterType, pos);
		TextView textView = (TextView) (selected_list.getChildAt(pos))
				.findViewById(R.id.filter_item_string);
		textView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		ImageUtils.loadRes(R.drawable.entertainmentfilter_item_selector,
				textView);
		filterTextView.setText(getFilterText());
		getRetrievePrograme(1);

	}

	/**
	 * Hover enter shows the given drawable and hover exit restores the app_sel_tra color; only
	 * these two events are reported as handled, so other hover events continue to default
	 * handling.
	 */
	private void setImageOnHoverListerner(final ImageView img,final int resid){
		img.setOnHoverListener(new View.OnHoverListener() {

			public boolean onHover(View v, MotionEvent event) {
				boolean handled = true;
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_HOVER_ENTER:
						img.setBackgroundResource(resid);
						break;
					case MotionEvent.ACTION_HOVER_EXIT:
						img.setBackgroundResource(R.color.app_sel_tra);
						break;
					default:
						handled = false;
						break;
				}
				return handled;
			}

		});
	}

	/**
	 * Creates the poster wall with its adapter and registers this activity for page index, page
	 * change, poster click and focus animation callbacks before adding it to the container.
	 */
	private void initVideoContent() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.filter_content_container);
		ItemPosterWallAdapter itemPosterWallAdapter = new ItemPosterWallAdapter(
				new PosterWallParams(2, 4, 20, 20));
		videoContentHolder = new MultiPosterWallImplWithAdapter<Item>(this, itemPosterWallAdapter);
		videoContentHolder.setPageIndexListener(this);
		videoContentHolder.setOnPageChangedListener(this);
		videoContentHolder.setOnItemClickListener(this);
		videoContentHolder.setOnPageChangedListener(this);
		videoContentHolder.setGridFocusedViewAnimationExecutor(this);
		frameLayout.addView(videoContentHolder);
	}

	/**
	 * 处理外部的筛选条件
	 * @param conditions
	 */
	private void dealOutCondition(RetrieveConditions conditions){
		// Fills selectedMap with the rows matching the preselected codes; the match result is not
		// used here. For every list in selectedMap, the ListView is found by its type tag and the
		// scroll and selection are posted. Posting waits until the list has laid out children,
		// which getChildAt needs for the row height.
		checkReturnMatchFactor();
		Iterator<Map.Entry<String, Integer>> iterator =  selectedMap.entrySet().iterator();
		while(iterator.hasNext()){
			final Map.Entry<String, Integer> entry = iterator.next();
			String type = entry.getKey();
			final ListView v = (ListView)tagListLayout.findViewWithTag(type);
			final int pos = entry.getValue();
			if(v != null){
				v.post(new Runnable() {
					@Override
					public void run() {
						int itemHeight = v.getChildAt(v.getFirstVisiblePosition()).getHeight();
						// From row 8 on, the list scrolls by (pos - 7) rows so the row is visible,
						// for example row 10 scrolls 3 rows.
						if (pos >= 8)
							v.scrollBy(0,(pos - 8 + 1) * itemHeight);
						v.setSelection(pos);
					}
				});
			}
		}
		filterTextView.setText(getFilterText());
		getRetrievePrograme(1);
	}

	/**
	 * For each preselected type with a non-empty code, finds the row whose Code equals it. Rows
	 * are counted after the inserted "all" row, so they match ListView positions. Matches are
	 * collected in a temporary map and merged at the end; types without a match keep their row 0
	 * from generateRetrieval. Returns true only when every non-empty code matched, e.g. {Tag=a,
	 * Area=x} with no Area "x" gives false but still selects Tag.
	 */
	private boolean checkReturnMatchFactor(){
		boolean allMatch = true;
		HashMap<String, Integer> tmpSelectMap = new HashMap<>();
		if(retrieveConditions.List == null){
			Iterator<Map.Entry<String, String>> iterator =  mlastParams.entrySet().iterator();
			while (iterator.hasNext()){
				Map.Entry<String,String> entry = iterator.next();
				String type = entry.getKey();
				String code = entry.getValue();
				if(!TextUtils.isEmpty(code)){
					// Types other than Tag, Area and IssueYear get no list here and count as a
					// non-match.
					List<RetrieveConditionItem> items = "Tag".equals(type) ? retrieveConditions.Tag
							: "Area".equals(type) ? retrieveConditions.Area
							: "IssueYear".equals(type) ? retrieveConditions.IssueYear : null;
					boolean tmpMatch = false;
					if(items != null){
						for(int i = 0; i < items.size(); i++){
							if(code.equals(items.get(i).Code)){
								tmpMatch = true;
								tmpSelectMap.put(type,i);
								break;
							}
						}
					}
					allMatch &= tmpMatch;
				}
			}
		}else {
			Iterator<Map.Entry<String, String>> iterator = mlastParams.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String type = entry.getKey();
				String code = entry.getValue();
				if (!TextUtils.isEmpty(code)) {
					int position = checkRetrieveCondition(type, code);
					boolean found = false;
					if (position != -1) {
						found = true;
					}
					if (found) {
						tmpSelectMap.put(type,position);
					}
					allMatch &= found;
				}
			}
		}
		selectedMap.putAll(tmpSelectMap);
		return allMatch;
	}

	/**
	 * Returns the row index of code in the list whose Type equals type, or -1 if there is no
	 * such list or no such code.
	 */
	private int checkRetrieveCondition(String type, String code){
		// The first list whose Type equals type is used; the inserted "all" row has no Code set,
		// so it does not match a non-null code.
		RetrieveConditionList list = null;
		for(RetrieveConditionList conditionList : retrieveConditions.List){
			if(conditionList != null){
				if (type.equals(conditionList.Type)){
					list = conditionList;
					break;
				}
			}
		}
		if(list != null && list.Item != null){
			for(RetrieveConditionItem item : list.Item){
				if(code.equals(item.Code)){
					return list.Item.indexOf(item);
				}
			}
		}
		return -1;
	}

	/**
	 * Generate all tag list data.
	 *
	 * @param retrieveConditions
	 */
	private void setListViewDatas(RetrieveConditions retrieveConditions) {
		// Stored even when null, because getRetrievePrograme and getFilterText read it later. The
		// order of generateRetrieval calls decides each list's child index in tagListLayout.
		this.retrieveConditions = retrieveConditions;
		if (retrieveConditions == null) {
			LogUtils.error("retrieveConditions is null.");
		} else if (retrieveConditions.List == null) {
			if (retrieveConditions.Tag != null) {
				generateRetrieval(retrieveConditions.Tag, getString(R.string.entertainment_filter_kind), "Tag");
			}
			if (retrieveConditions.Area != null) {
				generateRetrieval(retrieveConditions.Area, getString(R.string.entertainment_filter_area), "Area");
			}
			if (retrieveConditions.IssueYear != null) {
				generateRetrieval(retrieveConditions.IssueYear, getString(R.string.entertainment_filter_year), "IssueYear");
			}
		} else {
			List<RetrieveConditionList> conditionList = retrieveConditions.List;
			int size = conditionList == null ? 0 : conditionList.size();
			if (size < 1) {
				return;
			}

			List<RetrieveConditionList> realConditionList;
			// Only the first four generic lists get a ListView; the view returned by subList keeps
			// their order.
			if(size > 4) {
				realConditionList = conditionList.subList(0, 4);
			} else {
				realConditionList = conditionList;
			}

			int count = realConditionList.size();
			for(int i = 0;i < count;i++) {
				RetrieveConditionList list = realConditionList.get(i);
				if (list != null) {
					generateRetrieval(list.Item, list.Name, list.Type);
				}
			}
		}
	}

	/**
	 * To generate a list view with filter.
	 *
	 * @param items
	 * @param name
	 * @param type
	 */
	private void generateRetrieval(List<RetrieveConditionItem> items,
								   String name, String type) {
		// A skipped condition gets no ListView and no selectedMap entry.
		if (items == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
			return;
		}

		RetrieveConditionItem itemAllTag = new RetrieveConditionItem();
		itemAllTag.Name = getResources().getString(
				R.string.entertainment_filter_all);
		// Inserts into the caller's list itself, so retrieveConditions now holds the "all" row at
		// index 0 and every later index lookup counts it. Its Code is left unset.
		items.add(0, itemAllTag);

		TextView v = (TextView) inflateView(R.layout.entertainment_filter_item_head,tagNameLayout);
		v.setText(name);
		tagNameLayout.addView(v);
		ListView lv = (ListView) inflateView(R.layout.entertainment_filter_item_list,tagListLayout);
		tagListLayout.addView(lv);
		lv.setOnItemClickListener(this);
		// The type tag is how dealOutCondition finds this list through findViewWithTag.
		lv.setTag(type);
		lv.setOnItemSelectedListener(this);
		FilterArrayAdapter adapter = new FilterArrayAdapter(this,
				R.layout.entertainment_filter_item, items, type);
		lv.setAdapter(adapter);
		// A new list starts on the "all" row.
		selectedMap.put(type, 0);
		ImageView coverImage = (ImageView)inflateView(R.layout.entertainment_filter_cover_item,tagListCoverLayout);
		tagListCoverLayout.addView(coverImage);
		upCoverImageMap.put(type,coverImage);
	}

	/**
	 * attachToRoot is false, so the view gets the parent's layout params, and callers add it
	 * themselves.
	 */
	private View inflateView(int layoutId,ViewGroup parent){
		return LayoutInflater.from(this).inflate(layoutId, parent, false);
	}

	/**
	 * Arrow handlers see ACTION_DOWN first; when one returns true the event is consumed, otherwise
	 * default dispatch runs.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		lastUpDownAction = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			boolean result = onKeyEventDown();
			if (result) {
				return result;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private boolean onKeyEventDown() {
		if (lastUpDownAction == KeyEvent.KEYCODE_DPAD_LEFT) {
			return onLeftKeyDown();
		} else if (lastUpDownAction == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return onRightKeyDown();
		} else if (lastUpDownAction == KeyEvent.KEYCODE_DPAD_DOWN) {
			return onDownKeyDown();
		} else if (lastUpDownAction == KeyEvent.KEYCODE_DPAD_UP) {
			return onUpKeyDown();
		} else {
			return false;
		}
	}

	/**
	 * Acts only when the focused view is a direct child of tagListLayout, i.e. a condition list.
	 * For an ArrayAdapter the item id equals the position. At row 0 it returns false so default
	 * handling can move focus up. Moving here only changes the list's selection, not selectedMap;
	 * the filter changes on click.
	 */
	private boolean onUpKeyDown() {
		if (tagListLayout.indexOfChild(getCurrentFocus()) != -1) {
			ListView focusListView = (ListView) getCurrentFocus();
			int itemHeight = focusListView.getChildAt(
					focusListView.getFirstVisiblePosition()).getHeight();
			if (focusListView.getSelectedItemId() == 0)
				return false;
			if (focusListView.getScrollY() > 0)
				focusListView.scrollBy(0, -itemHeight);
			focusListView.setSelection((int) focusListView.getSelectedItemId() - 1);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * At the last row the key is consumed, so focus stays. From row 7 on, the list scrolls one row
	 * and selects the next, e.g. row 7 to 8. Lower rows return false and the ListView moves its
	 * own selection.
	 */
	private boolean onDownKeyDown() {
		if (tagListLayout.indexOfChild(getCurrentFocus()) != -1) {
			ListView focusListView = (ListView) getCurrentFocus();
			if (focusListView.getSelectedItemId() == focusListView.getCount() - 1)
				return true;
			int itemHeight = focusListView.getChildAt(
					focusListView.getFirstVisiblePosition()).getHeight();
			if (focusListView.getSelectedItemId() >= 7) {
				focusListView.scrollBy(0, itemHeight);
				focusListView.setSelection((int) focusListView.getSelectedItemId() + 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves to the next list when the focused list is not the last one; otherwise default focus
	 * search handles the key.
	 */
	private boolean onRightKeyDown() {
		int index = tagListLayout.indexOfChild(getCurrentFocus());
		if (index >= 0 && index < tagListLayout.getChildCount() - 1) {
			jumpBetweenListview(
					(ListView) tagListLayout.getChildAt(index),
					(ListView) tagListLayout.getChildAt(index + 1));
		} else {
			return false;
		}
		return true;
	}

	private boolean onLeftKeyDown() {
		int index = tagListLayout.indexOfChild(getCurrentFocus());
		// Covers both a focused view that is not a list (-1) and the first list (0).
		if (index < 1) {
			return false;
		}
		jumpBetweenListview((ListView) tagListLayout.getChildAt(index),
				(ListView) tagListLayout.getChildAt(index - 1));
		return true;
	}

	/**
	 * Keeps the highlight on the same visible row when moving to the neighbouring list. For
	 * example, with 50 px rows, a source scrolled 100 px (2 rows) with row 5 selected is at
	 * visible row 3. An unscrolled target then gets row 3, or its last row if it has fewer items.
	 */
	private void jumpBetweenListview(ListView fromListView, ListView toListView) {
		LogUtils.showLog("fromListView = " + fromListView + " toListView = "
				+ toListView);
		int itemHeight = fromListView.getChildAt(
				fromListView.getFirstVisiblePosition()).getHeight();
		int fromScrollPosition = fromListView.getScrollY() / itemHeight;
		int fromOffPositon = fromListView.getSelectedItemPosition() - fromScrollPosition;
		int toScrollPosition = toListView.getScrollY() / itemHeight;
		// When the source is on its top visible row and the target is scrolled, visible row 1 is
		// used instead of 0.
		if (fromOffPositon == 0 && toScrollPosition != 0) {
			fromOffPositon = 1;
		}
		toListView.requestFocus();
		int toSelection= toScrollPosition + fromOffPositon;
		if (toScrollPosition + fromOffPositon > toListView.getCount() - 1) {
			toSelection = toListView.getCount() - 1;
		}
		toListView.setSelection(toSelection);
	}

	/**
	 * An inner class, so getView reads the activity's selectedMap to highlight the selected row.
	 * adapterType links the adapter to its condition and is read back by onItemSelected and
	 * onItemClick.
	 */
	class FilterArrayAdapter extends ArrayAdapter<RetrieveConditionItem> {
		Boolean firstBirth = true;
		Context ctx;
		private int mResourceId;
		public String adapterType;
		List<RetrieveConditionItem> objects;

		public FilterArrayAdapter(Context context, int resource,
								  List<RetrieveConditionItem> objects, String adapterType) {
			super(context, resource, objects);
			ctx = context;
			this.mResourceId = resource;
			this.adapterType = adapterType;
			this.objects = objects;
		}

		public int getCount() {
			// Counts the same list that generateRetrieval extended, including the "all" row.
			return objects.size();
		}

		/**
		 * The hover listener is attached only when a row view is first inflated; reused views keep
		 * theirs. Hover enter moves focus to the activity's tv_menu view and marks the row
		 * selected.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(mResourceId, null);
				convertView.setOnHoverListener(new View.OnHoverListener() {
					public boolean onHover(View v, MotionEvent event) {
						boolean handled = true;
						switch (event.getActionMasked()) {
							case MotionEvent.ACTION_HOVER_ENTER:
								findViewById(R.id.tv_menu).requestFocus();
								v.setSelected(true);
								break;
							case MotionEvent.ACTION_HOVER_EXIT:
								v.setSelected(false);
								break;
							default:
								handled = false;
								break;
						}
						return handled;
					}
				});
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.filter_item_string);
			textView.setText(getItem(position).Name);
			// Compares against the stored selection for this adapter's type, so redrawn rows keep
			// the highlight after scrolling.
			if (position == selectedMap.get(adapterType)) {
				ImageUtils.loadRes(R.drawable.entertainmentfilter_item_selector,
						textView);
				textView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
			} else {
				ImageUtils.loadRes(R.drawable.entertainmentfilter_item_normal,
						textView);
				textView.setTextColor(getResources().getColorStateList(
						R.color.filter_text_color_selector));
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {
		view.setFocusableInTouchMode(true);
		ImageUtils.loadRes(R.drawable.entertainmentfilter_normal,
				newestTextView);
		newestTextView.setTextColor(getResources().getColorStateList(
				R.color.entertainmentfilter_text_color_selector));
		ImageUtils.loadRes(R.drawable.entertainmentfilter_normal,
				hotestTextView);
		hotestTextView.setTextColor(getResources().getColorStateList(
				R.color.entertainmentfilter_text_color_selector));
		ImageUtils.loadRes(R.drawable.entertainmentfilter_normal, scoreTextView);
		scoreTextView.setTextColor(getResources().getColorStateList(
				R.color.entertainmentfilter_text_color_selector));

		ImageUtils.loadRes(R.drawable.entertainmentfilter_sort_selector, view);
		((TextView) view).setTextColor(Color.rgb(0xff, 0xff, 0xff));
		quickCategoryTV = ((TextView) view);

		view.requestFocus();
		view.setFocusableInTouchMode(false);
		getRetrievePrograme(1);
	}

	@Override
	public void onNextPage(int index, int totalDataSize, int currentDataSize,
						   int pageSize) {
		LogUtils.debug("onNextPage = " + String.valueOf(index));
		getRetrievePrograme(requestPageIndex + 1);
	}

	@Override
	public void showIndex(int index, int totalPageCount, int pageSize) {
		int totalPageSize = totalPageCount / pageSize
				+ (totalPageCount % pageSize == 0 ? 0 : 1);
		LogUtils.debug("showindex index " + index + " totalPageCount "
				+ totalPageCount + " pageSize:" + pageSize + "totalPageSize:"
				+ totalPageSize);
		forwardArrow.setVisibility(View.VISIBLE);
		forwardArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoContentHolder.pageUp();
			}
		});
		nextArrow.setVisibility(View.VISIBLE);
		nextArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoContentHolder.pageDown();
			}
		});
		if (index == 1) {
			forwardArrow.setVisibility(View.INVISIBLE);
		}
		if (index == totalPageSize) {
			nextArrow.setVisibility(View.INVISIBLE);
		}
		showPageIndex = index;
		indexTextView.setText(String.format(
				getString(R.string.entertainment_filter_page_num), index,
				totalPageSize));
	}

	@Override
	public void onPosterClick(View view) {
		Object tag = view.getTag();
		if (tag instanceof Item) {
			Item item = (Item) tag;
			Intent intent = new Intent();
			intent.putExtra("CategoryCode", item.getParentCode());
			intent.putExtra("ItemType", item.getType());
			intent.putExtra("ItemCode",  item.getCode());
			intent.setAction("com.lanvezo.online.detail");
			uiutils.startActivitySafely(this, intent);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		String adapterType = ((FilterArrayAdapter) parent.getAdapter()).adapterType;
		if (parent.getScrollY() == 0) {
			upCoverImageMap.get(adapterType).setVisibility(View.INVISIBLE);
		} else {
			upCoverImageMap.get(adapterType).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		String adapterType = ((FilterArrayAdapter) parent.getAdapter()).adapterType;
		int selectedPosition = selectedMap.get(adapterType);
		if (parent.getChildAt(selectedPosition
				- parent.getFirstVisiblePosition()) != null) {
			TextView selectedTextView = (TextView) parent
					.getChildAt(
							selectedPosition
									- parent
									.getFirstVisiblePosition()).findViewById(
							R.id.filter_item_string);
			ImageUtils.loadRes(R.drawable.entertainmentfilter_item_normal,
					selectedTextView);
			selectedTextView.setTextColor(getResources().getColorStateList(
					R.color.filter_text_color_selector));
		}
		TextView textView = (TextView) view
				.findViewById(R.id.filter_item_string);
		textView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		ImageUtils.loadRes(R.drawable.entertainmentfilter_item_selector,
				textView);
		selectedMap.put(adapterType, position);
		forwardArrow.setVisibility(View.INVISIBLE);
		nextArrow.setVisibility(View.INVISIBLE);
		filterTextView.setText(getFilterText());
		getRetrievePrograme(1);
		parent.requestFocusFromTouch();
		parent.setSelection(position);
	}

	/**
	 * Joins the names of non-"all" selections. The fixed shape puts a space before Area and
	 * IssueYear, so with Tag on "all" the text starts with a space. The generic shape adds a
	 * trailing space per name and trims the result, e.g. rows 2 and 0 of two lists give just the
	 * first list's row-2 name.
	 */
	private String getFilterText() {
		String filterText = "";
		if (retrieveConditions.List == null) {
			Integer typeConditionIndex = selectedMap.get("Tag");
			Integer areaConditionIndex = selectedMap.get("Area");
			Integer yearConditionIndex = selectedMap.get("IssueYear");
			if (typeConditionIndex != null && typeConditionIndex != 0) {
				String typeCondition = retrieveConditions.Tag.get(typeConditionIndex).Name;
				filterText = filterText.concat(typeCondition);
			}
			if (areaConditionIndex != null && areaConditionIndex != 0) {
				String areaCondition = retrieveConditions.Area.get(areaConditionIndex).Name;
				filterText = filterText.concat(" ").concat(areaCondition);
			}
			if (yearConditionIndex != null && yearConditionIndex != 0) {
				String yearCondition = retrieveConditions.IssueYear.get(yearConditionIndex).Name;
				filterText = filterText.concat(" ").concat(yearCondition);
			}
		} else {
			for (RetrieveConditionList list : retrieveConditions.List) {
				Integer index = selectedMap.get(list.Type);
				if (index != null && index != 0) {
					String filterItem = list.Item.get(index).Name;
					filterText = filterText.concat(filterItem).concat(" ");
				}
			}
			filterText = filterText.trim();
		}
		return filterText;
	}

	/**
	 * To get the order programs by the parameters gotten before.
	 *
	 * @param requestPageIndex
	 */
	private void getRetrievePrograme(int requestPageIndex) {
		// Page 1 means a new query, so the wall is emptied and showPageIndex reset before anything
		// else, even when there are no conditions yet.
		if (requestPageIndex == 1) {
			videoContentHolder.clear();
			showPageIndex = 0;
		}

		if (retrieveConditions == null) {
			LogUtils.error("retrieveConditions is null.");
			return;
		}

		// Hidden again by programmeCallBack when the response arrives.
		showFullScreenLoading();

		RetrieveRequest req = new RetrieveRequest();
		// Fixed shape sends the Code of each present list's selected row; row 0 is the "all" item
		// with no Code set.
		if (retrieveConditions.List == null) {
			if (retrieveConditions.Tag != null) {
				req.setTag(retrieveConditions.Tag.get(selectedMap.get("Tag")).Code);
			}
			if (retrieveConditions.Area != null) {
				req.setArea(retrieveConditions.Area.get(selectedMap.get("Area")).Code);
			}
			if (retrieveConditions.IssueYear != null) {
				req.setIssueYear(retrieveConditions.IssueYear.get(selectedMap.get("IssueYear")).Code);
			}
		} else {
			// Generic shape maps each list type to its selected Code, or to null for the "all"
			// row. Lists without a selectedMap entry, such as those past the first four that were
			// not preselected, are left out.
			req.setReqPara(new HashMap<>());
			for (RetrieveConditionList list : retrieveConditions.List) {
				if (list == null || list.Type == null) {
					continue;
				}
				Integer selectedValue = selectedMap.get(list.Type);
				if (selectedValue == null) {
					continue;
				}
				int selectedIndex = selectedValue.intValue();
				if (selectedMap.get(list.Type) == 0) {
					req.getReqPara().put(list.Type, null);
				} else {
					req.getReqPara().put(list.Type,
							list.Item.get(selectedIndex).Code);
				}
			}
		}

		// The sort value follows the button id and not the button order: tv_1 sends "2" and tv_2
		// sends "1".
		if (quickCategoryTV.getId() == R.id.tv_0) {
			req.setSort("0");
		} else if (quickCategoryTV.getId() == R.id.tv_1) {
			req.setSort("2");
		} else if (quickCategoryTV.getId() == R.id.tv_2) {
			req.setSort("1");
		}
		req.setCategoryCode(parentCode);
		if (searchType.equalsIgnoreCase("EPISODE")) {
			req.setSearchType("1");
		} else {
			req.setSearchType("0");
		}

		req.setPageIndex(requestPageIndex);
		req.setPageSize(40);
	 	OttDataManager.INSTANCE.retrieveProgramme(req, programmeCallBack);

		// Recorded after sending, so a later onNextPage continues from this page.
		this.requestPageIndex = requestPageIndex;
	}

	/**
	 * Hides the loading and exits with an error on a null or failed result. Items are added at
	 * showPageIndex + 1, which is page 1 after a new query. With no results, the empty message and
	 * "1 of 1" page text are shown. mlastParams is cleared after any successful response, so only
	 * the first result after a preselection moves focus to the wall.
	 */
	private EpgDataCallBack programmeCallBack = new EpgDataCallBack() {

		@Override
		public void onReceiveEpgData(BesTVResult result) {
			hideFullScreenLoading();
			if (result == null) {
				showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL);
			} else {
				if (result.isSuccessed() && result.getResultObj() != null) {
					ItemResult programResult = (ItemResult) result.getResultObj();
					LogUtils.debug("TYPE_RETRIEVE_PROGRAMME feedback pageindex: "
							+ programResult.getPageIndex() + " pagesize :"
							+ programResult.getPageSize() + "TotalCount "
							+ programResult.getTotalCount());
					if (programResult.getTotalCount() != 0) {
						noVideoTV.setVisibility(View.INVISIBLE);
						videoContentHolder.addData(showPageIndex + 1,
								8, programResult.getTotalCount(),
								programResult.getItems());
						if(mlastParams != null && !mlastParams.isEmpty()){
							// Posted so the focus request runs after the wall has laid out the new
							// posters.
							videoContentHolder.post(new Runnable() {
								@Override
								public void run() {
									videoContentHolder.requestFocus();
								}
							});
						}
					} else {
						noVideoTV.setVisibility(View.VISIBLE);
						indexTextView.setText(String.format(
								getString(R.string.entertainment_filter_page_num),
								1, 1));
					}
					if(mlastParams != null) mlastParams.clear();
				} else {
					showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_RETRIEVE_DATA_FAIL,
							EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
				}
			}
		}
	};



	@Override
	public void executeFocusedViewAnimation(View focusView, boolean hasFocus) {
		if (focusView != null && focusView.getContext() != null) {
			TextView titleView = (TextView) focusView.findViewById(R.id.item_poster_title);
			if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
				if (hasFocus) {
					titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					titleView.setMarqueeRepeatLimit(-1);
				} else {
					titleView.setEllipsize(TextUtils.TruncateAt.END);
					titleView.setMarqueeRepeatLimit(0);
				}
				titleView.setSelected(hasFocus);
			}
			if (hasFocus) {
				mFocusAnimationUtils.setFocusAnimation(focusView);
			} else {
				mFocusAnimationUtils.resetFocus();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Generic shape: every entry must be non-null with a non-empty Name and Type and at least one
	 * item; an empty List passes and yields no lists. Fixed shape: at least one of Area, IssueYear
	 * or Tag must be non-empty.
	 */
	public boolean isRetrieveConditionsCorrect(RetrieveConditions allConditions) {
		boolean isCorrect = false;
		if (allConditions != null) {
			List<RetrieveConditionList> list = allConditions.List;
			if (list != null) {
				for (int i = 0;i < list.size();i++) {
					RetrieveConditionList condition = list.get(i);
					if (condition == null || TextUtils.isEmpty(condition.Name) || TextUtils.isEmpty(condition.Type)
							|| condition.Item == null || condition.Item.size() <= 0) {
						return isCorrect; // isCorrect is false
					}
				}
				isCorrect = true;
			} else {
				if ((allConditions.Area != null && allConditions.Area.size() > 0)
						|| (allConditions.IssueYear != null && allConditions.IssueYear.size() > 0)
						|| (allConditions.Tag != null && allConditions.Tag.size() > 0)) {
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}
}
