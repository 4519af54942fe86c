package com.lanvezo.message.activity;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MsgDetailActivity extends BesTVBaseActivity implements FoucsInterface
{

	private TextView msgPage;

	private ViewFlipper m_Flipper;

	private LinearLayout m_incluedlay;

	private ImageView arrowLeft;

	private ImageView arrowRight;

	FrameLayout mainLayer;

	private TextView btnRead;

	private TextView btnReaded;

	private Button btnReadTag;

	LayoutInflater mInflater;
	List<com.lanvezo.ott.proxy.data.Message> m_Readedmesages;
	List<com.lanvezo.ott.proxy.data.Message> m_ReadMessages;
	List<com.lanvezo.ott.proxy.data.Message> temp;

	private int currentId = 0;// 当前状态

	// 跟翻页有关系
	private int currentPage = 1;
	private int totalPage = 1;

	private int delPos = 0;
	private boolean fromLancher = false;

	private ZyOnClickListener clickListener = null;
	// 自定义焦点类
	ZyFoucsAnimation zyfouces;


	

	// 当页面重新建之后，重新获得焦点
	private MyHandler myHandler = new MyHandler();

	private int viewId = 0x1000;// 底边消息焦点id

	private int currentype = 0;// 当前的状态 0是标题页面点击，1是列表页面的点击

	private long exitTime = 0;// 按下del的时间

	MessageDao msgService = null;

	private List<Integer> tempMsgIDs = new ArrayList<Integer>();

	private boolean isRequestOk = false;
	private Handler rHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0x000:
				isRequestOk = true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayer = (FrameLayout) this.getLayoutInflater().inflate(2130968802, null);
		setContentView(mainLayer);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		msgService = MessageDao.getInstance();
		msgService.setContext(getApplicationContext());

		initView();
		// 设置焦点自定义view，
		zyfouces.setAllViewChangeFoucs(mainLayer);

		this.init();
	}

	SurfaceView foucsview;
	private void initView() {
		foucsview = (SurfaceView) findViewById(R.id.msg_detail_foucs);		
		btnRead = (TextView) findViewById(R.id.btn_msgread);
		btnReaded = (TextView) findViewById(R.id.btn_msgreaded);
		btnReadTag = (Button) findViewById(R.id.btn_tapmark);
		msgPage = (TextView) findViewById(R.id.msg_page);
		btnRead.setNextFocusRightId(R.id.btn_msgreaded);// 下一个焦点id
		btnReaded.setNextFocusRightId(R.id.btn_tapmark);// 下一个焦点id

		m_Flipper = (ViewFlipper) findViewById(R.id.vflipper);
		m_incluedlay = (LinearLayout) findViewById(R.id.inclued_linlay);

		arrowLeft = (ImageView) findViewById(R.id.message_arrow_left);
		arrowRight = (ImageView) findViewById(R.id.message_arrow_right);

		
		zyfouces = new ZyFoucsAnimation(this,foucsview);
		zyfouces.setOffset(18);
		clickListener = new ZyOnClickListener(zyfouces){
            public void onZyClick(View v)
            {
            	myOnClickListener(v);
            }

		};
		
		zyfouces.FoucsChange(arrowLeft);
		zyfouces.FoucsChange(arrowRight);
		
		zyfouces.addNoAnimationView(arrowLeft);
		zyfouces.addNoAnimationView(arrowRight);
		
		btnRead.setOnClickListener(clickListener);
		btnReaded.setOnClickListener(clickListener);
		btnReadTag.setOnClickListener(clickListener);
	}

	private void init() {
		Bundle pBundle = this.getIntent().getExtras();
		delPos = pBundle.getInt("dpos");
		this.fromLancher = this.getIntent().getBooleanExtra("fromLauncher", false);
		currentPage = delPos + 1;
		currentId = pBundle.getInt("readtype");
		currentype = 1;
		if (fromLancher) {
			currentId = R.id.btn_msgread;
		} else {
			currentId = pBundle.getInt("readtype");
		}
		mInflater = LayoutInflater.from(this.getApplicationContext());

		m_ReadMessages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
		m_Readedmesages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();

		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				LogUtils.debug("MsgDetailActivity", "---------ZyWaitingDlg---doInBackground() in");

				LogUtils.debug("MsgDetailActivity", "---detail---connected-----------");

				List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages = msgService.queryAll();

				ComparatorMsg comparator = new ComparatorMsg();
				Collections.sort(m_BestvMessages, comparator);
				LogUtils.debug("MsgDetailActivity", "--detail----show messages-----------" + m_BestvMessages.size());
				com.lanvezo.ott.proxy.data.Message msg;
				for (int i = m_BestvMessages.size() - 1; i >= 0; i--) {
					msg = m_BestvMessages.get(i);
					LogUtils.debug("MsgDetailActivity", msg.getTitle()+" : "+msg.getPublishTime());
					if (msg.getStatus() == 0) {
						m_ReadMessages.add(msg);
					} else if (msg.getStatus() == 1) {
						m_Readedmesages.add(msg);
					}
				}

				rHandler.sendEmptyMessage(0x000);
				while (!isRequestOk) {
					try {
						Thread.currentThread().sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (currentId == R.id.btn_msgread) {
					totalPage = m_ReadMessages.size();
				} else {
					totalPage = m_Readedmesages.size();
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				LogUtils.debug("MsgDetailActivity", "-------OnComplete--------------" + delPos + ",currentId=" + currentId);
				// button tab的值
				setSelectedBcakground(currentId);
				// 设置焦点
				zyfouces.setAllViewChangeFoucs(mainLayer);

				if (currentId == R.id.btn_msgread) {
					buildDetailView(m_ReadMessages.get(delPos));
				} else if (currentId == R.id.btn_msgreaded) {
					buildDetailView(m_Readedmesages.get(delPos));
				}
				m_incluedlay.requestFocus();
				msgPage.setText(currentPage + "/" + totalPage);

			}
		}).Show();

	}

	// 按钮事件
	protected void myOnClickListener(View v) {
		currentype = 0;// 标题点击
		int id = v.getId();
		if (id == R.id.btn_msgread) {
			v.requestFocus();// 获取焦点
			getReadMsgs(R.id.btn_msgread);

		} else if (id == R.id.btn_msgreaded) {
			v.requestFocus();// 获取焦点
			getReadMsgs(R.id.btn_msgreaded);
		} else if (id == R.id.btn_tapmark) {
			if (currentId == R.id.btn_msgread) {
				setReadedAllMsg();
			} else {
				if (System.currentTimeMillis() - exitTime > 2000) {// del按下长度
					initToast(2131427402);
					exitTime = System.currentTimeMillis();

				} else {
					exitTime = 0;
					toast.cancel();
					clearAllMsg();
				}
			}
		}

	}

	void getReadMsgs(final int type) {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {

				if (msgService != null) {
					m_Readedmesages.clear();
					m_ReadMessages.clear();// 清空 未读消息

					// 更新到数据库，修改
					for (int msgid : tempMsgIDs) {
						msgService.updateMsgStatus(msgid, 1);// 修改消息状态
					}

					List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages = msgService.queryAll();
					ComparatorMsg comparator = new ComparatorMsg();
					Collections.sort(m_BestvMessages, comparator);

					LogUtils.debug("MsgDetailActivity", "--detail----show messages-----------" + m_BestvMessages.size());
					com.lanvezo.ott.proxy.data.Message msg;
					for (int i = m_BestvMessages.size() - 1; i >= 0; i--) {
						msg = m_BestvMessages.get(i);
						if (msg.getStatus() == 0) {
							m_ReadMessages.add(msg);
						} else if (msg.getStatus() == 1) {
							m_Readedmesages.add(msg);
						}
					}
				}

				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				if (type == R.id.btn_msgread) {
					// 未读
					setSelectedBcakground(R.id.btn_msgread);
					currentPage = 1;// 重置为1
					currentId = R.id.btn_msgread;
					if (m_ReadMessages.size() > 0) {
						int _size = m_ReadMessages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						totalPage = _tpage == 0 ? _page : _page + 1;
					} else {
						totalPage = 1;
					}
					btnReadTag.setText(getString(2131428009));
					addRecordMarkItem(R.id.btn_msgread);
				} else if (type == R.id.btn_msgreaded) {
					// 已读
					setSelectedBcakground(R.id.btn_msgreaded);
					currentPage = 1;// 重置为1
					currentId = R.id.btn_msgreaded;
					if (m_Readedmesages.size() > 0) {
						int _size = m_Readedmesages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						totalPage = _tpage == 0 ? _page : _page + 1;
					} else {
						totalPage = 1;
					}
					btnReadTag.setText(getString(2131428008));
					addRecordMarkItem(R.id.btn_msgreaded);
				}
			}
		}).Show();
		;

	}

	// 已读，未读的就选
	void setSelectedBcakground(int id) {
		Resources resources = getResources();
		int noSelectcolor = resources.getColor(2131755147);
		int selectcolor = resources.getColor(2131755193);
		btnRead.setTextColor(noSelectcolor);
		btnReaded.setTextColor(noSelectcolor);
		btnRead.setBackgroundDrawable(null);
		btnReaded.setBackgroundDrawable(null);
		if (id == R.id.btn_msgread) {
			btnRead.setBackgroundResource(2130838131);
			btnRead.setTextColor(selectcolor);
		} else if (id == R.id.btn_msgreaded) {
			btnReaded.setBackgroundResource(2130838131);
			btnReaded.setTextColor(selectcolor);
		}
	}

	// 顶部tab选择时候使用
	private void buildFlipView(int curpage,List<com.lanvezo.ott.proxy.data.Message> pMessages) {
		btnReadTag.setVisibility(View.VISIBLE);
		m_incluedlay.removeAllViews();// 清空

		if (pMessages == null || pMessages.size() == 0) {
			// 提示，没有读信
			totalPage = 1;
			setArrowVisible();
			msgPage.setText(currentPage + "/" + 1);
			RelativeLayout iRelativeLayout = (RelativeLayout) mInflater.inflate(2130968804, null);
			TextView mTextView = (TextView) iRelativeLayout.findViewById(R.id.nomsg_info);
			if (currentId == R.id.btn_msgread) {
				mTextView.setText(2131427393);
			} else {
				mTextView.setText(2131427394);
			}
			m_incluedlay.addView(iRelativeLayout);
		} else {

				if (curpage <= totalPage) {
					int start = (curpage - 1) * 4;
					int end;
					if (curpage * 4 >= pMessages.size()) {
						end = pMessages.size();
					} else {
						end = (curpage) * 4;
					}
					temp = pMessages.subList(start, end);

					
				}else{
					return ;
				}
			

			// 取前四个View 加入到子布局

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView iconView;
			TextView msgUname;
			TextView msgTitle;
			TextView msgSummery;
			TextView msgPublishTime;
			ImageView msgDel;

			int i = 0;
			int size = temp.size() - 1;
			for (com.lanvezo.ott.proxy.data.Message msg : temp) {
				LinearLayout itemLayout = (LinearLayout) mInflater.inflate(2130968799, null);
				params.setMargins(0, 0, 0, 13);
				itemLayout.setLayoutParams(params);
				itemLayout.setId(viewId + i);
				iconView = (ImageView) itemLayout.findViewById(R.id.msg_icon);
				msgUname = (TextView) itemLayout.findViewById(R.id.msg_uname);
				msgTitle = (TextView) itemLayout.findViewById(R.id.msg_title);
				msgSummery = (TextView) itemLayout.findViewById(R.id.msg_summary);
				msgPublishTime = (TextView) itemLayout.findViewById(R.id.msg_ptime);
				msgUname.setText(2131427404);
				RelativeLayout lay_msgline = (RelativeLayout) itemLayout.findViewById(R.id.lay_morelooks);
				lay_msgline.setTag(i);
				mDetailClickListener m_deListener = new mDetailClickListener(msg);
				lay_msgline.setOnClickListener(m_deListener);
				msgDel = (ImageView) itemLayout.findViewById(R.id.msg_uredel);
				if (currentId == R.id.btn_msgread) {
					msgDel.setVisibility(View.INVISIBLE);
					lay_msgline.setNextFocusRightId(R.id.message_arrow_right);// 下一个焦点id
					lay_msgline.setNextFocusLeftId(R.id.message_arrow_left);
				} else {
					msgDel.setVisibility(View.VISIBLE);
					lay_msgline.setNextFocusLeftId(R.id.message_arrow_left);
					msgDel.setOnClickListener(new mDelClickListener(msg));
				}

				iconView.setImageResource(2130838125);
				msgTitle.setText(msg.getTitle());
				msgSummery.setText(msg.getSummary());
				String _ptime = msg.getPublishTime();
				if(currentId == R.id.btn_msgread){
						msgPublishTime.setText(convertBe(_ptime));
				}else{
					if(_ptime !=null && _ptime.length() > 10){
						msgPublishTime.setText(_ptime.substring(0, 10));
					}else{
						msgPublishTime.setText(_ptime);
					}
									
				}
				
				m_incluedlay.addView(itemLayout);
				zyfouces.FoucsChange(itemLayout);

				if (i == size) {// 这里注意先加入动画，再使用
					if (viewId > itemLayout.getId()) {
						viewId = itemLayout.getId();
					}
				}
				i++;
			}
			// 设置焦点
			msgPage.setText(currentPage + "/" + totalPage);
			setArrowVisible();
			
			zyfouces.setAllViewChangeFoucs(mainLayer);
		}

	}

	// 顶部item进入到，详情页面
	private void buildDetailView(com.lanvezo.ott.proxy.data.Message pBesMessage) {
		// 1.清空子view
		// 2.自定义标题，内容加入到子布局即可。
		btnReadTag.setVisibility(View.INVISIBLE);
		setArrowVisible();
		if (pBesMessage == null) {
			LogUtils.error("MsgDetailActivity", "-------------buildDetailView is null ,return ");
			return;
		} else {
			// 设置消息为已读
			if (currentId == R.id.btn_msgread) {
				// 每次下面的放到异步线程中来完成。
				new Thread(new Runnable() {
					public void run() {
						msgService.updateMsgStatus(pBesMessage.getId(), 1);
					};
				}).start();
			}

			if (currentPage <= totalPage) {
			}else{
				return ;
			}	
			m_incluedlay.removeAllViews();
			LinearLayout itemLayout = (LinearLayout) mInflater.inflate(2130968803, null);
			ImageView iconView = (ImageView) itemLayout.findViewById(2131821453);
			TextView msgUname = (TextView) itemLayout.findViewById(R.id.msg_uname);
			TextView msgPublishTime = (TextView) itemLayout.findViewById(R.id.msg_ptime);
			TextView msgTitle = (TextView) itemLayout.findViewById(R.id.msg_title);
			TextView msgSummery = (TextView) itemLayout.findViewById(2131821455);
			
			LinearLayout laycontent = (LinearLayout) itemLayout.findViewById(R.id.lay_content);
			laycontent.setNextFocusLeftId(R.id.message_arrow_left);// 下一个焦点id
			laycontent.setNextFocusDownId(R.id.lay_content);// 下一个焦点id
			laycontent.setNextFocusUpId(R.id.btn_msgreaded);// 下一个焦点id
			
			iconView.setImageResource(2130838125);
			msgUname.setText(2131427404);
			String pubshTime = pBesMessage.getPublishTime();if(!TextUtils.isEmpty(pubshTime)&& pubshTime.length() > 10){
				msgPublishTime.setText(pubshTime.substring(0, 10));
			}else{
				msgPublishTime.setText(pubshTime);
			}
			
			msgTitle.setText(pBesMessage.getTitle());
			msgSummery.setText(pBesMessage.getSummary());
	
			m_incluedlay.addView(itemLayout);
			itemLayout.setId(viewId);
			msgPage.setText(currentPage + "/" + totalPage);

			zyfouces.FoucsChange(laycontent);
			viewId = itemLayout.getId();

			zyfouces.setAllViewChangeFoucs(mainLayer);
		}

	}

	// 添加内容,顶部tab
	private void addRecordMarkItem(int currentID) {

		if (currentID == R.id.btn_msgread) {
			buildFlipView(currentPage,m_ReadMessages);
		} else if (currentID == R.id.btn_msgreaded) {
			buildFlipView(currentPage,m_Readedmesages);
		}
	}

	// 按删除除，已读里面删除
	private void clearMsgByID(final com.lanvezo.ott.proxy.data.Message pMessage,final int cpage) {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				m_Readedmesages.remove(pMessage);
				if (msgService != null) {
					msgService.deleteById(pMessage.getId());
				}
				if (m_Readedmesages.size() > 0) {
					int _size = m_Readedmesages.size();
					int _tpage = _size % 4;
					int _page = _size / 4;
					totalPage = _tpage == 0 ? _page : _page + 1;
				} else {
					totalPage = 1;
				}
				if( cpage > totalPage){
					currentPage = totalPage;
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {	
				buildFlipView(currentPage,m_Readedmesages);
				if (mainLayer.findViewById(viewId) != null) {
					mainLayer.findViewById(viewId).requestFocus();// 获取焦点
				}
			}

		}).Show();


	}

	// 标题，清除所有消息
	private void clearAllMsg() {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

			@Override
			public int doInBackground() {
				if (m_Readedmesages != null) {
					m_Readedmesages.clear();// 清空
					if (msgService != null) {
						msgService.clear();// 清空
					}
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				m_incluedlay.removeAllViews();
				msgPage.setText("1/1");
			}
		}).Show();

	}

	// 消息全部设置为已读
	private void setReadedAllMsg() {
		ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				// 先将未读的消息全部设置为已读
				for (com.lanvezo.ott.proxy.data.Message msg : m_ReadMessages) {
					m_Readedmesages.add(msg);// 复制未读到已读
					if (msgService != null) {
						msgService.updateMsgStatus(msg.getId(), 1);
					}

				}
				m_ReadMessages.clear();// 清空 未读消息
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				m_incluedlay.removeAllViews();
				btnReaded.performClick();// 模拟点击执行

			}
		}).Show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
		zyfouces.start();
	}

	protected void onStop() {
		super.onStop();
		zyfouces.stop();
	}

	// foucs事件
	@Override
	public void FoucsEvent(View v, boolean hasFoucs) {
		if (hasFoucs) {
			// 如果是arow 处理
			if (v == arrowLeft) {
				if (this.currentype == 0) {// 页面问题
				}

				if (currentPage > 1) {
					zyfouces.StopAnim();

					currentPage--;
					if (this.currentype == 0) {// 页面问题

						addRecordMarkItem(currentId);

					} else {// 详情页面问题

						delPos = currentPage - 1;
						if (currentId == R.id.btn_msgread) {
							buildDetailView(m_ReadMessages.get(delPos));
						} else {
							buildDetailView(m_Readedmesages.get(delPos));
						}

					}

					Animation inAnimation = AnimationUtils.loadAnimation(this, 2131034136);
					Animation outAnimation = AnimationUtils.loadAnimation(this, 2131034137);

					m_Flipper.setInAnimation(inAnimation);
					m_Flipper.setOutAnimation(outAnimation);

					m_Flipper.showPrevious();

					MyThread mThread = new MyThread();
					mThread.start();
				}

			} else if (v == arrowRight) {
				if (currentPage < totalPage) {
					zyfouces.StopAnim();

					currentPage++;
					if (this.currentype == 0) {// 页面问题

						addRecordMarkItem(currentId);

					} else {// 详情页面问题
						delPos = currentPage - 1;
						if (currentId == R.id.btn_msgread) {
							buildDetailView(m_ReadMessages.get(delPos));
						} else {
							buildDetailView(m_Readedmesages.get(delPos));
						}

					}

					Animation inAnimation = AnimationUtils.loadAnimation(this, 2131034132);
					Animation outAnimation = AnimationUtils.loadAnimation(this, 2131034133);

					m_Flipper.setInAnimation(inAnimation);
					m_Flipper.setOutAnimation(outAnimation);

					m_Flipper.showPrevious();

					MyThread mThread = new MyThread();
					mThread.start();
				}
			}

		}else{
			

		}
	}

	@Override
	public void TransEnd(View pv, View cv) {
	}

	/**
	 * 确定箭头显示状态
	 */
	private void setArrowVisible() {
		if (totalPage < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else if (currentPage < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		} else if (currentPage > totalPage - 1) {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		}

	}

	// 翻页后恢复焦点
	class MyHandler extends android.os.Handler {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (mainLayer.findViewById(viewId) == null) {
				if (msg.what == R.id.btn_msgread) {
					zyfouces.bTempNoAnim = true;
					btnRead.requestFocus();// 获取焦点
				} else if (msg.what == R.id.btn_msgreaded) {
					zyfouces.bTempNoAnim = true;
					btnReaded.requestFocus();// 获取焦点
				}

				setArrowVisible();

			} else {
				if (mainLayer.findViewById(viewId).getVisibility() == View.VISIBLE) {
					zyfouces.bTempNoAnim = true;
					mainLayer.findViewById(viewId).requestFocus();// 获取焦点
				}
				setArrowVisible();

			}
		}
	}

	class MyThread extends Thread {
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			MsgDetailActivity.this.myHandler.sendEmptyMessage(currentId);
		}

	}

	private Toast toast;
	private View toastRoot;
	private TextView toastText;

	// 提示
	private void initToast(int textID) {

		if (toast == null) {
			toastRoot = mInflater.inflate(2130968797, null);
			toastText = (TextView) toastRoot.findViewById(R.id.space_alert_txt);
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
			toast.setGravity(Gravity.BOTTOM, 0, 50);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastRoot);
			toast.show();
		}

	}

	private static String convertBe(String time) {
		if (time == null) {
			return "";
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar d = Calendar.getInstance();
			d.setTime(df.parse(time));
			String s = null;
			Calendar t = Calendar.getInstance();
			long _ptime = d.getTimeInMillis();
			long _ttime = t.getTimeInMillis();
			long blong = (_ttime - _ptime) / 1000;
			if (blong <= 86400) {
				if (blong > 3600) {
					s = blong / 3600 + "小时前      ";
				} else if (blong > 60) {
					s = blong / 60 + "分钟前      ";
				} else if (blong > 0) {
					s = "1分钟前    ";
				}
			} else if (blong <= 86400 * 30) {
				s = (blong / 86400) + "天前         ";
			} else {
				long mm = blong / (86400 * 30);
				if(mm >=3){
					s = "3月前       ";
				}else{
					s = mm + "月前         ";
				}
				
			}
			return s;
		} catch (Exception e) {

		}
		return "";
	}

	// 按键事件，返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 本页只需要封装属性
	 */
	@Override
	protected void setPageVisitedLogParam() {

	}

	/**
	 * 本页只需要发送相应的日志
	 */
	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:MsgDetailActivity", "MsgDetailActivity, sendPageVisitedQosLog");

		PageVisitedQosLog qosLog = new PageVisitedQosLog();

		qosLog.setPageName("MsgDetailPage");
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);

		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}

	// 按下事件
	private final class mDetailClickListener implements View.OnClickListener
	{
		public com.lanvezo.ott.proxy.data.Message pBesMessage;

		public mDetailClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage)
		{
			this.pBesMessage = pBestvMessage;
		}

		@Override
		public void onClick(View v)
		{
			currentype = 1;// 列表点击

			int pos = (Integer) v.getTag();

			currentPage = (currentPage - 1) * 4 + pos + 1;
			m_incluedlay.removeAllViews();// 清空
			if (currentId == R.id.btn_msgread) {
				totalPage = m_ReadMessages.size();
			} else {
				totalPage = m_Readedmesages.size();
			}
			if (pBesMessage != null)
			{
				buildDetailView(pBesMessage);
			}

		}
	}

	// 删除事件
	private final class mDelClickListener implements View.OnClickListener
	{
		public com.lanvezo.ott.proxy.data.Message pBestvMessage;

		public mDelClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage)
		{
			this.pBestvMessage = pBestvMessage;
		}

		@Override
		public void onClick(View v)
		{
			if (System.currentTimeMillis() - exitTime > 2000)
			{// del按下长度
				initToast(2131427403);
				exitTime = System.currentTimeMillis();

			} else
			{
				exitTime = 0;
				toast.cancel();
				clearMsgByID(pBestvMessage,currentPage);
			}
		}
	}
	

}
