/*
 * A developer-tool screen where a tester starts simulated service calls and sees what comes back.
 * Each button goes through onClick to a method on a Simulation object. Simulation is built with
 * this fragment's Handler, and the Handler turns each incoming Message into a TextView update, a
 * toast or a dialog, picked by its what code. mRet and ResObject hold the latest result text and
 * are shared by all handler cases. textshow is hidden, but onClick sets its text before some
 * tests, and that text later becomes a dialog title.
 */
package com.lanvezo.ott.inside.devtool;

import com.lanvezo.guide.ServiceManger.BaseParam;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.SerialThreadHandler;

public class SimulationFragment extends Fragment implements View.OnClickListener{
	/**
	 * Static, so these two values are shared by every instance of the fragment; both start at -1.
	 */
	public static int LOGIN_RESULT = -1;
	public static int UPGRADE_RESULT = -1;
	protected SerialThreadHandler mSerialHandler = null;
	private Context mContext = null;
	private Button mBtnol = null;
	private Button mBtnqueryversion = null;
	private Button mBtnauth = null;
	private Button mEPG = null;
	private Button btnModule = null;
	private Button mEPG2 = null;
	private Button mPlay = null;
	private Button mOneKey = null;

	private BaseParam mBaseParam = null;
	protected Handler mHandler = null;
	/**
	 * Holds the latest result text written by the handler; case 35 appends to it, so what it shows
	 * depends on the message handled before it.
	 */
	private String mRet = "";
	private Simulation mSimulation = null;

