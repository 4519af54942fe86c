/*
 * Shows a paged message center with two tabs, one for status-0 (unread) and one for status-1
 * (read) messages, four per page. On each resume, init loads every message from MessageDao on a
 * worker thread and splits it into two lists, which the main-thread handler fills. A waiting
 * dialog's completion callback then rebuilds the page views. The arrow views turn pages: when
 * focus lands on one, FoucsEvent changes currentPage, rebuilds the page and, 500 ms later through
 * MyThread and MyHandler, moves focus back into the list. currentId, currentPage and totalPage are
 * shared by every path and are set before buildFlipView runs, since it reads them to pick texts,
 * focus links and the page label.
 */
package com.lanvezo.message.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvezo.message.internet.FoucsInterface;
import com.lanvezo.message.internet.ZyFoucsAnimation;
import com.lanvezo.message.internet.ZyOnClickListener;
import com.lanvezo.message.internet.ZyOnProcessListener;
import com.lanvezo.message.internet.ZyWaitingDlg;
import com.lanvezo.message.util.ComparatorMsg;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MsgCenterActivity extends BesTVBaseActivity implements FoucsInterface {
	private static final String TAG = "MsgCenterActivity";
	private ImageView arrowLeft, arrowRight;
	private Button btnReadTag;
	private ViewFlipper m_Flipper;
	private TextView btnRead, btnReaded, msgPage;
	private LinearLayout m_incluedlay;
	LayoutInflater mInflater;
	ZyFoucsAnimation zyfouces;
	SurfaceView foucsview;
	/**
	 * Resource id of the selected tab button (btnRead or btnReaded); it decides which list is
	 * shown, deleted from or marked read.
	 */
	private int currentId = 0;
	/**
	 * One-based page index; with four items per page, page p shows list indices (p-1)*4 to p*4-1.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	private int delPos = 0;
	private ZyOnClickListener clickListener = null;
	private MyHandler myHandler = new MyHandler();
	/**
	 * Base id given to generated item views: item i on a page gets viewId+i, so viewId itself
	 * names the first item, which MyHandler looks up to restore focus.
	 */
	private int viewId = 0x1000;
	/**
	 * 0 means list mode, where arrows flip pages of four; any other value makes the arrows show
	 * one message per page in detail view.
	 */
	private int currentype = 0;
	/**
	 * Time of the first press of a two-press delete confirmation; 0 makes the next press always
	 * count as a first press.
	 */
	private long exitTime = 0;
	private Toast toast;
	private View toastRoot;
	private TextView toastText;
	/**
	 * Status-0 messages, shown under btnRead; filled only through rHandler on the main thread.
	 */
	List<com.lanvezo.ott.proxy.data.Message> m_ReadMessages;

	/**
	 * Status-1 messages, shown under btnReaded and the only ones that can be deleted here.
	 */
	List<com.lanvezo.ott.proxy.data.Message> m_Readedmesages;
	List<com.lanvezo.ott.proxy.data.Message> temp;
	MessageDao msgService = null;
	/**
	 * Ids of messages opened in detail view while the btnRead tab was selected; getReadMsgs marks
	 * each of them read in the store.
	 */
	private List<Integer> tempMsgIDs = new ArrayList<Integer>();
	/**
	 * Volatile because it is cleared by rHandler but read by the polling loop in
	 * waitWhenLoadingMsg.
	 */
	private volatile boolean mIsLoadingMsg = false;
	private Handler rHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 is sent by the loader right after it posts the list fill, and a Handler runs
			// its queue in order, so the lists are filled before this clears the flag.
			switch (msg.what) {
			case 0:
				mIsLoadingMsg = false;
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Moves focus to a hovered view so that pointer hover highlights the same way D-pad focus
	 * does; only enter and exit are consumed.
	 */
	private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {

		@Override
		public boolean onHover(View v, MotionEvent event) {
			boolean handled = false;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				handled = true;
				v.requestFocus();
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				handled = true;
				break;
			}
			return handled;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainLayer must exist before initView finishes, because setAllViewChangeFoucs walks it
		// right after.
		mainLayer = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_msgcenter,null);

		setContentView(mainLayer);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		initView();
		zyfouces.setAllViewChangeFoucs(mainLayer);
		mInflater = LayoutInflater.from(getApplicationContext());
	}

	FrameLayout mainLayer;
	/**
	 * Posted 2 s after a load timeout; onStop removes it so the toast does not appear once the
	 * page is no longer visible.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			Toast.makeText(MsgCenterActivity.this, R.string.msg_nodata, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ZyWaitingDlg.destroy();
	}

	private void initView() {
		foucsview = (SurfaceView) findViewById(R.id.msgcenter_foucview);
		btnRead = (TextView) findViewById(R.id.msgcenter_left_btnread);
		btnReaded = (TextView) findViewById(R.id.msgcenter_left_btnreaded);
		btnReadTag = (Button) findViewById(R.id.del_msgall);

		
		btnRead.setOnHoverListener(mOnHoverListener);
		btnReaded.setOnHoverListener(mOnHoverListener);
		btnReadTag.setOnHoverListener(mOnHoverListener);
		msgPage = (TextView) findViewById(R.id.msgcenter_page);
		btnRead.setNextFocusRightId(R.id.msgcenter_left_btnreaded);
		btnReaded.setNextFocusRightId(R.id.del_msgall);

		m_Flipper = (ViewFlipper) findViewById(R.id.flipper);
		m_incluedlay = (LinearLayout) findViewById(R.id.wpinclude);
		arrowLeft = (ImageView) findViewById(R.id.msgcenter_left);
		arrowRight = (ImageView) findViewById(R.id.msgcenter_right);
		// The focus animator draws onto the SurfaceView; the offset of 18 is passed on as is.
		zyfouces = new ZyFoucsAnimation(this, foucsview);
		zyfouces.setOffset(18);
		// Every tab and action button routes through myOnClickListener by way of this listener.
		clickListener = new ZyOnClickListener(zyfouces) {
			public void onZyClick(View view) {
				myOnClickListener(view);
			}
		};

		zyfouces.FoucsChange(arrowLeft);
		zyfouces.FoucsChange(arrowRight);

		// The arrows take focus only to trigger a page flip in FoucsEvent, so no focus animation
		// is drawn on them.
		zyfouces.addNoAnimationView(arrowLeft);
		zyfouces.addNoAnimationView(arrowRight);
		btnRead.setOnClickListener(clickListener);
		btnReaded.setOnClickListener(clickListener);
		btnReadTag.setOnClickListener(clickListener);

	}

	private void init() {
		// Both lists are recreated on every resume, so returning from MsgDetailActivity reloads
		// messages whose status changed there.
		m_ReadMessages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
		m_Readedmesages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();

		msgService = MessageDao.getInstance();
		msgService.setContext(this.getApplicationContext());

		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				LogUtils.debug(TAG, "---------ZyWaitingDlg---doInBackground() in");

				try {
					// msgService was just set, so loadMessage takes its second branch and starts
					// the loader unless one is already running.
					loadMessage();
					boolean loadOK = waitWhenLoadingMsg(6000);
					if (loadOK) {
						if (m_ReadMessages.size() > 0) {
							int _size = m_ReadMessages.size();
							// Page count is the ceiling of size/4; for example 9 messages give
							// 9%4=1 and 9/4=2, so 3 pages. Unread messages decide it when any
							// exist, otherwise read ones do.
							int _tpage = _size % 4;
							int _page = _size / 4;
							totalPage = _tpage != 0 ? _page + 1 : _page;
						} else {
							int _size = m_Readedmesages.size();
							int _tpage = _size % 4;
							int _page = _size / 4;
							totalPage = _tpage != 0 ? _page + 1 : _page;
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				// Always opens on the unread tab at page 1; if that list is empty, buildFlipView
				// resets totalPage to 1 and shows the no-data view.
				zyfouces.setAllViewChangeFoucs(mainLayer);

				setSelectedBcakground(R.id.msgcenter_left_btnread);
				btnReadTag.setText(getString(R.string.msg_read));
				currentId = R.id.msgcenter_left_btnread;
				currentPage = 1;
				btnRead.requestFocus();
				buildFlipView(currentPage, m_ReadMessages);
				msgPage.setText(currentPage + "/" + totalPage);
			}
		}).Show();
	}

	

	// Polls until the loader thread finishes; on timeout schedules a "no data" toast and returns false.
	private boolean waitWhenLoadingMsg(long waitTime) {
		// Sleeps in 500 ms steps, so a 6000 ms limit allows about a dozen checks before giving up;
		// if the flag is already false it returns true at once.
		LogUtils.debug(TAG, "----waitWhenLoadingMsg----" + mIsLoadingMsg);
		boolean ret = true;
		long sleepTime = 500;
		long startTime = System.currentTimeMillis();
		while (mIsLoadingMsg) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (System.currentTimeMillis() - startTime >= waitTime) {
				// On timeout the lists may still be partly filled later, because the loader thread
				// keeps running and posts its result anyway.
				rHandler.postDelayed(runnable, 2000);
				ret = false;
				break;
			}
		}
		LogUtils.debug(TAG, "----waitWhenLoadingMsg---- return " + ret);
		return ret;
	}

	
	private void loadMessage() {
		LogUtils.debug(TAG, "----loadMessage----");
		// The flag is set before the thread starts, so a waitWhenLoadingMsg call right after this
		// sees the load as running; a call made while a load is in flight starts nothing new.
		if (msgService == null) {
			mIsLoadingMsg = true;
			msgService = MessageDao.getInstance();
			msgService.setContext(this.getApplicationContext());
			loadingMessage();
		} else if (msgService != null && !mIsLoadingMsg) {
			mIsLoadingMsg = true;
			loadingMessage();
		}
	}

	
	
	private void loadingMessage() {
		LogUtils.debug(TAG, "----loadingMessage----");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; only the local lists are built here, and the shared
				// fields are touched later on rHandler.
				List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages = msgService.queryAll();
				LogUtils.debug(TAG, "------show messages-----------" + m_BestvMessages.size());
				ComparatorMsg comparator = new ComparatorMsg();
				// Walking the sorted list from its end puts the lists in the reverse of the
				// comparator's order. Statuses other than 0 and 1 are dropped.
				Collections.sort(m_BestvMessages, comparator);
				final List<com.lanvezo.ott.proxy.data.Message> unreadList = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
				final List<com.lanvezo.ott.proxy.data.Message> readList = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
				for (int msgIndex = m_BestvMessages.size() - 1; msgIndex >= 0; msgIndex--) {
					com.lanvezo.ott.proxy.data.Message msg = m_BestvMessages.get(msgIndex);
					// status 0: unread, status 1: read
					if (msg.getStatus() == 0){
						// Messages are only appended, so callers must clear both lists before
						// loading again or entries repeat.
						unreadList.add(msg);
					} else if (msg.getStatus() == 1){
						readList.add(msg);
					}
				}
				rHandler.post(new Runnable() {
					@Override
					public void run() {
						// addAll runs on rHandler's thread, so the shared lists are never changed
						// from the worker thread.
						m_ReadMessages.addAll(unreadList);
						m_Readedmesages.addAll(readList);
					}
				});
				rHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	protected void myOnClickListener(View v) {
		// Any button press returns to list mode, so the arrows flip pages of four again.
		currentype = 0;
		int id = v.getId();
		if (id == R.id.msgcenter_left_btnread) {
			v.requestFocus();
			getReadMsgs(R.id.msgcenter_left_btnread);
		} else if (id == R.id.msgcenter_left_btnreaded) {
			v.requestFocus();
			getReadMsgs(R.id.msgcenter_left_btnreaded);
		} else if (id == R.id.del_msgall) {
			// On the unread tab the action button marks everything read at once; on the read tab
			// it deletes every read message after a confirming second press.
			if (currentId == R.id.msgcenter_left_btnread) {
				setReadedAllMsg();
			} else {
				// a second press within 2 seconds confirms deleting all read messages
				if (System.currentTimeMillis() - exitTime > 2000) {
					initToast(R.string.yesnotodelall);
					exitTime = System.currentTimeMillis();
				} else {
					exitTime = 0;
					// toast is non-null here: reaching this branch needs an earlier press within 2
					// s, and that press ran initToast.
					toast.cancel();
					clearAllMsg();
				}
			}
		}
	}

	void getReadMsgs(final int type) {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			public int doInBackground() {
				if (msgService != null) {
					// Both lists are emptied first because loadingMessage only appends.
					m_Readedmesages.clear();
					m_ReadMessages.clear();
					// mark every message opened in detail view as read
					for (int msgid : tempMsgIDs) {
						// Status 1 is written before reloading, so messages opened in detail view
						// move from the unread list to the read list in this reload.
						msgService.updateMsgStatus(msgid, 1);
					}
					loadMessage();
					boolean loadOK = waitWhenLoadingMsg(6000);
					if (loadOK) {
					}
				}
				return 0;
			}

			public void OnComplete(int ret) {
				if (type == R.id.msgcenter_left_btnread) {
					setSelectedBcakground(R.id.msgcenter_left_btnread);
					currentPage = 1;
					currentId = R.id.msgcenter_left_btnread;
					if (m_ReadMessages.size() > 0) {
						// Same ceiling as in init, but an empty list gives 1 page rather than 0,
						// so the label never reads "1/0".
						int _size = m_ReadMessages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						totalPage = _tpage != 0 ? _page + 1 : _page;
					} else {
						totalPage = 1;
					}
					btnReadTag.setText(getString(R.string.msg_read));
					// currentPage was reset to 1 above, so the tab always opens at its first page.
					addRecordMarkItem(R.id.msgcenter_left_btnread);
				} else if (type == R.id.msgcenter_left_btnreaded) {
					setSelectedBcakground(R.id.msgcenter_left_btnreaded);
					currentPage = 1;
					currentId = R.id.msgcenter_left_btnreaded;
					if (m_Readedmesages.size() > 0) {
						int _size = m_Readedmesages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						totalPage = _tpage != 0 ? _page + 1 : _page;
					} else {
						totalPage = 1;
					}
					btnReadTag.setText(getString(R.string.msg_readed));
					addRecordMarkItem(R.id.msgcenter_left_btnreaded);
				}
			}
		}).Show();
	}

	void setSelectedBcakground(int id) {
		// Both tabs are reset first and then at most one is highlighted; any other id leaves both
		// unhighlighted.
		Resources res = getResources();
		int defaultTextColor = res.getColor(R.color.msgcenter_textview_default);
		int selectTextColor = res.getColor(R.color.msgcenter_textview_select);
		btnRead.setTextColor(defaultTextColor);
		btnReaded.setTextColor(defaultTextColor);
		btnRead.setBackgroundDrawable(null);
		btnReaded.setBackgroundDrawable(null);

		if (id == R.id.msgcenter_left_btnread) {
			btnRead.setBackgroundResource(R.drawable.btn_msgcenter_select_bj);
			btnRead.setTextColor(selectTextColor);
		} else if (id == R.id.msgcenter_left_btnreaded) {
			btnReaded.setBackgroundResource(R.drawable.btn_msgcenter_select_bj);
			btnReaded.setTextColor(selectTextColor);
		}
	}

	// Shows up to 4 messages of the given page, or a "no data" view when the list is empty.
	private void buildFlipView(int curpage, List<com.lanvezo.ott.proxy.data.Message> pMessages) {

		m_incluedlay.removeAllViews();
		if (pMessages == null || pMessages.size() == 0) {
			// totalPage is forced to 1 before setArrowVisible so that both arrows hide when there
			// is nothing to page through.
			this.totalPage = 1;
			setArrowVisible();
			msgPage.setText(this.currentPage + "/" + "1");
			RelativeLayout iRelativeLayout = (RelativeLayout) mInflater.inflate(R.layout.item_nodata, null);
			TextView mTextView = (TextView) iRelativeLayout.findViewById(R.id.nodata_text);
			if (currentId == R.id.msgcenter_left_btnread) {
				mTextView.setText(R.string.nodata);
			} else {
				mTextView.setText(R.string.nodata_readed);
			}
			m_incluedlay.addView(iRelativeLayout);
			return;
		}
		// A page past the end leaves the container empty, since the old views were already
		// removed.
		if (curpage > totalPage) {
			return;
		}
		int start = (curpage - 1) * 4;
		// For 9 messages on page 3, start is 8 and end is min(12, 9) = 9, giving a single item.
		int end = curpage * 4 >= pMessages.size() ? pMessages.size() : curpage * 4;
		
		// temp is a subList view, so it reflects pMessages and is not a separate copy.
		temp = pMessages.subList(start, end);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int i = 0;
		for (com.lanvezo.ott.proxy.data.Message msg : temp) {
			LinearLayout itemLayout = (LinearLayout) mInflater.inflate(
					R.layout.item_msgcenter, null);
			params.setMargins(0, 0, 0, 13);
			itemLayout.setLayoutParams(params);
			itemLayout.setId(viewId + i);
			ImageView iconView = (ImageView) itemLayout.findViewById(R.id.commonimg);
			TextView msgUname = (TextView) itemLayout.findViewById(R.id.msgcenter_item_uname);
			TextView msgTitle = (TextView) itemLayout.findViewById(R.id.msgcenter_item_title);
			TextView msgSummery = (TextView) itemLayout.findViewById(R.id.msgcenter_item_line3);
			TextView msgPublishTime = (TextView) itemLayout.findViewById(R.id.msgcenter_item_time);
			msgUname.setText(R.string.msgcenter_name);

			RelativeLayout lay_msgline = (RelativeLayout) itemLayout.findViewById(R.id.msgcenter_line_1);
			// The tag is the row's position on the page; mDetailClickListener adds
			// (currentPage-1)*4 to it to get the list index.
			lay_msgline.setTag(i);
			mDetailClickListener m_deListener = new mDetailClickListener(msg);
			lay_msgline.setOnClickListener(m_deListener);

			ImageView msgDel = (ImageView) itemLayout.findViewById(R.id.msgcenter_item_img_del);
			// Unread rows have no delete icon, so the row itself links right to the next-page
			// arrow; on read rows the delete icon takes that link.
			if (currentId == R.id.msgcenter_left_btnread) {
				msgDel.setVisibility(View.INVISIBLE);
				lay_msgline.setNextFocusRightId(R.id.msgcenter_right);
				lay_msgline.setNextFocusLeftId(R.id.msgcenter_left);
			} else {
				msgDel.setVisibility(View.VISIBLE);
				msgDel.setNextFocusRightId(R.id.msgcenter_right);
				lay_msgline.setNextFocusLeftId(R.id.msgcenter_left);
				msgDel.setOnClickListener(new mDelClickListener(msg));
			}
			iconView.setImageResource(R.drawable.msgcenter_message);
			msgTitle.setText(msg.getTitle());

			msgSummery.setText(msg.getSummary());
			String _ptime = msg.getPublishTime();
			if (currentId == R.id.msgcenter_left_btnread) {
				msgPublishTime.setText(convertBe(_ptime));
			} else {
				// For a time in the yyyy-MM-dd HH:mm:ss form that convertBe parses, this keeps
				// only the yyyy-MM-dd part; shorter or null values are shown as they are.
				if (_ptime != null && _ptime.length() > 10) {
					msgPublishTime.setText(_ptime.substring(0, 10));
				} else {
					msgPublishTime.setText(_ptime);
				}
			}
			m_incluedlay.addView(itemLayout);
			// Each item is registered with the focus animator so that moving onto it draws the
			// focus frame.
			zyfouces.FoucsChange(itemLayout);

			if (i == temp.size() - 1) {
				if (viewId > itemLayout.getId()) {
					viewId = itemLayout.getId();
				}
			}
			i++;

		}
		msgPage.setText(this.currentPage + "/" + this.totalPage);
		setArrowVisible();
		zyfouces.setAllViewChangeFoucs(mainLayer);
	}

	private void buildDetailView(com.lanvezo.ott.proxy.data.Message pBesMessage) {
		// Arrows are updated even when the message is null, so they match the current page
		// counters either way.
		setArrowVisible();
		if (pBesMessage == null) {
			LogUtils.error(TAG, "-------------buildDetailView is null ,return ");
			return;
		}

		if (currentId == R.id.msgcenter_left_btnread) {
			// Only messages opened from the unread tab are queued to be marked read by the next
			// getReadMsgs.
			tempMsgIDs.add(pBesMessage.getId());
		}
		if (currentPage > totalPage) {
			return;
		} else {
			m_incluedlay.removeAllViews();
			LinearLayout itemLayout = (LinearLayout) mInflater.inflate(
					R.layout.item_msgcenter_details, null);
			ImageView iconView = (ImageView) itemLayout
					.findViewById(R.id.item_msgcenter_detail_img);
			TextView msgUname = (TextView) itemLayout
					.findViewById(R.id.msgcenter_item_uname);
			TextView msgPublishTime = (TextView) itemLayout
					.findViewById(R.id.msgcenter_item_time);
			TextView msgTitle = (TextView) itemLayout
					.findViewById(R.id.msgcenter_item_title);
			TextView msgSummery = (TextView) itemLayout
					.findViewById(R.id.item_msgcenter_detail_message_txt);
			LinearLayout laycontent = (LinearLayout) itemLayout.findViewById(R.id.msgcon);
			laycontent.setNextFocusLeftId(R.id.msgcenter_left);
			// Down focus points to the content itself, so pressing down stays on the message, and
			// up goes to the read tab button.
			laycontent.setNextFocusDownId(R.id.msgcon);
			laycontent.setNextFocusUpId(R.id.msgcenter_left_btnreaded);
			iconView.setImageResource(R.drawable.msgcenter_message);
			msgUname.setText(R.string.msgcenter_name);
			String pubshTime = pBesMessage.getPublishTime();
			if (!TextUtils.isEmpty(pubshTime) && pubshTime.length() > 10) {
				msgPublishTime.setText(pubshTime.substring(0, 10));
			} else {
				msgPublishTime.setText(pubshTime);
			}
			msgTitle.setText(pBesMessage.getTitle());
			msgSummery.setText(pBesMessage.getSummary());
			m_incluedlay.addView(itemLayout);
			// The detail layout takes viewId, so MyHandler finds and focuses it after a flip, as
			// it does the first list item.
			itemLayout.setId(viewId);

			msgPage.setText(this.currentPage + "/" + this.totalPage);
			zyfouces.FoucsChange(laycontent);
			viewId = itemLayout.getId();
			zyfouces.setAllViewChangeFoucs(mainLayer);
		}
	}


	private void addRecordMarkItem(int currentID) {
		if (currentID == R.id.msgcenter_left_btnread) {

			buildFlipView(this.currentPage, m_ReadMessages);

		} else if (currentID == R.id.msgcenter_left_btnreaded) {

			buildFlipView(this.currentPage, m_Readedmesages);
		}
	}

	private void clearMsgByID(final com.lanvezo.ott.proxy.data.Message pMessage, final int cpage) {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			public int doInBackground() {
				// List.remove uses equals, so it drops the first list entry equal to pMessage; the
				// store is then deleted by id.
				m_Readedmesages.remove(pMessage);

				if (msgService != null) {
					msgService.deleteById(pMessage.getId());
				}
				if (m_Readedmesages.size() > 0) {
					int _size = m_Readedmesages.size();
					int _tpage = _size % 4;
					int _page = _size / 4;
					// After a delete, the page may no longer exist: with 5 read messages, removing
					// the only item on page 2 leaves 4, so totalPage becomes 1 and currentPage
					// moves back to 1.
					totalPage = _tpage != 0 ? _page + 1 : _page;
				} else {
					totalPage = 1;
				}
				if (cpage > totalPage) {
					currentPage = totalPage;
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				buildFlipView(currentPage, m_Readedmesages);
				// Focus returns to the first item of the rebuilt page when one exists.
				if (mainLayer.findViewById(viewId) != null)
					mainLayer.findViewById(viewId).requestFocus();
			}
		}).Show();
	}

	private void clearAllMsg() {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {		
			public int doInBackground() {
				if (m_Readedmesages != null) {
					if (msgService != null) {
						// Each read message is deleted from the store by id before the list is
						// cleared, so the list is never changed while it is being walked.
						for (com.lanvezo.ott.proxy.data.Message _msg : m_Readedmesages) {
							msgService.deleteById(_msg.getId());
						}
					}
					m_Readedmesages.clear();
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				// The page is cleared and labelled 1/1 without calling buildFlipView, so no
				// no-data view is shown until the tab is selected again.
				m_incluedlay.removeAllViews();
				msgPage.setText("1/1");
			}
		}).Show();
	}

	private void setReadedAllMsg() {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
		public int doInBackground() {
				// Each unread message is copied into the read list and written with status 1, and
				// then the unread list is emptied in one step.
				for (com.lanvezo.ott.proxy.data.Message msg : m_ReadMessages) {
					m_Readedmesages.add(msg);
					if (msgService != null) {
						msgService.updateMsgStatus(msg.getId(), 1);
					}

				}
				m_ReadMessages.clear();
				return 0;
			}

			@Override
			public void OnComplete(int ret) {

				m_incluedlay.removeAllViews();

				// performClick runs the clickListener set in initView for btnReaded, which reloads
				// both lists from the store and shows the read tab.
				btnReaded.performClick();
			}
		}).Show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The animator starts before init, so the completion callback can register views with a
		// running animator.
		zyfouces.start();
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
			// Errors from stopping the focus animator are caught so that the pending toast
			// callback is still removed below.
			zyfouces.stop();
		}catch(Throwable e){
			e.printStackTrace();
		}
		rHandler.removeCallbacks(runnable);
	}

	// Restores focus after a page flip: to the first item if present, otherwise to the current tab button.
	class MyHandler extends Handler {
		/**
		 * msg.what carries the currentId that MyThread sent; it chooses which tab button gets
		 * focus when no item with viewId exists, as on an empty page.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mainLayer.findViewById(viewId) == null) {
				if (msg.what == R.id.msgcenter_left_btnread) {
					zyfouces.bTempNoAnim = true;
					btnRead.requestFocus();
				} else if (msg.what == R.id.msgcenter_left_btnreaded) {
					zyfouces.bTempNoAnim = true;
					btnReaded.requestFocus();
				}
				setArrowVisible();
			} else {
				if (mainLayer.findViewById(viewId).getVisibility() == View.VISIBLE) {
					zyfouces.bTempNoAnim = true;
					mainLayer.findViewById(viewId).requestFocus();
				}
				setArrowVisible();
			}
		}
	}


	class MyThread extends Thread {
		/**
		 * The 500 ms delay lets the flipper animation and the page rebuild finish before focus is
		 * moved off the arrow.
		 */
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(currentId);
		}
	}

	@Override
	public void FoucsEvent(View v, boolean hasFocus) {
		// Focus arriving on an arrow is the page-turn signal; at the first or last page nothing
		// happens and focus stays on the arrow.
		if (hasFocus) {
			if (v == arrowLeft) {
				if (currentPage > 1) {
					zyfouces.StopAnim();

					currentPage -= 1;

					if (currentype == 0) {
						addRecordMarkItem(currentId);
					} else {
						// In detail mode each page holds one message, so page p shows list index
						// p-1.
						delPos  = currentPage - 1;
						if (currentId == R.id.msgcenter_left_btnread) {
							buildDetailView(m_ReadMessages.get(delPos));
						} else {
							buildDetailView(m_Readedmesages.get(delPos));
						}
					}
					Animation inAnimation = AnimationUtils.loadAnimation(
							MsgCenterActivity.this, R.anim.slide_left_in);
					Animation outAnimation = AnimationUtils.loadAnimation(
							MsgCenterActivity.this, R.anim.slide_left_out);

					m_Flipper.setInAnimation(inAnimation);
					m_Flipper.setOutAnimation(outAnimation);

					m_Flipper.showPrevious();
					// Without this, focus would stay on the arrow after the flip.
					MyThread mMyThread = new MyThread();
					mMyThread.start();
				}
			} else if (v == arrowRight) {
				// Mirrors the left arrow, moving forward while pages remain.
				if (currentPage < totalPage) {
					zyfouces.StopAnim();
					currentPage += 1;
					if (currentype == 0) {
						addRecordMarkItem(currentId);
					} else {
						delPos = currentPage - 1;
						if (currentId == R.id.msgcenter_left_btnread) {
							buildDetailView(m_ReadMessages.get(delPos));
						} else {
							buildDetailView(m_Readedmesages.get(delPos));
						}
					}
					Animation inAnimation = AnimationUtils.loadAnimation(
							MsgCenterActivity.this, R.anim.slide_right_in);
					Animation outAnimation = AnimationUtils.loadAnimation(
							MsgCenterActivity.this, R.anim.slide_right_out);

					m_Flipper.setInAnimation(inAnimation);
					m_Flipper.setOutAnimation(outAnimation);

					m_Flipper.showPrevious();
					MyThread mMyThread = new MyThread();
					mMyThread.start();
				}
			}
		}
	}

	@Override
	public void TransEnd(View prev, View current) {

	}

	private void setArrowVisible() {
		// With totalPage 3, page 1 shows only the right arrow, page 2 both, and page 3 only the
		// left one; a single page hides both.
		if (totalPage < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else {
			if (currentPage < 2) {
				arrowLeft.setVisibility(View.INVISIBLE);
				arrowRight.setVisibility(View.VISIBLE);
			} else {
				if (currentPage > (totalPage - 1)) {
					arrowLeft.setVisibility(View.VISIBLE);
					arrowRight.setVisibility(View.INVISIBLE);
				} else {
					arrowLeft.setVisibility(View.VISIBLE);
					arrowRight.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	private final class mDetailClickListener implements View.OnClickListener {
		public com.lanvezo.ott.proxy.data.Message pBesMessage;

		public mDetailClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
			this.pBesMessage = pBestvMessage;
		}

		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			LogUtils.debug(TAG, "dpos : "  + ((currentPage-1)*4 + pos));
			// Absolute list index of the clicked row; for example page 2 with tag 1 gives
			// (2-1)*4+1 = 5.
			bundle.putInt("dpos", (currentPage-1)*4 + pos);
			// The tab is passed as a separate id so the detail screen knows which list the index
			// refers to.
			bundle.putInt("readtype", currentId == R.id.msgcenter_left_btnread ? R.id.btn_msgread : R.id.btn_msgreaded);
			intent.putExtras(bundle);
			intent.setClass(MsgCenterActivity.this, MsgDetailActivity.class);
			uiutils.startActivitySafely(MsgCenterActivity.this, intent);

		}
	}

	private final class mDelClickListener implements View.OnClickListener {
		public com.lanvezo.ott.proxy.data.Message pBestvMessage;

		public mDelClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
			this.pBestvMessage = pBestvMessage;
		}

		@Override
		public void onClick(View v) {
			// a second press within 2 seconds confirms the deletion
			if (System.currentTimeMillis() - exitTime > 2000) {
				initToast(R.string.yesnotodel);
				exitTime = System.currentTimeMillis();
			} else {
				exitTime = 0;
				toast.cancel();
				// currentPage is passed in so clearMsgByID can step back if the deletion removes
				// the last page.
				clearMsgByID(pBestvMessage, currentPage);

			}
		}
	}

	private void initToast(int textID) {
		// The custom view and Toast are built once and reused; later calls only change the text.
		if (toast == null) {
			toastRoot = mInflater.inflate(R.layout.barrageview, null);
			toastText = (TextView) toastRoot
					.findViewById(R.id.barrage_viewtxt);

			toastText.setText(textID);
			toast = new Toast(this);
			showToast();
		} else {
			toastText.setText(textID);
			showToast();

		}

	}

	private void showToast() {
		if (toast != null) {
			// The toast is shown for a short time at the bottom of the screen, lifted 50 px.
			toast.setGravity(Gravity.BOTTOM, 0, 50);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastRoot);
			toast.show();
		}
	}

	// Converts a publish time into a relative "... ago" label.
	private static String convertBe(String time) {
		if (time == null) {
			return "";
		}
		String s = null;
		long mm;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar d = Calendar.getInstance();
			d.setTime(df.parse(time));
			Calendar t = Calendar.getInstance();
			// Age in whole seconds; up to 86400 it becomes hours or minutes, so 7200 gives 2
			// hours, 5000 gives 1 hour and exactly 86400 gives 24 hours.
			long blong = (t.getTimeInMillis() - d.getTimeInMillis()) / 1000;
			if (blong <= 24 * 60 * 60) {
				if (blong > (60 * 60)) {
					s = (blong / (60 * 60)) + "小时前       ";
				} else if (blong > (60)) {
					s = (blong / (60)) + "分钟前       ";
				} else if (blong > 0) {
					s = "1分钟前     ";
				}
			} else {
				if (blong <= 30 * 24 * 60 * 60) {
					s = (blong / (24 * 60 * 60)) + "天前         ";
				} else {
					// Months are counted as 30 days, so 90 days gives 3 and anything at 3 months
					// or more shows the same capped label.
					mm = blong / (30 * 24 * 60 * 60);

					if (mm >= 3) {
						s = "3月前       ";
					} else {
						s = mm + "月前         ";
					}
				}
			}
		} catch (Exception e) {
			// A time that does not parse gives an empty label instead of an exception.
			s = "";
		}
		return s;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish is called and the event is still passed to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setPageVisitedLogParam() {
		
	}

	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:TopicNewsActivity", "sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("MsgCenterPage");
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		// The enter and leave times are fields kept by the base activity; the page name and type
		// codes are fixed values.
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
		
	}
}
