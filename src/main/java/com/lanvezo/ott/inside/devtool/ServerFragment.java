/*
 * Runs developer-tool request checks through ServerManager and shows each outcome in a dialog.
 * onCreateView inflates the screen and creates a Handler on the main thread. It passes that
 * Handler to ServerManager and routes every button to onClick. onClick maps the tapped view id to
 * one ServerManager call, puts a label in txtReq and sets btnRet to a "connecting" text.
 * ServerManager reports back through the Handler with message codes 4097 (one result), 4098 (log
 * text) and 4099 (full run done), all of which write the shared mRet string. For the full run,
 * onClick shows mProgress before calling testAll, because the 4099 branch dismisses it.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.manager.ServerManager;

/**
 * Fragment that is also the single click listener for all its buttons, so one onClick tells clicks
 * apart by view id.
 */
public class ServerFragment extends Fragment implements View.OnClickListener {
	/**
	 * Built in onCreateView around mHandler, so every result it posts is handled by the Handler
	 * defined there.
	 */
	private ServerManager mServerManager = null;
	
	private Button btnAAA = null;
	private Button btnEpg = null;
	private Button btnPlay = null;
	private Button btnImg = null;
	private Button btnUpgrade = null;
	private Button btnThird = null;
	private Button btnOperAAA = null;
	
	private Button btnModule = null;
	private Button btnJianquan = null;
	private Button btnLog = null;
	private Button btnContaine = null;
	private Button btnCategory = null;
	private Button btnCateProRes = null;
	private Button btnProgramee = null;
	private Button btnDetail = null;
	private Button btnPlayList = null;
	private Button btnRetrieveCondition = null;
	private Button btnSearchParams = null;
	private Button btnRetrieveParams = null;
	private Button btnItemScore = null;
	private Button btnCommentList = null;
	private Button btnAddComment = null;
	private Button btnRecRes = null;
	private Button btnGuideVideo = null;
	private Button btnM3U = null;
	private Button btnIntelligence = null;
	private Button btnPosition = null;
	private Button btnUpgradeOS = null;
	private Button btnUpgradeAPKSPath = null;
	private Button btnUpgradeRes = null;
	private Button btnMessage = null;
	private Button btnCusUI = null;
	private Button btnCardOrder = null;
	private Button btnCardOrderList = null;
	private Button btnSaveUserInfo = null;
	private Button btnGetUserInfo = null;
	private Button btnGetSecurityCode = null;
	private Button btnBindMobileNo = null;
	private Button btnModifyMobileNo = null;
	private Button btnUnbindMobileNo = null;
	private Button btnQueryUcsStatus = null;
	private Button btnQueryBookmarks = null;
	private Button btnDeleteBookmarks = null;
	private Button btnAddBookmarks = null;
	
	private Button btnQueryFavorites = null;
	private Button btnAddFavorites = null;
	private Button btnDeleteFavorites = null;
	//test all
	private Button btnTestAll = null;
	
	/**
	 * Label of the request most recently started; its text becomes the title of every result
	 * dialog.
	 */
	private TextView txtReq = null;
	/**
	 * Shows "connecting" while a request runs and "finish" when a result arrives. onClick makes it
	 * visible on any click, and tapping it reopens the last result.
	 */
	private Button btnRet = null;
	
	/**
	 * Receives ServerManager's result messages. It is created in onCreateView, so it is still null
	 * if no view was ever made.
	 */
	private Handler mHandler = null;
	
	/**
	 * Assigned only when the full test run starts, and dismissed by the 4099 branch of the
	 * Handler.
	 */
	private ProgressDialog mProgress = null;
	
