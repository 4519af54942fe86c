/*
 * Maps remote-control key codes and typed channel numbers to launches of activities, broadcasts,
 * services or URI jumps, and shows a system-level menu dialog and a channel-number toast. The
 * constructor finds the config file, starts ForwardProxy setup on a background thread, builds the
 * toast view, then parses the JSON twice: once for shortcut keys, menu-key settings and
 * virtual-channel filters, and once for channel ranges. After that, checkShorcutKey and
 * handleChannel only read the parsed lists. Every dialog and toast change goes through mHandler
 * messages 1 to 4, while key handlers and click listeners also cancel the dialog directly and
 * clear menuDialog.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeKeyMgr
{
	/**
	 * Lazily created shared instance; it keeps the context passed on the first getInstance call
	 * for its whole life.
	 */
	private static CustomizeKeyMgr single = null;
    private String   mConfigPath = "";
	private String   mConfigFile = "";

    /**
     * Used both as the BufferedReader buffer size and as the chunk size for each read of the
     * config file.
     */
    static int BUFFER_SIZE = 64*1024;
    static int DISMISS_TIMEOUT = 2000;
    private boolean isConfigExist = false;
	/**
	 * True only when the BESTV_CONF_PATH environment variable was non-empty; it is only written to
	 * the logs.
	 */
	private boolean isrightEnv = false;

	List<Channel> mChannelList = null;
	List<ShortcutKey> mKeyList = null;
	String[] mMenuKeyDisablePackages = null;
	String[] mVirtualChannelEnablePackages = null;
	/**
	 * Read from the config key VirtualChannelVisable and returned unchanged by
	 * isVirtualChannelVisable; false when the key is absent.
	 */
	boolean  mVirtualChannelVisable = false;
	/**
	 * Stays -1 unless the config's MenuKey object supplies a keycode, so the menu branch of
	 * checkShorcutKey matches nothing while it is unset.
	 */
	int mMenuKeyCode = -1;
	Context mContext;
	Toast mToast = null;
	TextView mView;
    MenuDialog menuDialog;
	/**
	 * Message codes: 1 builds and shows the menu dialog if none exists, 2 cancels it, 3 shows the
	 * toast text from obj and schedules 4 after arg1 milliseconds, 4 cancels the toast.
	 */
	Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what){
					case 1:
						// The null check stops repeated code-1 messages from stacking several menu
						// dialogs.
						if(menuDialog == null){
							menuDialog = new MenuDialog(mContext,R.style.dialog,0, 0, Gravity.CENTER);
							menuDialog.setContentView(R.layout.main_view_menu);

							menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
									@Override
									public void onDismiss(DialogInterface dialog) {
										// A pending code-2 dismiss is dropped once the dialog is
										// gone, so it cannot cancel a later dialog.
										if (mHandler.hasMessages(2)) {
											mHandler.removeMessages(2);
										}
										menuDialog = null;
									}
								});

							ImageButton mSearch = (ImageButton) menuDialog.findViewById(R.id.my_menu_search);
							mSearch.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("CustomizeKeyMgr", "search Button");
										Intent i = new Intent();
										// NEW_TASK is set because mContext may not be an activity
										// context and the launch starts outside any existing task.
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										i.setAction("bestv.ott.action.search");
										try{
											uiutils.startActivitySafely(mContext, i);
										}catch (Exception ex){
											ex.printStackTrace();
										}
										// Each button closes the menu after its launch and clears
										// the field, so the next menu key press builds a fresh
										// dialog.
										menuDialog.cancel();
										menuDialog = null;
								}
							});
							
							ImageButton mMytv = (ImageButton) menuDialog.findViewById(R.id.my_menu_tv);
							mMytv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("CustomizeKeyMgr", "TV Button");
										Log.i("CustomizeKeyMgr", "start tvrecord !");
										Intent i = new Intent();
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										i.setAction("com.lanvezo.ott.mytv");
										try{
											uiutils.startActivitySafely(mContext, i);
										}catch (Exception ex){
											ex.printStackTrace();
										}
										menuDialog.cancel();
										menuDialog = null;
								}
							});
							
							ImageButton mSetting = (ImageButton) menuDialog.findViewById(R.id.my_menu_setting);
							mSetting.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("CustomizeKeyMgr", "Setting Button");
										startSetting();
										menuDialog.cancel();
										menuDialog = null;
								}
							});

							ImageButton myapp = (ImageButton) menuDialog.findViewById(R.id.my_menu_applications);
							myapp.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Log.d("CustomizeKeyMgr", "Setting Button");
										Intent i = new Intent();
										i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
										i.setAction("bestv.ott.action.myapps");
										try{
											uiutils.startActivitySafely(mContext, i);
										}catch (Exception ex){
											ex.printStackTrace();
										}
										menuDialog.cancel();
										menuDialog = null;
								}
							});

							// A system-alert window lets the dialog appear above whatever app is
							// in front, without an activity of its own.
							menuDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							menuDialog.show();
						}
						break;
					case 2:
						if (menuDialog != null){
							menuDialog.cancel();
							menuDialog = null;
						}
						break;
			
					case 3:
						String disPlay = (String) msg.obj;
						int timeout = msg.arg1;
						if (mToast != null && disPlay != null) {
							mView.setText(disPlay);
							// The toast width follows the text length with a floor of four ems:
							// "123" gets 4 ems, "12345" gets 5.
							if (disPlay.length() > 4){
								mView.setEms(disPlay.length());
							}else {
								mView.setEms(4);
							}
							mView.setTextColor(Color.WHITE);
							mToast.show();
						}
						// The hide is queued even when nothing was shown, so a code-3 message
						// always ends with a toast cancel after its timeout.
						sendEmptyMessageDelayed(4, timeout);
						break;
			
					case 4:
						if (mToast != null) {
							mToast.cancel();
						}
						break;
			
					default:
						break;
				}
			}
		};
		
	/**
	 * One entry from the ShortcutKeys config array; a missing keycode is stored as -1 and missing
	 * strings as empty.
	 */
	class ShortcutKey{
		int keycode = 0;
		String packagename = "";
		String classname = "";
		String action = "";
		String uri = "";
	};

	
	/**
	 * One VirtualChannels range; start and end are inclusive bounds, and type picks activity (0,
	 * the default), broadcast (1) or service (2).
	 */
	class Channel{
		int start = 0;
		int end = 0;
		String classname = "";
		String packagename = "";
		String action = "";
		String uri = "";
		int type = 0;
	};

	public CustomizeKeyMgr(Context context){
		mContext = context;
	
		try
		{
			// getenv may return null; the finally block below then falls back to the app's private
			// files directory plus /cus_config.
			mConfigPath = System.getenv("BESTV_CONF_PATH");
			if (TextUtils.isEmpty(mConfigPath)){
				isrightEnv = false;
			}else {
				isrightEnv = true;
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}finally
		{
			if (TextUtils.isEmpty(mConfigPath))
				mConfigPath = mContext.getFilesDir().getAbsolutePath() + "/cus_config";
		}

		// The config is always DefaultTerminalData.json inside the chosen directory, for example
		// <filesDir>/cus_config/DefaultTerminalData.json when the variable is unset.
		mConfigFile = mConfigPath + File.separator +"DefaultTerminalData.json";
		Log.i("CustomizeKeyMgr", "get the ConfigFile path : " + mConfigFile);

		// Order matters: the toast view must exist before any code-3 message, and both parsers run
		// synchronously, so the lists are ready when the constructor returns.
		initAppForwardConfig();
		initToastView();
		initShortcutKeys();
		initChannelList();
	}

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static CustomizeKeyMgr getInstance(Context context){
		if (single == null){
			single = new CustomizeKeyMgr(context);
		}
		return single;
	 }

	public boolean isVirtualKeysEnable(){
		// Virtual keys count as enabled only when at least one channel range was parsed from the
		// config.
		boolean enabled = (mChannelList != null && mChannelList.size() > 0 );
		Log.d("CustomizeKeyMgr", "isVirtualKeysEnable = " + enabled);
		return enabled;
	}

	/**
	 * ForwardProxy initialisation runs on its own thread and its failures are only printed, so
	 * startSetting may run before that setup has finished.
	 */
	private void initAppForwardConfig() {
		new Thread() {
			public void run() {
				try {
					ForwardProxy.getInstance().init(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void startSetting() {
	    ForwardProxy.getInstance().startSetting(mContext, null);
	}

	/**
	 * The toast uses a custom inflated layout in the top-right corner; mView is the text view that
	 * code-3 messages update.
	 */
	private void initToastView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.layout_toast, null);
		mView = (TextView)layout.findViewById(R.id.txt_toast);
		mToast = new Toast(mContext);
	    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
	    mToast.setDuration(Toast.LENGTH_LONG);
	    mToast.setView(layout);
	}
	
	/**
	 * Looks for the first configured shortcut with this keycode and launches it, or otherwise
	 * handles the menu key. Within one entry the uri wins over the action, and the action wins
	 * over package plus class.
	 */
	public void checkShorcutKey(int keycode){
		if(isConfigExist){
			Log.i("CustomizeKeyMgr", "the configFile is exist !" + mConfigFile + ":" + isrightEnv);
		}else {
			Log.i("CustomizeKeyMgr", "the configFile is not exist !" + mConfigFile + ":" + isrightEnv);
		}

		if(mKeyList != null && mKeyList.size() > 0){
			Iterator<ShortcutKey> i  = mKeyList.iterator();

			while(i.hasNext())
			{
				ShortcutKey k = i.next();
				if(k.keycode == keycode){
					// An open menu is closed before any shortcut launch so it does not stay over
					// the started screen.
					if (menuDialog != null){
						menuDialog.cancel();
						menuDialog = null;
					}

					if (StringUtils.isNotNull(k.uri)){
						RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(k.uri);
						return;
					}

					if (StringUtils.isNotNull(k.action)){
						Intent intent = new Intent(k.action);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						// The package, when given, restricts the implicit action intent to that
						// app.
						if (StringUtils.isNotNull(k.packagename)){
							intent.setPackage(k.packagename);
						}

						uiutils.startActivitySafely(mContext,  intent);
						return;
					}

					if (StringUtils.isNotNull(k.packagename) && StringUtils.isNotNull(k.classname)){
						Intent intent = new Intent();
						intent.setClassName(k.packagename, k.classname);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						uiutils.startActivitySafely(mContext,  intent);
					}
					// A matching keycode returns here even if the entry had no usable target, so a
					// key listed as a shortcut never reaches the menu-key check.
					return;
				}
			}
		}

		if(keycode == mMenuKeyCode)
		{
			String packagename = getTopPackageName(mContext);
			Log.d("CustomizeKeyMgr", "show system menu = " + packagename);
			String topclass = getTopClassPath(mContext);
			Log.d("CustomizeKeyMgr","top class path name = " + topclass);

			// The menu is suppressed when a filter entry equals the top package or is a prefix of
			// the top activity's class name; for example, "com.foo" blocks "com.foo.Player".
			if(packagename !=null && mMenuKeyDisablePackages !=null)
			{
				for(String p : mMenuKeyDisablePackages)
				{	
					if (p.equals(packagename) || (topclass!=null && topclass.indexOf(p) ==0)){
						return;
					}
				}
			}
			// Reached when no filter matched; showmenubar toggles the menu rather than always
			// opening it.
			showmenubar();
		}

	}

	/**
	 * Returns true when the number falls in a configured range, even if the range's type is not 0,
	 * 1 or 2 and nothing is started. A non-numeric string makes the Integer constructor throw
	 * NumberFormatException, which propagates to the caller.
	 */
	public boolean handleChannel(String keys)
	{
		if(mChannelList != null && mChannelList.size() > 0){
			Integer ch = new Integer(keys);
			if(ch !=null){
				for(Channel c : mChannelList)
				{
					// Ranges are checked in config order and the first inclusive match wins, so
					// overlapping ranges resolve to the earlier entry.
					if(c.start <= ch.intValue() && ch.intValue() <=c.end){
						Intent i = new Intent();
						if (StringUtils.isNotNull(c.uri)){
							RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(c.uri);
							return true;
						}

						// An action takes precedence over an explicit package and class; with
						// neither set, the intent has no target.
						if (StringUtils.isNotNull(c.action))
			               i.setAction(c.action);
						else if (!c.packagename.equals("") && !c.classname.equals("")) {
			               i.setClassName(c.packagename, c.classname);		
						}
						
						// Extras carry the offset from the range start. With start 100, end 199
						// and keys "105", channel and no are "5". With keys "100" no extras are
						// added.
						if(ch.intValue() > c.start){
							Log.d("CustomizeKeyMgr", "sysEX - channel number = "+(ch.intValue()-c.start));
							i.putExtra("channel", ""+(ch.intValue()-c.start));
							i.putExtra("action", "select");
							i.putExtra("no", ""+(ch.intValue()-c.start));
						}
						

						try{
							Log.d("CustomizeKeyMgr","type : "+c.type);
							switch (c.type)
							{
								case 0:
									// NEW_TASK applies only to activity launches; broadcasts and
									// services get the intent without flags.
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
									uiutils.startActivitySafely(mContext,  i);
									break;
								case 1:
									mContext.sendBroadcast(i);
									break;
								case 2:
									mContext.startService(i);
									break;
							}
						}catch (Exception ex){
							ex.printStackTrace();
						}

						return true;
					}
				}
			}
		}
		
		return  false;
	}


	/**
	 * Fills mKeyList and the menu and virtual-channel settings from the config file. The list is
	 * created before reading, so on a missing or bad file it stays empty rather than null.
	 */
	private void initShortcutKeys(){
		if (mKeyList == null){
			mKeyList = new ArrayList<ShortcutKey>(); 

			File f = new File(mConfigFile);
			if (f.exists()){
				isConfigExist = true;

				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(
							new InputStreamReader(new FileInputStream(f),
									"UTF-8"), BUFFER_SIZE);

					// The whole file is read into memory in 64K chunks before JSON parsing.
					StringBuffer sb = new StringBuffer();
					char[] buf = new char[BUFFER_SIZE];

					int len = -1;
					while (-1 != (len = reader.read(buf)))
					{
						sb.append(buf, 0, len);
					}

					JSONObject jo = new JSONObject(sb.toString());
					// Each optional setting has its own try block, so a missing or mistyped key
					// leaves only that field at its default.
					try{
						String jstr = jo.getString("VirtualChannelEnablefilter");
						// Filters are '#'-separated: "com.a#com.b" becomes ["com.a", "com.b"].
						mVirtualChannelEnablePackages = jstr.split("#");
						Log.d("CustomizeKeyMgr", "virtual channel enable packages = " + jstr);
					}catch (Exception ex){
					}

					try{
						mVirtualChannelVisable = jo.getBoolean("VirtualChannelVisable");
					}catch (Exception ex){
					}
					
					try{
						JSONObject jomenukey = jo.getJSONObject("MenuKey");
						mMenuKeyCode = jomenukey.getInt("keycode");
						String dispackags = jomenukey.getString("disablefilter");
						mMenuKeyDisablePackages = dispackags.split("#");
						Log.d("CustomizeKeyMgr", "menukeycode = " + mMenuKeyCode);								
					}catch (JSONException e){
						
					}

					// getJSONArray throws JSONException when ShortcutKeys is absent; the outer
					// catch then leaves whatever entries were already added.
					JSONArray ja = jo.getJSONArray("ShortcutKeys");
					
					if(ja != null){
						int size = ja.length();
						for(int i = 0; i < size; i++){
							JSONObject temp = ja.getJSONObject(i);
							ShortcutKey c = new ShortcutKey();

							c.keycode = (temp.has("keycode") ? temp.getInt("keycode") : -1);
							c.packagename = (temp.has("packagename") ? temp.getString("packagename") : "");
							c.classname = (temp.has("classname") ? temp.getString("classname") : "");
							c.uri = (temp.has("uri") ? temp.getString("uri") : "");
							c.action = (temp.has("action") ? temp.getString("action") : "");

                            mKeyList.add(c);
							Log.d("CustomizeKeyMgr", "find default keycode  " + c.keycode + " c.uri = " + c.uri);
						}
					}
				}catch (IOException e){
					e.printStackTrace();
				}catch (JSONException e){
					e.printStackTrace();
				}finally{
					if(reader != null){
						try{
							reader.close();
						}catch(IOException ex){}
					}
				}
			}else{
				Log.i("CustomizeKeyMgr", "the configFile is not exit !");
				isConfigExist = false;
			}
		}
	}
	

	/**
	 * Reads the same config file again, this time only for the VirtualChannels array. A missing or
	 * malformed file leaves mChannelList empty.
	 */
	private void initChannelList(){
		if (mChannelList == null){
			mChannelList = new ArrayList<Channel>(); 

			File f = new File(mConfigFile);
			if (f.exists()){

				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(
							new InputStreamReader(new FileInputStream(f),
									"UTF-8"), BUFFER_SIZE);

					StringBuffer sb = new StringBuffer();
					char[] buf = new char[BUFFER_SIZE];

					int len = -1;
					while (-1 != (len = reader.read(buf)))
					{
						sb.append(buf, 0, len);
					}

					JSONObject jo = new JSONObject(sb.toString());

					JSONArray ja = jo.getJSONArray("VirtualChannels");

					if(ja != null){
						int size = ja.length();
						for(int i = 0; i < size; i++){
							JSONObject temp = ja.getJSONObject(i);
							Channel c = new Channel();

							// Missing bounds become -1, so an entry without both start and end
							// matches only a channel number of -1.
							c.start = (temp.has("start") ? temp.getInt("start") : -1);
							c.end = (temp.has("end") ? temp.getInt("end") : -1);
							c.action = (temp.has("action") ? temp.getString("action") : "");
							c.packagename = (temp.has("packagename") ? temp.getString("packagename") : "");
							c.classname = (temp.has("classname") ? temp.getString("classname") : "");
							c.uri = (temp.has("uri") ? temp.getString("uri") : "");
							c.type = (temp.has("type") ? temp.getInt("type") : 0);

							mChannelList.add(c);
							Log.d("CustomizeKeyMgr","find default position start "+c.start+" end = "+c.end+" c.package = " + c.packagename);
						}
					}
				}catch (IOException e){
					e.printStackTrace();
				}catch (JSONException e){
					e.printStackTrace();
				}finally{
					if(reader != null){
						try{
							reader.close();
						}catch(IOException ex){}
					}
				}
			}
		}
	}

	/**
	 * True when the top activity's class name starts with any entry from
	 * VirtualChannelEnablefilter; false when no filter is configured or the top task is unknown.
	 */
	public boolean isVirtualShowPackage(){
		if(mVirtualChannelEnablePackages ==null || mVirtualChannelEnablePackages.length == 0)
			return false;

		String topClass = getTopClassPath(mContext);
		if(topClass ==null)
			return false;
		
		for(String p : mVirtualChannelEnablePackages)
		{
			if(topClass.indexOf(p) ==0)
				return true;
		}

		return false;
	}
	
	/**
	 * Full dialog used for the system menu; the window position and gravity come from constructor
	 * arguments, and the handler passes 0, 0 and CENTER.
	 */
	private class MenuDialog extends Dialog {
	
		private int mX = 0;
		private int mY = 0;
		private int mType = -1;
	
		public MenuDialog(Context context, int theme, int x, int y, int type) {
			super(context, theme);
			initDialog( x, y, type);
		}
		
		private void initDialog(int x, int y, int type){
			mX = x;
			mY = y;
			mType = type;
		}
		
		/**
		 * The layout parameters are applied before super.onCreate, so the window is already placed
		 * when the content is created.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			Window dialogWindow = getWindow();
			if(dialogWindow!=null) {
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.x = mX;
				lp.y = mY;
				lp.gravity = mType;
				dialogWindow.setAttributes(lp);
			}
			super.onCreate(savedInstanceState);
		}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean isHandle = false;
			// Home is handled here because a system-alert dialog with focus receives the key; the
			// dialog closes itself and then starts the launcher.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				if (menuDialog != null){
					menuDialog.cancel();
					menuDialog = null;
				}
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				uiutils.startActivitySafely(getContext(), intent);
				isHandle = true;
			} else {
				isHandle = super.onKeyDown(keyCode, event);
			}
			return isHandle;
		}
	}

	public void disMissMenuDialog(){
		// Posts a code-2 message instead of cancelling directly, so callers on other threads leave
		// the dialog work to the handler's thread.
		mHandler.sendEmptyMessage(2);
	}

	public void displayChannel(String channel,  int timeout)
	{
		// Dropping a pending hide keeps an earlier timeout from cutting off the new number:
		// showing "12" and then "123" 500 ms later would otherwise hide "123" after only 1500 ms.
		if (mHandler.hasMessages(4)) {
			mHandler.removeMessages(4);
		}

		Message msg = mHandler.obtainMessage(3);

		msg.obj = channel;
		msg.arg1 = timeout;
		msg.sendToTarget();

	}

	public void hideChannel(){
		mHandler.sendEmptyMessage(4);
	}
	
	/**
	 * Asks for just one running task, which is the foreground one; it returns null when the list
	 * is empty or null.
	 */
	public static String getTopPackageName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		return (runningTaskInfos!=null && !runningTaskInfos.isEmpty())
				? runningTaskInfos.get(0).topActivity.getPackageName()
				: null;
	}

	/**
	 * Same lookup as getTopPackageName but returns the fully qualified class name of the top
	 * activity, used for prefix matching against filters.
	 */
	public static String getTopClassPath(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		return (runningTaskInfos!=null && !runningTaskInfos.isEmpty())
				? runningTaskInfos.get(0).topActivity.getClassName()
				: null;
	}
	

	/**
	 * Acts as a toggle: an open menu is closed at once, otherwise a code-1 message builds a new
	 * one.
	 */
	private void showmenubar() {
		if (menuDialog != null){
			menuDialog.cancel();
			menuDialog = null;
		}
		else{
	     	mHandler.sendEmptyMessage(1);
		 }
	}

	public boolean  isVirtualChannelVisable(){
		return mVirtualChannelVisable;
	}
}