	/**
	 * String form of the last non-null result object from cases 19, 21 and 33; here it is only
	 * printed.
	 */
	private String ResObject = "";
	/**
	 * Hidden in onCreateView; onClick sets its text for each test, and cases 33 and 35 reuse that
	 * text as the dialog title.
	 */
	TextView textshow = null;
	TextView openshow = null;
	TextView loginshow = null;
	/**
	 * Not looked up in onCreateView, so it stays null unless set elsewhere; case 20 checks for
	 * null before using it.
	 */
	TextView qversionshow = null;
	TextView catecodeview = null;
	TextView itemcodeview = null;
	TextView itemtypeview = null;
	TextView serviceview = null;
	TextView clipview = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// With no container there is nowhere to attach the view, so neither the view, the Handler
		// nor the Simulation is created.
		if (container == null) {
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because the framework attaches the returned view to the container
		// itself.
		rootView = myInflater.inflate(R.layout.devtool_simulation_new, container, false);
		// The activity context is kept for toasts and the AlertDialog builders.
		mContext = getActivity();

		mBtnol = (Button) rootView.findViewById(R.id.btnopenandlogin);
		mBtnqueryversion = (Button) rootView.findViewById(R.id.btnqueryversion);
		mBtnauth = (Button) rootView.findViewById(R.id.btnauth);
		mPlay = (Button) rootView.findViewById(R.id.btnplay);

		mEPG = (Button) rootView.findViewById(R.id.btnepg);
		mEPG2 = (Button) rootView.findViewById(R.id.btnepg2);
		btnModule = (Button) rootView.findViewById(R.id.btnmodule);

		mOneKey = (Button) rootView.findViewById(R.id.btnonekey);


		textshow = (TextView) rootView.findViewById(R.id.txtRequest);
		// The label is never shown; only its text is read back as a dialog title.
		textshow.setVisibility(View.GONE);
		openshow = (TextView) rootView.findViewById(R.id.openshow);
		loginshow = (TextView) rootView.findViewById(R.id.loginshow);
		catecodeview = (TextView) rootView.findViewById(R.id.categoryshow);
		itemcodeview = (TextView) rootView.findViewById(R.id.itemcodeshow);
		itemtypeview = (TextView) rootView.findViewById(R.id.itemtypeshow);
		serviceview = (TextView) rootView.findViewById(R.id.servicecodeshow);
		clipview = (TextView) rootView.findViewById(R.id.clipcodeshow);

		mBtnol.setOnClickListener(this);
		mBtnqueryversion.setOnClickListener(this);
		mBtnauth.setOnClickListener(this);
		mPlay.setOnClickListener(this);

		mEPG.setOnClickListener(this);
		mEPG2.setOnClickListener(this);
		btnModule.setOnClickListener(this);
		mOneKey.setOnClickListener(this);


		
		// The no-argument Handler binds to the Looper of the thread that runs onCreateView, which
		// is the main thread, so handleMessage may touch views directly.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes 17 and 18 fill the open and login lines. 20 fills the version line and
				// shows a toast. 22 to 25 and 32 fill the code fields. 19 opens a two-step dialog,
				// 21 and 33 open a result dialog, and 34 stores text that 35 then shows.
				switch (msg.what) {
				case 17: {
					// A message with a null obj is ignored and the view keeps its old text; the
					// same holds for the other cases.
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						openshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_open_now)+mRet);
					}
					break;
				}
				case 18: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						loginshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_login_now)+mRet);
					}
					break;
				}
				case 20: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						if (qversionshow != null) {
							qversionshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
						}
						Toast.makeText(mContext, mRet, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
				case 19: {
					if (msg.obj != null) {
						String verdict = "";
						DevToolHttpResult result = (DevToolHttpResult) msg.obj;
						// Example: code 0 with message "ok" gives "ResultCode: 0\nResultMsg: ok".
						mRet = "ResultCode: " + result.getResultCode() + "\n"
								+ "ResultMsg: " + result.getResultMsg();
						// Only result code 0 counts as success; any other value gives the fail
						// verdict.
						if(result.getResultCode() == 0) {
							verdict = GlobalContext.getInstance().getString(R.string.devtool_authentication_server_ok);
						}else{
							verdict = GlobalContext.getInstance().getString(R.string.devtool_authentication_server_fail);
						}
						// res is taken before the time and object lines are added, so the first
						// dialog shows only the code, message and verdict, and the full mRet is
						// shown only if the user chooses yes.
						String res=mRet + "\n"+verdict;
						if (result.getUsedTime() != null) {
							mRet += "\n" + "Connect time: "
									+ result.getUsedTime().toString();
						}
						if (result.getObj() != null) {
							mRet += "\n" + "ResultObj: "
									+ result.getObj().toString();
							ResObject = result.getObj().toString();
							System.out.println("ResObject="+"("+ResObject+")");
						}
						dialog(res,mRet,GlobalContext.getInstance().getString(R.string.devtool_authentication_test));
					}
					break;
				}
				case 21: {
					if (msg.obj != null) {
						// Same text layout as case 19 but without a verdict, and the full text is
						// shown at once under the upgrade-test title.
						DevToolHttpResult result = (DevToolHttpResult) msg.obj;
						mRet = "ResultCode: " + result.getResultCode() + "\n"
								+ "ResultMsg: " + result.getResultMsg();
						if (result.getUsedTime() != null) {
							mRet += "\n" + "Connect time: "
									+ result.getUsedTime().toString();
						}
						if (result.getObj() != null) {
							mRet += "\n" + "ResultObj: "
									+ result.getObj().toString();
							ResObject = result.getObj().toString();
							System.out.println("ResObject="+"("+ResObject+")");
						}
						showResult(GlobalContext.getInstance().getString(R.string.devtool_test_upgrade), mRet);
					}
					break;
				}
				case 22: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						catecodeview.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
					}
					break;
				}
				case 23: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						itemcodeview.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
					}
					break;
				}
				case 24: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						itemtypeview.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
					}
					break;
				}
				case 25: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						serviceview.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
					}
					break;
				}
				case 32: {
					if (msg.obj != null) {
						mRet = (String) msg.obj;
						clipview.setText(GlobalContext.getInstance().getString(R.string.devtool_test_result)+mRet);
					}
					break;
				}
				case 33: {
					if (msg.obj != null) {
						DevToolHttpResult result = (DevToolHttpResult) msg.obj;
						mRet = "ResultCode: " + result.getResultCode() + "\n"
								+ "ResultMsg: " + result.getResultMsg();
						if (result.getUsedTime() != null) {
							mRet += "\n" + "Connect time: "
									+ result.getUsedTime().toString();
						}
						if (result.getObj() != null) {
							mRet += "\n" + "ResultObj: "
									+ result.getObj().toString();
							ResObject = result.getObj().toString();
							System.out.println("ResObject="+"("+ResObject+")");
						}
						// The title is whatever onClick last put in textshow when the test was
						// started.
						showResult(textshow.getText().toString(), mRet);
					}
					break;
				}

				case 34: {
					if (msg.obj != null) {
						// Only stores the text; nothing is shown until case 35 arrives.
						mRet = msg.obj.toString();
					}
					break;
				}
				case 35: {
					if (msg.obj != null) {
						// The finish suffix is added only when obj is non-null, but the dialog
						// below is shown in either case, titled with textshow's text, a tab, a
						// carriage return and the sd-card string.
						mRet += GlobalContext.getInstance().getString(R.string.devtool_finish);
					}
					showResult(textshow.getText().toString()+"\t\r"+GlobalContext.getInstance().
							getString(R.string.devtool_exist_sdcard), mRet);
					break;
				}
				default:
					break;
				}
			}
		};
		// A new Simulation gets the activity context and this handler each time the view is built.
		mSimulation = new Simulation(mContext, mHandler);
		return rootView;
	}

	@Override
	public void onClick(View v){  
		int viewID = v.getId();

		
		if(viewID == R.id.btnopenandlogin){
			System.out.println("inside版本");
			// CheckNetworkState1 shows its own status toast, and a further toast follows here when
			// it returns false.
			if (!CheckNetworkState1()) {
				Toast.makeText(mContext, GlobalContext.getInstance().getString(R.string.devtool_net_fail_str), Toast.LENGTH_SHORT).show();
			} else {
			// loginAsync runs only when openAsync returns 51.
			if(mSimulation.openAsync() == 51){//调用启动接口
				mSimulation.loginAsync();
			}
		} 
		
		}else if(viewID == R.id.btnqueryversion){
			mSimulation.testUpgrader();
		} else if(viewID == R.id.btnauth){
			mSimulation.testAuth();
		} else if(viewID == R.id.btnplay){
			textshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_play));
			mSimulation.testPlay2();
		} else if(viewID == R.id.btnepg){
			textshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_epg));
			mSimulation.testQueryChannel();
		}else if(viewID == R.id.btnepg2){
			textshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_iotvepg));
			mSimulation.testQuerySchedule();
		} else if(viewID == R.id.btnmodule){
			textshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_module));
			mSimulation.testModule();
		}else if(viewID == R.id.btnonekey){
			// Open and login are tried only when a network is connected, but the lines after this
			// block set textshow and run testAll either way.
			if (!CheckNetworkState1()) {
				Toast.makeText(mContext, GlobalContext.getInstance().getString(R.string.devtool_net_fail_str), Toast.LENGTH_SHORT).show();
			} else {
			if(mSimulation.openAsync() == 51){//调用启动接口
				mSimulation.loginAsync();
			}
			}
			textshow.setText(GlobalContext.getInstance().getString(R.string.devtool_test_keydown));
			mSimulation.testAll();
		}
	}
	
	/**
	 * Returns true only when an active network exists and is connected. It always shows a toast:
	 * the failure text, the wired text for TYPE_ETHERNET, or the wifi text for any other connected
	 * type.
	 */
	public boolean CheckNetworkState1() {
		System.out.println("CheckNetworkState被执行了");
		final ConnectivityManager conMan = (ConnectivityManager) getActivity().
				getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean flag = false;
		// getActiveNetworkInfo returns null when there is no default network, and that case is
		// treated the same as disconnected.
		NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			Toast.makeText(mContext, GlobalContext.getInstance().getString(R.string.devtool_net_fail_str), Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("网络已连接");
			flag = true;
			if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				Toast.makeText(mContext, GlobalContext.getInstance().
						getString(R.string.devtool_wired_network_connected), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, GlobalContext.getInstance().
						getString(R.string.devtool_wifi_network_connected), Toast.LENGTH_SHORT).show();
			}
		}

		return flag;
	}
	

	/**
	 * A cancelable dialog with only a title and a message and no buttons; tapping outside or
	 * pressing back closes it.
	 */
	private void showResult(String title, String ret) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(ret);
		builder.setCancelable(true);
		builder.show();
	}
	/**
	 * Asks whether to show details, with the short text res as the message; yes closes this dialog
	 * and opens showResult with the full text ret under title, and no only closes it.
	 */
	protected void dialog(String res,String ret, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(res);
		builder.setTitle(GlobalContext.getInstance().getString(R.string.devtool_need_show_detail));
		builder.setPositiveButton(GlobalContext.getInstance().getString(R.string.devtool_yes_str), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// title and ret are captured by the anonymous listener, which works because
				// neither parameter is reassigned.
				showResult(title, ret);
			}
		});

		builder.setNegativeButton(GlobalContext.getInstance().getString(R.string.devtool_no_str), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();


	}
}