	private Context mContext = null;
	
	
	/**
	 * Text of the latest result, shared by the Handler and the result button. It stays empty until
	 * the first message arrives, so an early tap on btnRet shows a dialog with no message.
	 */
	private String mRet = "";
	/**
	 * String form of the last non-null result object; it is set only in the 4097 branch.
	 */
	private String ResObject = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// With no container there is nothing to attach to, so no view is made. mHandler and
		// mServerManager are then never created.
		if (container == null) {
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself; passing true would add it twice.
		rootView = myInflater.inflate(R.layout.devtool_server,
				container, false);
		
		// The activity is kept as the context for the progress and alert dialogs, which need an
		// activity rather than an application context.
		mContext = getActivity();
		
		// The no-argument Handler binds to the looper of the thread running onCreateView, the main
		// thread. That is why handleMessage may touch views and show dialogs directly.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A result that arrives after the fragment has left its activity is dropped.
				if (!isAdded()) {
					return;
				}

				// Codes agreed with ServerManager: 4097 carries a DevToolHttpResult, 4098 carries
				// log text, and 4099 ends a full run with arg1 as its status.
				switch (msg.what) {
				// single request finished
				case 4097:
					if (msg.obj != null) {
						DevToolHttpResult result = (DevToolHttpResult) msg.obj;
						// For a result with code 0 and message "ok", mRet becomes "ResultCode:
						// 0\nResultMsg: ok". The connect-time and object lines are appended only
						// when those values are non-null.
						mRet = "ResultCode: " + result.getResultCode()
								+ "\nResultMsg: " + result.getResultMsg();
						if (result.getUsedTime() != null) {
							mRet = mRet + "\nConnect time: " + result.getUsedTime().toString();
						}
						if (result.getObj() != null) {
							mRet = mRet + "\nResultObj: " + result.getObj().toString();
							ResObject = result.getObj().toString();
							System.out.println("ResObject=(" + ResObject +")");
						}
						
						btnRet.setText(getString(R.string.devtool_finish));
						
						// The dialog title is whatever label onClick last put in txtReq, so it
						// names the request that was started most recently.
						showResult(txtReq.getText().toString(), mRet);
					}
					break;
				// log update
				case 4098:
					if (msg.obj != null) {
						// Replaces mRet without updating any view; the text appears only when 4099
						// arrives or the user taps btnRet.
						mRet = msg.obj.toString();
					}
					break;
				// test all finished
				case 4099:
					// arg1 == 1 marks a failed run: any collected log text is replaced by the fail
					// string. Otherwise the finish string is appended to the log text gathered
					// from 4098 messages, but only when obj is non-null.
					if (msg.arg1 == 1) {
						btnRet.setText(getString(R.string.devtool_finish));
						mRet = getString(R.string.devtool_test_all_fail);
					} else {
						if (msg.obj != null) {
							mRet = mRet + getString(R.string.devtool_finish);
						}
					}
					
					// Closes the non-cancelable dialog opened by the test-all click; until this
					// runs, the user cannot leave the progress dialog.
					mProgress.dismiss();
					
					showResult(txtReq.getText().toString(), mRet);

					break;
				default:
					break;
				}
			}

		};
		// Must come after the Handler is built, since ServerManager is given the Handler at
		// construction.
		mServerManager = new ServerManager(mHandler);
		
		txtReq = (TextView) rootView.findViewById(R.id.txtRequest);
		btnRet = (Button) rootView.findViewById(R.id.txtResult);
		
		btnAAA = (Button) rootView.findViewById(R.id.btnAAA);
		btnEpg = (Button) rootView.findViewById(R.id.btnEpg);
		btnPlay = (Button) rootView.findViewById(R.id.btnPlay);
		btnImg = (Button) rootView.findViewById(R.id.btnImg);
		btnUpgrade = (Button) rootView.findViewById(R.id.btnUpgrade);
		btnThird = (Button) rootView.findViewById(R.id.btnThird);
		btnOperAAA = (Button) rootView.findViewById(R.id.btnOperAAA);
		
		btnModule = (Button) rootView.findViewById(R.id.btnModule);
		btnJianquan = (Button) rootView.findViewById(R.id.btnJianquan);
		// GONE removes the button from the layout and from touch, although its listener is still
		// set below and onClick keeps a branch for it.
		btnJianquan.setVisibility(View.GONE);
		btnLog = (Button) rootView.findViewById(R.id.btnLog);
		btnContaine = (Button) rootView.findViewById(R.id.btnContaineRes);
		btnCategory = (Button) rootView.findViewById(R.id.btnCategory);
		btnCateProRes = (Button) rootView.findViewById(R.id.btnCateProRes);
		btnProgramee = (Button) rootView.findViewById(R.id.btnProgramee);
		btnDetail = (Button) rootView.findViewById(R.id.btnDetail);
		btnPlayList = (Button) rootView.findViewById(R.id.btnPlayList);
		// The layout ids do not match every field name (btnSerachParams, btnRetrievePrograms,
		// txtResult). onClick compares against these ids, so a renamed id must change in both
		// places.
		btnSearchParams = (Button) rootView.findViewById(R.id.btnSerachParams);
		btnRetrieveCondition = (Button) rootView.findViewById(R.id.btnRetrieveCondition);
		btnRetrieveParams = (Button) rootView.findViewById(R.id.btnRetrievePrograms);
		btnItemScore = (Button) rootView.findViewById(R.id.btnItemScore);
		btnCommentList = (Button) rootView.findViewById(R.id.btnCommentList);
		btnAddComment = (Button) rootView.findViewById(R.id.btnAddComment);
		btnRecRes = (Button) rootView.findViewById(R.id.btnRecRes);
		btnGuideVideo = (Button) rootView.findViewById(R.id.btnGuideVideo);
		btnM3U = (Button) rootView.findViewById(R.id.btnM3U);
		btnIntelligence = (Button) rootView.findViewById(R.id.btnIntelligence);
		btnPosition = (Button) rootView.findViewById(R.id.btnPosition);
		btnUpgradeOS = (Button) rootView.findViewById(R.id.btnUpgradeOS);
		btnUpgradeAPKSPath = (Button) rootView.findViewById(R.id.btnUpgradeAPKSPath);
		btnUpgradeRes = (Button) rootView.findViewById(R.id.btnUpgradeRes);
		btnMessage = (Button) rootView.findViewById(R.id.btnMessage);
		btnCusUI = (Button) rootView.findViewById(R.id.btnCusUI);
		btnCardOrder = (Button) rootView.findViewById(R.id.btnCardOrder);
		btnCardOrderList = (Button) rootView.findViewById(R.id.btnCardOrderList);
		btnSaveUserInfo = (Button) rootView.findViewById(R.id.btnSaveUserInfo);
		btnGetUserInfo = (Button) rootView.findViewById(R.id.btnGetUserInfo);
		btnGetSecurityCode = (Button) rootView.findViewById(R.id.btnGetSecurityCode);
		btnBindMobileNo = (Button) rootView.findViewById(R.id.btnBindMobileNo);
		btnModifyMobileNo = (Button) rootView.findViewById(R.id.btnModifyMobileNo);
		btnUnbindMobileNo = (Button) rootView.findViewById(R.id.btnUnbindMobileNo);
		btnQueryUcsStatus = (Button) rootView.findViewById(R.id.btnQueryUcsStatus);
		btnQueryBookmarks = (Button) rootView.findViewById(R.id.btnQueryBookmarks);
		btnDeleteBookmarks = (Button) rootView.findViewById(R.id.btnDeleteBookmarks);
		btnAddBookmarks = (Button) rootView.findViewById(R.id.btnAddBookmarks);
		
		btnQueryFavorites = (Button) rootView.findViewById(R.id.btnQueryFavorites);
		btnAddFavorites = (Button) rootView.findViewById(R.id.btnAddFavorites);
		btnDeleteFavorites = (Button) rootView.findViewById(R.id.btnDeleteFavorites);
		//test all
		btnTestAll = (Button) rootView.findViewById(R.id.btnTestAll);

		// Every button shares this fragment as its listener. A button found above but left out
		// here would do nothing when tapped.
		btnTestAll.setOnClickListener(this);
		btnAAA.setOnClickListener(this);
		btnEpg.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnImg.setOnClickListener(this);
		btnUpgrade.setOnClickListener(this);
		
		btnUpgradeAPKSPath.setOnClickListener(this);
		btnModule.setOnClickListener(this);
		btnJianquan.setOnClickListener(this);
		btnThird.setOnClickListener(this);
		btnOperAAA.setOnClickListener(this);
		btnLog.setOnClickListener(this);
		btnContaine.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		btnCateProRes.setOnClickListener(this);
		btnProgramee.setOnClickListener(this);
		btnDetail.setOnClickListener(this);
		btnPlayList.setOnClickListener(this);
		btnRetrieveCondition.setOnClickListener(this);
		btnSearchParams.setOnClickListener(this);
		btnRetrieveParams.setOnClickListener(this);
		btnItemScore.setOnClickListener(this);
		btnCommentList.setOnClickListener(this);
		btnAddComment.setOnClickListener(this);
		btnRecRes.setOnClickListener(this);
		btnGuideVideo.setOnClickListener(this);
		btnM3U.setOnClickListener(this);
		btnIntelligence.setOnClickListener(this);
		btnPosition.setOnClickListener(this);
		btnUpgradeOS.setOnClickListener(this);
		btnUpgradeRes.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnCusUI.setOnClickListener(this);
		btnCardOrder.setOnClickListener(this);
		btnCardOrderList.setOnClickListener(this);
		btnSaveUserInfo.setOnClickListener(this);
		btnGetUserInfo.setOnClickListener(this);
		btnGetSecurityCode.setOnClickListener(this);
		btnBindMobileNo.setOnClickListener(this);
		btnModifyMobileNo.setOnClickListener(this);
		btnUnbindMobileNo.setOnClickListener(this);
		btnQueryUcsStatus.setOnClickListener(this);
		btnQueryBookmarks.setOnClickListener(this);
		btnDeleteBookmarks.setOnClickListener(this);
		btnAddBookmarks.setOnClickListener(this);
		
		btnQueryFavorites.setOnClickListener(this);
		btnAddFavorites.setOnClickListener(this);
		btnDeleteFavorites.setOnClickListener(this);
		
		// btnRet listens too, and its id (txtResult) leads onClick to reopen the last result
		// instead of starting a request.
		btnRet.setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		// Shown on every click, including a tap on btnRet itself, so the status button becomes
		// visible once any request starts.
		btnRet.setVisibility(View.VISIBLE);
		
		int viewID = v.getId();
		// The progress dialog is shown before testAll is called, so it exists by the time the 4099
		// message dismisses it. setCancelable(false) keeps it up until that message arrives.
		if (viewID == R.id.btnTestAll) {
			mProgress = ProgressDialog.show(mContext, getString(R.string.devtool_test_all),
					getString(R.string.devtool_connecting));
			mProgress.setCancelable(false);
			mServerManager.testAll();
			txtReq.setText(getString(R.string.devtool_test_all));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnAAA) {
			// The remaining branches share one pattern: start the ServerManager call, label the
			// request, then set btnRet to "connecting" until the 4097 handler changes it to
			// "finish".
			mServerManager.testAAAServer();
			txtReq.setText(getString(R.string.devtool_req_aaa));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnEpg) {
			mServerManager.testEpgServer();
			txtReq.setText(getString(R.string.devtool_req_epg));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnImg) {
			mServerManager.testIMGServer();
			txtReq.setText(getString(R.string.devtool_req_img));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnPlay) {
			mServerManager.testPlayServer();
			txtReq.setText(getString(R.string.devtool_req_play));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnUpgrade) {
			mServerManager.testUpgradeServer();
			txtReq.setText(getString(R.string.devtool_req_upgrade));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnModule) {
			mServerManager.testModuleServer();
			txtReq.setText(getString(R.string.devtool_req_module));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnJianquan) {
			mServerManager.testJianquan();
			txtReq.setText(getString(R.string.devtool_req_jianquan));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnThird) {
			mServerManager.testThirdServer();
			txtReq.setText(getString(R.string.devtool_req_third));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnOperAAA) {
			mServerManager.testOperAAAServer();
			txtReq.setText(getString(R.string.devtool_req_third));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnLog) {
			mServerManager.testLogServer();
			txtReq.setText(getString(R.string.devtool_req_log));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnContaineRes) {
			mServerManager.testContaineRes();
			txtReq.setText(getString(R.string.devtool_req_containe));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCategory) {
			mServerManager.testCategory();
			txtReq.setText(getString(R.string.devtool_req_category));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCateProRes) {
			mServerManager.testCateProRes();
			txtReq.setText(getString(R.string.devtool_req_cate_pro_res));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnProgramee) {
			mServerManager.testProgamee();
			txtReq.setText(getString(R.string.devtool_req_programee));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnDetail) {
			mServerManager.testDetail();
			txtReq.setText(getString(R.string.devtool_req_detail));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnPlayList) {
			mServerManager.testGetPlayList();
			txtReq.setText(getString(R.string.devtool_req_play_list));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnRetrieveCondition) {
			mServerManager.testRetrieveCondition();
			txtReq.setText(getString(R.string.devtool_req_re_condition));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnSerachParams) {
			mServerManager.testSearchParams();
			txtReq.setText(getString(R.string.devtool_req_search_params));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnRetrievePrograms) {
			mServerManager.testRetrievePrograms();
			txtReq.setText(getString(R.string.devtool_req_retrieve_params));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnItemScore) {
			mServerManager.testItemScore();
			txtReq.setText(getString(R.string.devtool_req_item_score));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCommentList) {
			mServerManager.testCommentList();
			txtReq.setText(getString(R.string.devtool_req_comment_list));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnAddComment) {
			mServerManager.testAddComment();
			txtReq.setText(getString(R.string.devtool_req_add_comment));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnRecRes) {
			mServerManager.testRecRes();
			txtReq.setText(getString(R.string.devtool_req_rec_res));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnGuideVideo) {
			mServerManager.testGuideVideo();
			txtReq.setText(getString(R.string.devtool_req_guide_video));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnM3U) {
			mServerManager.testM3UPlayList();
			txtReq.setText(getString(R.string.devtool_req_m3u));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnIntelligence) {
			mServerManager.testIntelligenceRecommend();
			txtReq.setText(getString(R.string.devtool_req_intelligence));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnPosition) {
			mServerManager.testPosition();
			txtReq.setText(getString(R.string.devtool_req_position));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnUpgradeOS) {
			mServerManager.testUpgradeOS();
			txtReq.setText(getString(R.string.devtool_req_upgrade_os));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnUpgradeAPKSPath) {
			mServerManager.testUpgradeAPKSPath();
			txtReq.setText(getString(R.string.devtool_req_upgrade_apks_path));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnUpgradeRes) {
			mServerManager.testUpgradeRes();
			txtReq.setText(getString(R.string.devtool_req_upgrade_res));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnMessage) {
			mServerManager.testMessage();
			txtReq.setText(getString(R.string.devtool_req_msg));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCusUI) {
			mServerManager.testCustomizedUI();
			txtReq.setText(getString(R.string.devtool_req_cus_ui));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCardOrder) {
			mServerManager.testCardOrder();
			txtReq.setText(getString(R.string.devtool_req_card_order));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnCardOrderList) {
			mServerManager.testCardOrderList();
			txtReq.setText(getString(R.string.devtool_req_card_order_list));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnSaveUserInfo) {
			mServerManager.testSaveUserInfo();
			txtReq.setText(getString(R.string.devtool_req_save_user_info));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnGetUserInfo) {
			mServerManager.testGetUserInfo();
			txtReq.setText(getString(R.string.devtool_req_get_user_info));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnGetSecurityCode) {
			mServerManager.testGetSecurityCode();
			txtReq.setText(getString(R.string.devtool_req_get_security_code));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnBindMobileNo) {
			mServerManager.testBindMobileNo();
			txtReq.setText(getString(R.string.devtool_req_bind_mobile_no));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnModifyMobileNo) {
			mServerManager.testModifyMobileNo();
			txtReq.setText(getString(R.string.devtool_req_modify_mobile_no));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnUnbindMobileNo) {
			mServerManager.testUnbindMobileNo();
			txtReq.setText(getString(R.string.devtool_req_unbind_mobile_no));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnQueryUcsStatus) {
			mServerManager.testQueryUcsStatus();
			txtReq.setText(getString(R.string.devtool_req_query_ucs_status));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnQueryBookmarks) {
			mServerManager.testQueryBookmarks();
			txtReq.setText(getString(R.string.devtool_req_query_bookmarks));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnAddBookmarks) {
			mServerManager.testAddBookmarks();
			txtReq.setText(getString(R.string.devtool_req_add_bookmarks));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnDeleteBookmarks) {
			mServerManager.testDeleteBookmarks();
			txtReq.setText(getString(R.string.devtool_req_delete_bookmarks));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnQueryFavorites) {
			mServerManager.testQueryFavorites();
			txtReq.setText(getString(R.string.devtool_req_query_favorites));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnAddFavorites) {
			mServerManager.testAddFavorites();
			txtReq.setText(getString(R.string.devtool_req_add_favorites));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.btnDeleteFavorites) {
			mServerManager.testDeleteFavorites();
			txtReq.setText(getString(R.string.devtool_req_delete_favorites));
			btnRet.setText(getString(R.string.devtool_connecting));
		} else if (viewID == R.id.txtResult) {
			showResult(txtReq.getText().toString(), mRet);
		}
	}

	/**
	 * Builds a new cancelable dialog on each call, so repeated taps stack separate dialogs. Back
	 * or an outside touch closes each one.
	 */
	private void showResult(String title, String ret) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(ret);
		builder.setCancelable(true);
		builder.show();
	}

}
