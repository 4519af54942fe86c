/*
 * Shows a weather screen for a list of saved cities, at most five of them. The saved list is read
 * first, forecasts for every city are fetched on a worker thread through the weather manager, and
 * the results go to the main-thread handler. The handler fills the today panel, the two forecast
 * slots and the bottom strip of city items. Key presses drive every panel: the bottom strip, the
 * manage-cities row, its set-default/remove popup, and a province list that opens a rolling city
 * picker. Worker threads poll isRequestOk, and in this class only handler message 3 sets it. Sizes
 * are scaled from a 1280x720 design to the real screen.
 */
package com.lanvezo.ott.weather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.bean.NWeaInfo;
import com.lanvezo.ott.weather.bean.WeatherItem;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;
import com.lanvezo.ott.weather.tool.ObjFileOper;
import com.lanvezo.ott.weather.tool.WeatherDataHandler;
import com.lanvezo.ott.weather.view.BesMainBottomView;
import com.lanvezo.ott.weather.view.BesMainScrollbotView;
import com.lanvezo.ott.weather.view.CityOperFrm;
import com.lanvezo.ott.weather.view.CitySelFrm;
import com.lanvezo.ott.weather.view.CityTag;
import com.lanvezo.ott.weather.view.LoadingDialog;
import com.lanvezo.ott.weather.view.ManageCityFrm;
import com.lanvezo.ott.weather.view.SlowScrollView;

import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BesweatherActivity extends BesDefaultActivity {
    /**
     * 定义全局变量
     */
    private final String TAG = "BesweatherActivity";
    /**
     * Cleared at the end of onCreate once every view has been built.
     */
    boolean isFirst = true;
    /**
     * Province row whose ENTER opened the rolling picker. Pressing back in the picker returns
     * focus to this row.
     */
    View selectTextView;
    private LinearLayout addmarklay;
    private ImageView markimg;
    private TextView markadd;
    private TextView markaddmsg;
    /**
     * Id of the first focusable row in the province list. The rows that follow get consecutive
     * ids, so tvKeyListener finds a row's neighbours with getId() plus or minus one.
     */
    int idStart = 2139619328;
    /**
     * Id of the last province row, set by showcitys. DOWN on this row is consumed so focus cannot
     * leave the list.
     */
    int idEnd = 0;
    /* 菜单主页面 */

    TextView txtNote;
    /* 热门城市 */
    RelativeLayout checkcityLay;
    /**
     * City shown in the today panel. It is written before each worker thread starts and read
     * inside that thread.
     */
    public String nowCityName;
    /**
     * Saved city names in display order; index 0 is the default city. It is re-read from the
     * "showcitys" store after every add, remove or default change.
     */
    public String[] citys;
    CityTag citytag;
    /**
     * Forecasts per city name, each list cut to at most three entries. Rebuilt from scratch on
     * every full load and used by single-city views and bottom items.
     */
    private HashMap<String, List<NWeaInfo>> hmweather;

    /**
     * Holds only checkcityLay, added in onCreate.
     */
    ArrayList<View> arrayview;
    /* 编辑主页面 */
    RelativeLayout manageCityNote;
    ManageCityFrm manageCityFrm;
    /**
     * curwhs holds the first forecast entry and nexwhs up to three entries from the same list. The
     * handler reads nexwhs, so a worker thread must assign it before posting message 1 or 2.
     */
    List<NWeaInfo> curwhs, nexwhs;// 今明后
    RelativeLayout main;
    HotCityItem hotCityItem1, hotCityItem2;
    /**
     * One HotCityItem per saved city, plus the add item when fewer than five cities are saved.
     * Indexed by focusPosition - 1 when the popup acts on a city.
     */
    ArrayList<View> arrCityView;

    private ImageView ummarking;
    TextView addTag;

    /**
     * Focused slot on the bottom strip: 0 is the manage-cities entry and 1 to 5 are city items. On
     * ENTER the city shown is citys[checkCityPosition - 1].
     */
    private int checkCityPosition = 0;
    /**
     * Moves together with focusPosition in the manage row, but only while focus is on a saved
     * city, never on the add slot.
     */
    private int cityPosition = 1;
    /**
     * 1-based slot in the manage row. Slot 1 is the default city, and citys.length + 1 is the add
     * slot, which only exists when fewer than five cities are saved.
     */
    private int focusPosition = cityPosition;
    TextView city, degree, wherther_date, wherther_time, wherther_week;
    TextView update_time;
    private ImageView bg;
    /**
     * Parser that turns the raw province XML into a map from province name to its city names.
     */
    public WeatherHandler whand;
    /**
     * Province name to city names, read once in onCreate from the raw province resource.
     */
    HashMap<String, List<String>> cityhm;
    boolean isMove = false;
    /**
     * Set when back closes the manage-cities view.
     */
    boolean isreturn = false;
    /**
     * Set when a long press opens the city popup and cleared by onKeyUp. The popup therefore
     * ignores the repeated ENTER key-downs of that same press until the key is released.
     */
    boolean isKeyDown = false;
    private Toast toast;
    /**
     * Time of the last accepted left/right move on the bottom strip; presses within 500 ms of it
     * are dropped.
     */
    long operTime = 0;
    /**
     * Time of the first back press on the bottom strip; a second press within 2000 ms finishes the
     * activity.
     */
    long exitTime = 0;
    private View toastRoot;
    private TextView toastText;
    /**
     * Same object as this, used by code that builds the add-result texts.
     */
    public BesweatherActivity besweatherActivity;
    /**
     * True while the popup is open for the default city. That blocks the set-default action,
     * because the city already is the default.
     */
    public boolean setDefFlag = true;
    /*
     * 给省份排序
     */
    ArrayList<String> proviceList;
    /*
     * 天气-热门城市
     */
    LinearLayout showcitys;
    /**
     * Scroll container around the province list. Its scroll offset turns a row's Y inside the list
     * into a Y on screen.
     */
    SlowScrollView mshowcitys;

    /*
     * bessweater 增加城市列表相关
     */
    private TextView bescheckcity;
    private ImageView tcdef;// 右侧图标

    private ImageView deltcdef;// 右侧图标

    private TextView deldefcity;// 删除当前城市

    private TextView setdefcity;// 设置默认城市
    private ImageView closebtn;// 关闭按钮
    /**
     * Rolling city picker for the chosen province, created anew each time a province is opened.
     */
    private RollSelector ro;
    /**
     * City names of the open province, repeated so the picker always has at least eleven entries.
     */
    private String[] cityarray;
    private RelativeLayout bescityslay, tcitylistlay;
    CitySelFrm citySelFrm;
    private CityOperFrm cityOperFrm;
    /**
     * Loading dialog shown while forecasts are fetched and dismissed by the handler.
     */
    private LoadingDialog progressBar;
    RelativeLayout weatherBottomview;
    
    /*主界面logo显示*/
    private ImageView mainleftarrows;
    private ImageView mainrightarrows;
    private BesMainScrollbotView tmainview;
    private BesMainBottomView mainbotview;
    ImageView weatherbottombg;
    private TextView mTomorrow;
    private TextView mAfterTomorrow;
    private LayoutInflater mInflater;
    /**
     * Set-default/remove popup, inflated from the cityoper layout and centred on the screen.
     */
    FrameLayout editCityMenuView;// 编辑城市界面
    RelativeLayout addCitysMenuView;
    /**
     * Set whenever the saved list changes in the manage view. Back from that view then reloads all
     * forecasts.
     */
    private boolean isUpdate = false;

    /**
     * OnCreate　主方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try block. An exception part way through is only printed and
        // leaves the later views unassigned.
        try {
            // 进入主页面之前需要init一次OttContext
            OttContext.getInstance().init(getApplicationContext());
            // With a manager available, the saved list is never left empty. An empty list is
            // seeded with the manager's default city, or a fallback string resource when that is
            // null; otherwise checkDefCity checks the stored list against the default.
            if (null != mWeatcManager) {
                defaultCityName = mWeatcManager.getDefaultCity();
                initDefaultCityName = defaultCityName;
                String[] str = read("showcitys");
                if (str != null && str.length == 0) {
                    if (defaultCityName != null) {
                        // Stored with a trailing comma after the city name.
                        save("showcitys", defaultCityName + ",");
                    } else {
                        LogUtils.showLog(
                                "BesweatherActivity",
                                "default city from service is null,set shanghai");
                        save("showcitys", getString(2131428274));
                    }
                } else {
                    checkDefCity(defaultCityName);
                }
                // 通知主页面 mWeatcManager 已经初始化完成
                handler.sendEmptyMessage(3);
            }
            // 初始化屏幕信息
            DisplayMetrics dm = new DisplayMetrics();
            // screenW and screenH feed resetWidth and resetHeight, so they must be set before any
            // layout below asks for a scaled size.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenW = dm.widthPixels;
            screenH = dm.heightPixels;
            besweatherActivity = this;
            setContentView(R.layout.main);
            setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            /* 当前界面布局 */
            initView();
            arrayview = new ArrayList<View>();
            arrCityView = new ArrayList<View>();
            main = (RelativeLayout) findViewById(R.id.main_weather_layout);
            checkcityLay = (RelativeLayout) findViewById(R.id.main_checkCity_item);
            /*
             * 加载编辑城市界面布局
             */
            Resources r = getResources();
            // Frame that marks the focused slot in the manage-cities row. Its height and top
            // margin come from dimension resources.
            manageCityFrm = new ManageCityFrm(this);
            RelativeLayout.LayoutParams manageCityFrmLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, getResources().
                    getDimensionPixelSize(2131361823));
            manageCityFrmLayoutParams.topMargin = r.getDimensionPixelSize(2131361839);
            main.addView(manageCityFrm, manageCityFrmLayoutParams);
            /*
             * 编辑主页面 
             */
            manageCityNote = new RelativeLayout(this);
            manageCityNote.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LayoutParams manageCityNoteLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            main.addView(manageCityNote, manageCityNoteLayoutParams);
            manageCityNote.setBackgroundResource(R.drawable.all_weather_bg);
            progressBar = new LoadingDialog(this, R.style.loading_dialog);
            TextView textView = new TextView(this);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setText(R.string.edit_city_list);
            LayoutParams visititleLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
             
            // On a 1920-pixel-wide screen, resetWidth(50) gives 75 pixels.
            visititleLayoutParams.leftMargin = this.resetWidth(50);
            visititleLayoutParams.topMargin = this.resetHeight(32);
            manageCityNote.addView(textView, visititleLayoutParams);
            TextView textDefCity = new TextView(this);
            textDefCity.setTextColor(0xff494949);
            textDefCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textDefCity.setGravity(Gravity.CENTER);
            textDefCity.setText(R.string.default_city);
            LayoutParams defCityLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            defCityLayoutParams.leftMargin = r.getDimensionPixelOffset(R.dimen.LayoutParams_defCity_leftMargin);
            defCityLayoutParams.topMargin = r.getDimensionPixelSize(R.dimen.LayoutParams_defCity_topMargin);
            manageCityNote.addView(textDefCity, defCityLayoutParams);
            txtNote = new TextView(this);
            txtNote.setTextColor(0xff9c9c9c);
            txtNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            txtNote.setGravity(Gravity.CENTER);
            txtNote.setText(R.string.add_max_city_info);

            LayoutParams txtNoteParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            txtNoteParams.leftMargin = 0x0;
            txtNoteParams.topMargin = r.getDimensionPixelSize(R.dimen.LayoutParams_txtNote_topMargin);
            manageCityNote.addView(txtNote, txtNoteParams);
            addTag = new TextView(this);
            addTag.setTextColor(0xff494949);
            addTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setGravity(Gravity.CENTER);
            addTag.setText(R.string.add_city_tag);

            LayoutParams addTagParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            addTagParams.leftMargin = r.getDimensionPixelSize(R.dimen.LayoutParams_addTagParams_leftMargin);
            addTagParams.topMargin = r.getDimensionPixelSize(R.dimen.LayoutParams_addTagParams_topMargin);
            manageCityNote.addView(addTag, addTagParams);
            addTag.setVisibility(View.INVISIBLE);
            // All parts of the manage view start hidden; ENTER on strip slot 0 shows them.
            arrayview.add(checkcityLay);
            checkcityLay.setVisibility(View.INVISIBLE);
            manageCityFrm.setVisibility(View.INVISIBLE);
            manageCityNote.setVisibility(View.INVISIBLE);
            // 给省份排序
            whand = new WeatherHandler();
            // The province keys come back in map order, so they are copied and sorted with a
            // Chinese collator. Sorting by raw character codes would give a different order.
            cityhm = whand.readCityXML(getResources().openRawResource(
                    R.raw.weather_province));
            proviceList = new ArrayList<String>(cityhm.keySet());
            Comparator cmp = Collator.getInstance(Locale.CHINA);
            Collections.sort(proviceList, cmp);
            ummarking = (ImageView) main.findViewById(R.id.weather_umbrellamark);

            // The exit-hint toast view is inflated once and reused on every first back press.
            toastRoot = getLayoutInflater().inflate(R.layout.toast, null);
            toastText = (TextView) toastRoot.findViewById(R.id.toasttxt);
            toastText.setText(R.string.add_city_waring);

            toast = new Toast(this);
            // 读取城市列表
            citys = read("showcitys");
            // 增加底部天气预览界面
            weatherBottomview = (RelativeLayout) findViewById(R.id.weather_view_bottom);
            weatherbottombg = (ImageView) findViewById(R.id.weather_bottomview_logo);
            ViewGroup.LayoutParams rl_params = weatherbottombg.getLayoutParams();
            // The bottom logo is 153 of 720 design rows high and spans the full screen width.
            rl_params.height = resetHeight(153);
            rl_params.width = screenW;
            weatherbottombg.setLayoutParams(rl_params);
            mainbotview = new BesMainBottomView(this);
            RelativeLayout.LayoutParams mainbotviewLayoutParams = new RelativeLayout.LayoutParams(
                    resetWidth(1260), resetHeight(123));
            // 设置距离顶部的高度
            mainbotviewLayoutParams.topMargin = (int) r.getDimension(R.dimen.LayoutParams_mainbotview_topMargin);
            // 设置距离左边的高度
            mainbotviewLayoutParams.leftMargin = this.resetWidth(20);
            // 把主页面添加到相对布局中
            weatherBottomview.addView(mainbotview, mainbotviewLayoutParams);
            // The bottom strip takes focus first, which is where onKeyDown's strip handling
            // applies.
            mainbotview.setFocusable(true);
            mainbotview.requestFocus();
            /*初始化logo*/
            tmainview = new BesMainScrollbotView(this);
            RelativeLayout.LayoutParams mytmainviewLayoutParams = new RelativeLayout.LayoutParams(
                    resetWidth(1200), resetHeight(120));
            // 设置距离左边的高度

            mytmainviewLayoutParams.leftMargin = this.resetWidth(40);
            mytmainviewLayoutParams.topMargin = (int) r.getDimension(R.dimen.LayoutParams_tmainview_topMargin);
            // 把主页面添加到相对布局中
            weatherBottomview.addView(tmainview, mytmainviewLayoutParams);
            /* 初始化左右箭头 */
            mainleftarrows = (ImageView) findViewById(R.id.weather_main_leftarrows);
            mainleftarrows.setOnClickListener(weatherOnClickListener);
            mainleftarrows.getVisibility();
            mainrightarrows = (ImageView) findViewById(R.id.weather_main_rightarrows);
            mainrightarrows.setOnClickListener(weatherOnClickListener);
            mainleftarrows.setVisibility(View.INVISIBLE);
            // The right arrow is shown only when more than three cities are saved.
            if (citys.length > 3) {
                mainrightarrows.setVisibility(View.VISIBLE);
            } else {
                mainrightarrows.setVisibility(View.INVISIBLE);
            }

            mainbotview.setItemCount(citys.length);
            // Polls every 50 ms until the ready flag is set, then posts message 5. The handler
            // then builds the manage row through formartEditCityActivity on the main thread.
            new Thread() {
                @Override
                public void run() {
                    while (!isRequestOk) {
                        try {
                            currentThread();
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    handler.sendEmptyMessage(5);
                }
            }.start();
            //cityOperFrm
            cityOperFrm = new CityOperFrm(this);
            LayoutParams cityOperFrmLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            main.addView(cityOperFrm, cityOperFrmLayoutParams);
            
            cityOperFrm.setVisibility(View.INVISIBLE);
            //编辑界面
            mInflater = LayoutInflater.from(this); 
            editCityMenuView = (FrameLayout) mInflater.inflate(R.layout.cityoper, null);
            closebtn = (ImageView) editCityMenuView
                    .findViewById(R.id.cityoper_close);// 关闭按钮的图片
            setdefcity = (TextView) editCityMenuView
                    .findViewById(R.id.tc_view1_2);// 设置默认城市控件
            deldefcity = (TextView) editCityMenuView
                    .findViewById(R.id.tc_view2_2);// 删除当前城市控件
            tcdef = (ImageView) editCityMenuView
                    .findViewById(R.id.tc_view1_1);
            deltcdef = (ImageView) editCityMenuView
                    .findViewById(R.id.tc_view2_1);
            editmenu1 = (LinearLayout) editCityMenuView
                    .findViewById(R.id.menu1);// 编辑城市列表
            editmenu2 = (LinearLayout) editCityMenuView
                    .findViewById(R.id.menu2);// 编辑城市列表
            // When the popup gets focus, the listener moves focus to one of its two menu rows.
            editCityMenuView.setOnFocusChangeListener(new eidtCityViewOnFocusChangeListener());
            editCityMenuView.setFocusable(true);
            // Popup size is 455x350 design pixels, centred in the main layout.
            LayoutParams editCityMenuViewLayoutParams = new RelativeLayout.LayoutParams(
                    resetWidth(455), resetHeight(350));
            editCityMenuViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            main.addView(editCityMenuView, editCityMenuViewLayoutParams);

            editCityMenuView.setVisibility(View.INVISIBLE);
            //编辑界面end
            
            //增加城市列表
            addCitysMenuView = (RelativeLayout) mInflater.inflate(R.layout.cityselect, null);
            /*增加城市菜单*/
            showcitys(addCitysMenuView);
            main.addView(addCitysMenuView);
            addCitysMenuView.setVisibility(View.INVISIBLE);
           
            mshowcitys = (SlowScrollView) addCitysMenuView.findViewById(R.id.showcitys);
            //增加城市列表-结束 

            citySelFrm = new CitySelFrm(this);
            LayoutParams citySelFrmLayoutParams = new RelativeLayout.LayoutParams(
                    screenW, resetHeight(633));

            citySelFrmLayoutParams.topMargin = resetHeight(87);
            main.addView(citySelFrm, citySelFrmLayoutParams);
             
            bescityslay = (RelativeLayout) addCitysMenuView.findViewById(R.id.bes_city_lay);
            addmarklay = (LinearLayout) addCitysMenuView.findViewById(R.id.addmarklay);
            bg = (ImageView) addCitysMenuView.findViewById(R.id.areabg);

            isFirst = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the today panel and the two forecast slots, and resets curwhs and nexwhs to empty
     * lists. It relies on setContentView having run first.
     */
    private void initView() {
        betdegree = (TextView) findViewById(R.id.weatherdetails_deg);
        weather = (TextView) findViewById(R.id.weatherdetails_res);
        wind = (TextView) findViewById(R.id.weatherdetails_wind);
        windpower = (TextView) findViewById(R.id.weatherdetails_windpwd);
        update_time = (TextView) findViewById(R.id.weather_update_time);
        wherther_date = (TextView) findViewById(R.id.weather_today_date);
        wherther_week = (TextView) findViewById(R.id.weather_today_week);
        wherther_time = (TextView) findViewById(R.id.weather_today_time);
        city = (TextView) findViewById(R.id.weather_city_name);
        degree = (TextView) findViewById(R.id.weather_today_degree);
        toweather = (TextView) findViewById(R.id.weather_tomorrow_weather);
        totemperature = (TextView) findViewById(R.id.weather_tomorrow_temperature);
        tomimg = (ImageView) findViewById(R.id.weather_tomorrow_img);
        mTomorrow = (TextView) findViewById(R.id.weather_tomorrow_time);

        aftoweather = (TextView) findViewById(R.id.weather_aftertomorrow_weather);
        aftotemperature = (TextView) findViewById(R.id.weather_aftertomorrow_temperature);
        aftomimg = (ImageView) findViewById(R.id.weather_aftertomorrow_img);
        mAfterTomorrow = (TextView) findViewById(R.id.weather_aftertomorrow_time);
       
        curwhs = new ArrayList<NWeaInfo>();
        nexwhs = new ArrayList<NWeaInfo>();
    }
    
    /**
     * Starts the full load only after onCreate, so the loader and every view the handler touches
     * already exist.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        buildAllCityViews2();
    }

    /*
     * 显示该省下辖的城市列表
     */
    private void showAreas(View view, Float newY) {
        TextView textview = (TextView) view;
        String cityName = textview.getText().toString();
        List<String> besCitys = cityhm.get(cityName);
        ro = new RollSelector(this, resetWidth(490), screenH);
        int citysize = besCitys.size();
        // 城市数少于11个时重复填充列表
        int doublenum = 1;
        // With fewer than eleven cities the list is repeated. For 4 cities, doublenum = 1 + 11/4 =
        // 3, giving 12 entries; for 5 cities, 1 + 2 = 3, giving 15.
        if (citysize < 11) {
            doublenum += 11 / citysize;
        }
        // 存放扩展后的城市列表
        cityarray = new String[citysize * doublenum];
        for (int j = 0; j < doublenum; j++) {
            for (int i = 0; i < besCitys.size(); i++) {
                // Copy j starts at index j * citysize. With 4 cities the copies start at 0, 4 and
                // 8.
                cityarray[j * citysize + i] = besCitys.get(i);
            }
        }

        ro.setTextFormat(resetWidth(490), resetHeight(65), 50, 30, 0xff4d4d4d);
        ro.setScaleRate(1.166667f, 0.13f);
        ro.setAnimationTime(200);
        ro.setSelString(cityarray);
        ro.setSelTextFormat(30, 0xff4d4d4d, 0);
        // The picker opens on the first city of the province.
        ro.setSelStr(cityarray[0]);
        ro.setBackground(R.drawable.bg_city_); // 设置背景图片
        tcitylistlay = (RelativeLayout) addCitysMenuView.findViewById(R.id.cityslistlayout);
        LayoutParams cityslistRllayoutLayoutParams = new RelativeLayout.LayoutParams(
                resetWidth(490), screenH);
        cityslistRllayoutLayoutParams.leftMargin = resetWidth(11);
        ro.reFrush();
        tcitylistlay.addView(ro, cityslistRllayoutLayoutParams);

        // City tag overlay placed 305 design rows down the picker column and brought to the front.
        citytag = new CityTag(this);
        citytag.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams citytagLayoutParams = new RelativeLayout.LayoutParams(
                resetWidth(512), resetHeight(114));
        citytagLayoutParams.topMargin = resetHeight(305);
        tcitylistlay.addView(citytag, citytagLayoutParams);
        citytag.setVisibility(View.VISIBLE);
        citytag.bringToFront();
        citytag.start();
        ro.setVisibility(View.VISIBLE);
        ro.setFocusable(true);
        bescheckcity = (TextView) addCitysMenuView.findViewById(R.id.bes_check_city);
        bescheckcity.setText(cityName);
        bescheckcity.setGravity(Gravity.CENTER_VERTICAL);
        bescheckcity.setFocusable(false);
        bescheckcity.setPadding(resetWidth(185), 0, 0, 0);
        bescheckcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        ImageView rightjt = (ImageView) addCitysMenuView.findViewById(R.id.cityjt);

        RelativeLayout.LayoutParams bescheckcityLayoutParams = new RelativeLayout.LayoutParams(
                screenW, resetHeight(75));
        // The header row's top is newY plus 87 design rows, the same offset as the highlight
        // frame's top margin.
        bescheckcityLayoutParams.topMargin = newY.intValue() + resetHeight(87);
        addCitysMenuView.updateViewLayout(bescheckcity, bescheckcityLayoutParams);
        RelativeLayout.LayoutParams cityjtParams = new RelativeLayout.LayoutParams(
                resetWidth(12), resetHeight(20));
        cityjtParams.leftMargin = resetWidth(300);
        // The arrow sits 300 columns in and 26 rows below the header's top.
        cityjtParams.topMargin = newY.intValue() + resetHeight(87) + resetHeight(26);
        bescityslay.updateViewLayout(rightjt, cityjtParams);
        bescheckcity.setVisibility(View.VISIBLE);
        bescityslay.setVisibility(View.VISIBLE);
        bescityslay.bringToFront();
        ro.requestFocus();
        // Keys that reach the picker column are passed on to the picker.
        tcitylistlay.setOnKeyListener(new cityviewOnKeyListener());
        // Hides the result mark left over from an earlier add.
        addmarklay.setVisibility(View.INVISIBLE);
    }

    
    /**
     * 弹出菜单展示省份的数据
     */
    private void showcitys(View view) {
        showcitys = (LinearLayout) view
                .findViewById(R.id.showcitys_item);
        final TextView tvcity = new TextView(this);
        tvcity.setGravity(Gravity.CENTER_VERTICAL);
        tvcity.setFocusable(true);
        tvcity.setPadding(resetWidth(142), 0, 0, 0);
        tvcity.setText(R.string.provinces_directly);
        tvcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tvcity.setTextColor(Color.BLACK);
        tvcity.setBackgroundResource(R.drawable.bg_city_area);
        // The first header is focusable only so that it can pass focus on to the first city row at
        // child 1.
        tvcity.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showcitys.getChildAt(1).requestFocus();
                }
            }
        });

        showcitys.addView(tvcity, screenW, resetHeight(43));
        final TextView tvcity1 = new TextView(this);
        tvcity1.setGravity(Gravity.CENTER_VERTICAL);
        tvcity1.setFocusable(true);
        tvcity1.setPadding(resetWidth(185), 0, 0, 0);
        tvcity1.setText(R.string.beijing);
        tvcity1.setId(idStart);
        tvcity1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvcity1.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity1, screenW, resetHeight(75));
        final TextView tvcity2 = new TextView(this);
        tvcity2.setGravity(Gravity.CENTER_VERTICAL);
        tvcity2.setFocusable(false);
        tvcity2.setPadding(resetWidth(142), 0, 0, 0);
        tvcity2.setText(R.string.municipality_city);
        tvcity2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tvcity2.setTextColor(Color.BLACK);
        tvcity2.setBackgroundResource(R.drawable.bg_city_area);
        showcitys.addView(tvcity2, screenW, resetHeight(43));
        final TextView tvcity3 = new TextView(this);
        tvcity3.setGravity(Gravity.CENTER_VERTICAL);
        tvcity3.setFocusable(true);
        tvcity3.setPadding(resetWidth(185), 0, 0, 0);
        tvcity3.setText(R.string.beijing);
        tvcity3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        // The next focusable row after tvcity1, so it takes idStart + 1. The headers in between
        // have no id, which keeps the ids consecutive.
        tvcity3.setId(idStart + 1);
        tvcity3.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity3, screenW, resetHeight(75));
        final TextView tvcity4 = new TextView(this);
        tvcity4.setGravity(Gravity.CENTER_VERTICAL);
        tvcity4.setFocusable(true);
        tvcity4.setPadding(resetWidth(185), 0, 0, 0);
        tvcity4.setText(R.string.shanhai);
        tvcity4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvcity4.setId(idStart + 2);
        tvcity4.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity4, screenW, resetHeight(75));
        final TextView tvcity5 = new TextView(this);
        tvcity5.setGravity(Gravity.CENTER_VERTICAL);
        tvcity5.setFocusable(true);
        tvcity5.setPadding(resetWidth(185), 0, 0, 0);
        tvcity5.setText(R.string.tianjing);
        tvcity5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvcity5.setId(idStart + 3);
        tvcity5.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity5, screenW, resetHeight(75));
        final TextView tvcity6 = new TextView(this);
        tvcity6.setGravity(Gravity.CENTER_VERTICAL);
        tvcity6.setFocusable(true);
        tvcity6.setPadding(resetWidth(185), 0, 0, 0);
        tvcity6.setText(R.string.chongqing);
        tvcity6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        tvcity6.setId(idStart + 4);
        tvcity6.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity6, screenW, resetHeight(75));
        final TextView tvcity7 = new TextView(this);
        tvcity7.setGravity(Gravity.CENTER_VERTICAL);
        tvcity7.setFocusable(false);
        tvcity7.setPadding(resetWidth(142), 0, 0, 0);
        tvcity7.setText(R.string.provincial_capital);
        tvcity7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tvcity7.setTextColor(Color.BLACK);
        tvcity7.setBackgroundResource(R.drawable.bg_city_area);
        tvcity7.setOnKeyListener(new tvKeyListener());
        showcitys.addView(tvcity7, screenW, resetHeight(43));
        int i = 1;
        for (String pro : proviceList) {
            TextView tvcity8 = new TextView(this);
            tvcity8.setGravity(Gravity.CENTER_VERTICAL);
            tvcity8.setFocusable(true);
            tvcity8.setPadding(resetWidth(185), 0, 0, 0);
            tvcity8.setText(pro);
            tvcity8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            // Province ids carry on after idStart + 4. With three provinces the ids are idStart +
            // 5, + 6 and + 7.
            tvcity8.setId(idStart + 4 + i);
            tvcity8.setOnKeyListener(new tvKeyListener());
            showcitys.addView(tvcity8, screenW, resetHeight(75));
            i++;
        }
        // After the loop i is one past the province count, so idEnd is the last province's id;
        // three provinces give idStart + 7.
        idEnd = idStart + 4 + i - 1;
        TextView tvcityBottom = new TextView(this);
        tvcityBottom.setGravity(Gravity.CENTER_VERTICAL);
        tvcityBottom.setFocusable(true);
        tvcityBottom.setPadding(resetWidth(185), 0, 0, 0);
        tvcityBottom.setText("");
        tvcityBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        // The 700-row blank row gives the scroll view room below the last province. If it takes
        // focus, focus goes back to the row with id idEnd.
        tvcityBottom.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showcitys.findViewById(idEnd).requestFocus();
                }
            }
        });
        showcitys.addView(tvcityBottom, screenW, resetHeight(700));
    }

    /**
     * Arrow clicks scroll the strip. Any other clicked view, except the city name and one more id,
     * is treated as a WeatherItem and its city is shown; a failed cast is caught and printed.
     */
    public View.OnClickListener weatherOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.debug(TAG, "enter onClick");
            int i = v.getId();
            if (i == R.id.weather_main_leftarrows) {
                tmainview.moveLeft();
            } else if (i == R.id.weather_main_rightarrows) {
                tmainview.moveRight();
            } else if (i != 2131234817 && i != R.id.weather_city_name) {
                try {
                    WeatherItem weatherItem = (WeatherItem) v;
                    buildTodayCityViews(weatherItem.getCityname());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void onPause() {
        finish();
        super.onPause();
    }

    /**
     * Shows one saved city from the cached hmweather without fetching again. A worker thread posts
     * message 2 with that city's list, or 999 when the city has no entry; the handler's default
     * branch turns 999 into a no-network toast.
     */
    private void buildTodayCityViews(String todayCityName) {
        try {
            LogUtils.debug(TAG, "enter buildTodayCityViews");

            nowCityName = todayCityName;

            progressBar.show();
            new Thread() {
                @Override
                public void run() {

                    List<NWeaInfo> list = null;
                    if (hmweather != null) {
                        list = hmweather.get(nowCityName);
                    }

                    if (list == null || list.size() == 0) {
                        handler.sendEmptyMessage(999);
                    } else {
                        LogUtils.debug(TAG, "nowCityName " + nowCityName
                                + ",  list.size--->" + list.size());
                        // curwhs gets the first entry. nexwhs gets the whole cached list, which
                        // holds at most three entries.
                        curwhs = list.subList(0, 1);
                        nexwhs = list;
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.interphone_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 请求所有城市页面显示
     */
    private void buildAllCityViews2() {
        LogUtils.debug(TAG, "enter buildAllCityViews");
        try {
            if (!progressBar.isShowing()) {
                progressBar.show();
            }

            new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isRequestOk) {
                            try {
                                currentThread();
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        citys = read("showcitys");
                        nowCityName = citys[0];
                        long bgtime = new Date().getTime();
                        LogUtils.debug("Weather", ">>>>>>buildAllCityViews" + bgtime);
                        String cityName = "";
                        for (String oneCity : citys) {
                            // Each name is followed by a pipe, so ["A", "B"] becomes "A|B|";
                            // buildAllWeathers splits it back into two names.
                            cityName += oneCity + "|";
                        }
                        LogUtils.debug(TAG, "cityName : " + cityName);
                        HashMap<String, List<NWeaInfo>> allList = buildAllWeathers(
                                cityName, mWeatcManager);
                        long edtime = new Date().getTime();
                        LogUtils.debug("Weather", ((edtime - bgtime) / 1000)
                                + "s>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                        // Five fixed slots, each an empty string when fewer cities are saved.
                        // Empty slots are skipped below.
                        String cityName1 = citys.length > 0 ? citys[0] : "";
                        String cityName2 = citys.length > 1 ? citys[1] : "";
                        String cityName3 = citys.length > 2 ? citys[2] : "";
                        String cityName4 = citys.length > 3 ? citys[3] : "";
                        String cityName5 = citys.length > 4 ? citys[4] : "";

                        hmweather = new HashMap<String, List<NWeaInfo>>();
                        hmweather.clear();
                        LogUtils.debug("buildAllCityViews2", allList.size() + ">>>>>>天气的条数");
                        if (allList != null && allList.size() != 0) {
                            List<NWeaInfo> list = new ArrayList<NWeaInfo>();
                            if (!"".equals(cityName1.trim())) {
                                list.clear();
                                List<NWeaInfo> nlist = new ArrayList<NWeaInfo>();
                                nlist = allList.get(cityName1);
                                // Lists with more than two entries are cut to their first three;
                                // shorter lists are kept whole.
                                if (nlist.size() > 2) {
                                    list.addAll(nlist.subList(0, 3));
                                } else {
                                    list.addAll(nlist);
                                }
                                LogUtils.debug(TAG, "city1---获取的天气条数是： " + nlist.size() + "  选取的天气条数是： " + list.size());
                                hmweather.put(cityName1, list);
                            }
                            if (!"".equals(cityName2.trim())) {
                                // Each city gets a new list object, so later cities do not
                                // overwrite the list already stored for an earlier one.
                                list = new ArrayList<NWeaInfo>();
                                list.clear();
                                List<NWeaInfo> nlist = new ArrayList<NWeaInfo>();
                                nlist = allList.get(cityName2);
                                if (nlist.size() > 2) {
                                    list.addAll(nlist.subList(0, 3));
                                } else {
                                    list.addAll(nlist);
                                }
                                LogUtils.debug(TAG, "city2---获取的天气条数是： " + nlist.size() + "  选取的天气条数是： " + list.size());
                                hmweather.put(cityName2, list);
                            }
                            if (!"".equals(cityName3.trim())) {
                                list = new ArrayList<NWeaInfo>();
                                list.clear();
                                List<NWeaInfo> nlist = new ArrayList<NWeaInfo>();
                                nlist = allList.get(cityName3);
                                if (nlist.size() > 2) {
                                    list.addAll(nlist.subList(0, 3));
                                } else {
                                    list.addAll(nlist);
                                }
                                LogUtils.debug(TAG, "city3---获取的天气条数是： " + nlist.size() + "  选取的天气条数是： " + list.size());
                                hmweather.put(cityName3, list);
                            }
                            if (!"".equals(cityName4.trim())) {
                                list = new ArrayList<NWeaInfo>();
                                list.clear();
                                List<NWeaInfo> nlist = new ArrayList<NWeaInfo>();
                                nlist = allList.get(cityName4);
                                if (nlist.size() > 2) {
                                    list.addAll(nlist.subList(0, 3));
                                } else {
                                    list.addAll(nlist);
                                }
                                LogUtils.debug(TAG, "city4---获取的天气条数是： " + nlist.size() + "  选取的天气条数是： " + list.size());
                                hmweather.put(cityName4, list);
                            }
                            if (!"".equals(cityName5.trim())) {
                                list = new ArrayList<NWeaInfo>();
                                list.clear();
                                List<NWeaInfo> nlist = new ArrayList<NWeaInfo>();
                                nlist = allList.get(cityName5);
                                if (nlist.size() > 2) {
                                    list.addAll(nlist.subList(0, 3));
                                } else {
                                    list.addAll(nlist);
                                }
                                LogUtils.debug(TAG, "city5---获取的天气条数是： " + nlist.size() + "  选取的天气条数是： " + list.size());
                                hmweather.put(cityName5, list);
                            }

                            try {
                                // The trimmed map is written to the app's private file. A missing
                                // file is only printed, and the screen still updates.
                                ObjFileOper.writeFile(hmweather,
                                        openFileOutput("whdata.dat", MODE_PRIVATE));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Falls back to the first stored city when no city name is set.
                            nowCityName = (nowCityName != null && !"".equals(nowCityName)) ? nowCityName : read("showcitys")[0];
                            curwhs = null;
                            nexwhs = null;

                            curwhs = new ArrayList<NWeaInfo>();
                            nexwhs = new ArrayList<NWeaInfo>();
                            if (allList.size() > 0) {
                                // The first saved city fills the today panel: its first entry
                                // becomes curwhs and up to three entries become nexwhs.
                                curwhs.addAll(allList.get(cityName1).subList(0, 1));
                                // 判断是否有足够的天气
                                if (allList.get(cityName1).size() > 2) {
                                    nexwhs.addAll(allList.get(cityName1).subList(0, 3));
                                } else {
                                    nexwhs.addAll(allList.get(cityName1).subList(0,
                                            allList.get(cityName1).size()));
                                }

                            }
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }

                
            }.start();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.interphone_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    
    /**
     * Asks the manager for all cities at once with the pipe-joined names. The i-th returned list
     * is looked up under the i-th requested name, and each record is parsed into an NWeaInfo. The
     * list is stored under the city name found in the records. An exception stops the loop and
     * returns the cities collected so far.
     */
    private HashMap<String, List<NWeaInfo>> buildAllWeathers(String pCityName,
            WeatherManager weatcManager) {
        // String.split drops the trailing empty string, so "A|B|" gives ["A", "B"].
        String[] cityName = pCityName.split("\\|");

        HashMap<String, List<NWeaInfo>> lists = new HashMap<String, List<NWeaInfo>>();
        try {
            HashMap<String, List<com.lanvezo.ott.proxy.res.Weather>> cityWeathers = weatcManager
                    .getWeather(pCityName);
            // The loop runs once per entry in the returned map. It only lines up with the
            // requested names when the map holds one list for each name, in that order.
            for (int i = 0; i < cityWeathers.size(); i++) {
                List<NWeaInfo> list = new ArrayList<NWeaInfo>();
                List<com.lanvezo.ott.proxy.res.Weather> weathers = cityWeathers.get(cityName[i]);
                for (int j = 0; j < weathers.size(); j++) {
                    list.add(WeatherDataHandler.getInstance().parseResult(
                            weathers.get(j).getWeeks(),
                            weathers.get(j).getCity()));
                    lists.put(weathers.get(j).getCity(), list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    /**
     * Fills one bottom-strip item. It works out how many days old the first entry is and takes the
     * entry for today: 0 days old uses index 0, 1 day uses index 1, 2 days uses index 2. Otherwise
     * the item shows the invalid text. Only month and day are compared, not the year.
     */
    private void setBottomWeatherMsg(WeatherItem pItem, String pCityName) {
        boolean dateFlag = false;
        try {
            // This local list hides the field of the same name; only the cached entry for
            // pCityName is used here.
            List<NWeaInfo> curwhs = hmweather.get(pCityName);
            if (curwhs == null || curwhs.size() == 0) {
                
                LogUtils.error("Weather", "setBottomWeatherMsg curwhs is null,city is " + pCityName);
            } else {
                NWeaInfo wh = curwhs.get(0);
                Date whDate = wh.getWdatetimeDate();
                Date nowDate = new Date();
                if (whDate != null) {
                    if ((whDate.getMonth() == nowDate.getMonth())
                            && (whDate.getDate() == nowDate.getDate())) {
                        pItem.setWeatherMsg(pCityName, (wh.templow + "-"
                                + wh.temphigh + "℃"), wh.weatherDay,
                                wh.iconDay);
                        dateFlag = true;
                    } else {
                        // setDate with one day less rolls over month ends, so on the 1st of a
                        // month the date becomes the last day of the month before. Example: first
                        // entry dated the 10th, today the 11th: this check matches and entry 1 is
                        // shown.
                        nowDate.setDate(nowDate.getDate() - 1);
                        if ((whDate.getMonth() == nowDate.getMonth())
                                && (whDate.getDate() == nowDate.getDate())) {
                            wh = curwhs.get(1);
                            pItem.setWeatherMsg(pCityName, (wh.templow + "-"
                                    + wh.temphigh + "℃"), wh.weatherDay,
                                    wh.iconDay);
                            dateFlag = true;
                        } else {
                            nowDate.setDate(nowDate.getDate() - 1);
                            if ((whDate.getMonth() == nowDate.getMonth())
                                    && (whDate.getDate() == nowDate.getDate())) {
                                wh = curwhs.get(2);
                                pItem.setWeatherMsg(pCityName, (wh.templow + "-"
                                        + wh.temphigh + "℃"), wh.weatherDay,
                                        wh.iconDay);
                                dateFlag = true;
                            }
                        }
                    }
                }
            }
            // Reached when the first entry has no date, is more than two days old, or the list is
            // empty.
            if (!dateFlag) {
                // 天气数据过期
                pItem.setWeatherMsg(pCityName, "", getString(R.string.invalid),
                        null);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.interphone_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 主界面，当前天气的设置
     * 
     * @param whs
     *            详细的天气
     */
    private void setDefWeather(List<NWeaInfo> whs) {
        LogUtils.debug(TAG, "enter setDefWeather");
        try {
            NWeaInfo th = whs.get(0);
            Date whDate = th.getWdatetimeDate();
            Date nowDate = new Date();
            if (whDate != null) {
                if ((whDate.getMonth() != nowDate.getMonth())
                        || (whDate.getDate() != nowDate.getDate())) {
                    nowDate.setDate(nowDate.getDate() - 1);
                    if ((whDate.getMonth() == nowDate.getMonth())
                            && (whDate.getDate() == nowDate.getDate())) {
                        th = whs.get(1);
                    } else {
                        nowDate.setDate(nowDate.getDate() - 1);
                        if ((whDate.getMonth() == nowDate.getMonth())
                                && (whDate.getDate() == nowDate.getDate())) {
                            th = whs.get(2);
                        } else {
                            th = whs.get(3);
                        }
                    }
                }
            }
            if ("".equals(th.templow) || th.templow == null) {
                city.setText(th.region == null ? "" : th.region);
                degree.setText("");
                wherther_week.setText("");
                update_time.setText("");
                wherther_date.setText("");
                wherther_time.setText("");
            } else {
                city.setText(th.region + "  " + getString(R.string.today));
                wherther_date.setText(whs.get(0).wdate);
                wherther_week.setText(whs.get(0).getWweek());
                wherther_time.setText(whs.get(0).wtime);
                update_time.setText(R.string.updatetime);
            }
            if (th.temphigh != null && !"".equals(th.temphigh)) {
                degree.setText(th.temphigh + "℃");
                betdegree.setText(th.templow + "-" + th.temphigh + "℃");
            }
            weather.setText(th.weatherDay);
            wind.setText(th.direction);
            windpower.setText(th.windlevel1);
            // 雨伞
            if (th.weatherDay.contains(getString(R.string.rain))) {
                ummarking.setVisibility(View.VISIBLE);// 雨伞
            } else {
                ummarking.setVisibility(View.INVISIBLE);// 雨伞
            }
            // 背景图切换
            if (th.weatherDay.contains(getString(R.string.sun))) {
                main.setBackgroundResource(R.drawable.weather_bg_multibg);
            }
            else if (th.weatherDay.contains(getString(R.string.thundery_shower))) {
                main.setBackgroundResource(R.drawable.weather_bg_thundery_showerbg);
            }
            else if (th.weatherDay.contains(getString(R.string.rain_storm))) {
                main.setBackgroundResource(R.drawable.weather_bg_thundery_showerbg);
            }
            else if (th.weatherDay.contains(getString(R.string.rain))) {
                main.setBackgroundResource(R.drawable.weather_bg_rainybg);
            }
            else if (th.weatherDay.contains(getString(R.string.cloudy))) {
                main.setBackgroundResource(R.drawable.weather_bg_cloudybg);
            }
            else if (th.weatherDay.contains(getString(R.string.overcast))) {
                main.setBackgroundResource(R.drawable.weather_bg_overcastbg);
            }
            else if (th.weatherDay.contains(getString(R.string.shrouded_blowing_dust))) {
                main.setBackgroundResource(R.drawable.weather_bg_shrouded_blowing_dustbg);
            }
            else if (th.weatherDay.contains(getString(2131428184))) {
                main.setBackgroundResource(2130837603);
            }
            else if (th.weatherDay.contains(getString(2131427911))) {
                main.setBackgroundResource(2130837585);
            }
            else {
                main.setBackgroundResource(R.drawable.weather_bg_shrouded_blowing_dustbg);
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.interphone_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * 主界面未来两天的预期天气
     */
    private void setNextWeather(List<NWeaInfo> whs) {
        LogUtils.debug(TAG, "enter setNextWeather,  whs.size--->" + whs.size());
        try {
            List<NWeaInfo> tempwhs = new ArrayList<NWeaInfo>();
            NWeaInfo th = whs.get(0);
            Date whDate = th.getWdatetimeDate();
            Date nowDate = new Date();
            if (whDate != null) {
                if ((whDate.getMonth() == nowDate.getMonth())
                        && (whDate.getDate() == nowDate.getDate())) {
                    // Size checks skip missing entries, so a list with one entry leaves
                    // both forecast slots unchanged.
                    if (whs.size() >= 2) {
                        tempwhs.add(whs.get(1));
                    }
                    if (whs.size() >= 3) {
                        tempwhs.add(whs.get(2));
                    }
                } else {
                    nowDate.setDate(nowDate.getDate() - 1);
                    if ((whDate.getMonth() == nowDate.getMonth())
                            && (whDate.getDate() == nowDate.getDate())) {
                        if (whs.size() >= 3) {
                            tempwhs.add(whs.get(2));
                        }
                        if (whs.size() >= 4) {
                            tempwhs.add(whs.get(3));
                        }
                    } else {
                        if (whs.size() >= 4) {
                            tempwhs.add(whs.get(3));
                            tempwhs.add(whs.get(3));
                        }
                    }
                }
            } else {
                // With no date on the first entry, entry 3 fills both slots.
                tempwhs.add(whs.get(3));
                tempwhs.add(whs.get(3));
            }
            // i counts the picked entries: the first fills the tomorrow views, the second the
            // day-after views. A blank weather text hides that slot completely.
            int i = 0;
            for (NWeaInfo wh : tempwhs) {
                if (i == 0) {
                    if (("".equals(wh.weatherDay.trim())) || (wh.weatherDay == null)) {
                        toweather.setVisibility(View.INVISIBLE);
                        totemperature.setVisibility(View.INVISIBLE);
                        tomimg.setVisibility(View.INVISIBLE);
                        mTomorrow.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtils.debug(TAG, "wh.weatherDay:　" + wh.weatherDay
                                + "  ,i = " + i);
                        toweather.setText(wh.weatherDay);
                        totemperature.setText(wh.templow + "-"
                                + wh.temphigh + "℃");
                        try {
                            // If no icon is found for the weather text, the catch shows the
                            // nothing image.
                            tomimg.setImageResource(NWeaInfo
                                    .getIcon(wh.weatherDay));
                        } catch (Exception e) {
                            tomimg.setImageResource(R.drawable.nothing);
                            e.printStackTrace();
                        }
                        toweather.setVisibility(View.VISIBLE);
                        totemperature.setVisibility(View.VISIBLE);
                        tomimg.setVisibility(View.VISIBLE);
                        mTomorrow.setVisibility(View.VISIBLE);
                    }
                }
                if (i == 1) {
                    if (("".equals(wh.weatherDay.trim())) || (wh.weatherDay == null)) {
                        aftoweather.setVisibility(View.INVISIBLE);
                        aftotemperature.setVisibility(View.INVISIBLE);
                        aftomimg.setVisibility(View.INVISIBLE);
                        mAfterTomorrow.setVisibility(View.INVISIBLE);
                    } else {
                        LogUtils.debug(TAG, "wh.weatherDay:　" + wh.weatherDay
                                + "  ,i = " + i);
                        aftoweather.setText(wh.weatherDay);
                        aftotemperature.setText(wh.templow + "-"
                                + wh.temphigh + "℃");
                        try {

                            aftomimg.setImageResource(NWeaInfo
                                    .getIcon(wh.weatherDay));
                        } catch (Exception e) {
                            aftomimg.setImageResource(R.drawable.nothing);
                            e.printStackTrace();
                        }
                        mAfterTomorrow.setVisibility(View.VISIBLE);
                        aftoweather.setVisibility(View.VISIBLE);
                        aftotemperature.setVisibility(View.VISIBLE);
                        aftomimg.setVisibility(View.VISIBLE);
                    }
                }
                i += 1;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.interphone_error,
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        isKeyDown = false;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back from the manage view goes to the bottom strip and scrolls it left.
                // Forecasts are reloaded only if the saved list changed while the view was open.
                if (manageCityFrm.hasFocus()) {
                    isreturn = true;

                    checkcityLay.setVisibility(View.INVISIBLE);
                    manageCityFrm.setVisibility(View.INVISIBLE);
                    manageCityNote.setVisibility(View.INVISIBLE);
                    flushStatus();
                    try {
                        if (this.isUpdate) {
                            buildAllCityViews2();
                        }
                        tmainview.moveLeft();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (cityOperFrm.hasFocus()) {
                    editCityMenuView.setVisibility(View.INVISIBLE);
                    cityOperFrm.setVisibility(View.INVISIBLE);
                    resetHotCity(false);
                    manageCityFrm.setVisibility(View.VISIBLE);
                    manageCityFrm.requestFocus();
                } else if (null != ro && ro.isFocused()) {// 返回键
                    bescityslay.setVisibility(View.INVISIBLE);
                    bescheckcity.setVisibility(View.INVISIBLE);
                    bg.setVisibility(View.INVISIBLE);
                    citySelFrm.setVisibility(View.VISIBLE);
                    selectTextView.requestFocus();
                } else if (mainbotview.hasFocus()) {
                    // Two-step exit. A press at 0 ms shows the hint and a press at 1500 ms
                    // finishes; a second press at 2500 ms only shows the hint again.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        toast.setGravity(Gravity.BOTTOM, 0, 50);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(toastRoot);
                        toast.show();
                        exitTime = System.currentTimeMillis();

                    } else {
                        finish();
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP and DOWN are passed to the popup or the picker, which move their own
                // selection.
                if (cityOperFrm.hasFocus()) {
                    cityOperFrm.onKeyDown(keyCode);
                } else if (null != ro && ro.isFocused()) {
                    ro.onKeyDown(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (cityOperFrm.hasFocus()) {
                    cityOperFrm.onKeyDown(keyCode);
                } else if (null != ro && ro.isFocused()) {
                    ro.onKeyDown(keyCode);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Moves strip focus one slot left, at most one move per 500 ms. Depending on
                // tmainview.position, either the highlight moves (mainbotview.moveto) or the strip
                // scrolls (moveLeft). Example: slot 2 with position 1 moves the highlight to index
                // 1 and gives focus to item 1.
                if (mainbotview.isFocused()) {
                    if ((System.currentTimeMillis() - operTime) < 500) {
                        break;
                    }
                    operTime = System.currentTimeMillis();
                    if (checkCityPosition == 1) {
                        if (tmainview.position == 1) {
                            mainbotview.moveto(0);
                        } else {
                            tmainview.moveLeft();// 切换天气主界面图标
                        }
                        // checkCityPosition左移
                        tmainview.getWeatherItem1().setFocus(false);
                        checkCityPosition = 0;
                    } else if (checkCityPosition == 2) {
                        if (tmainview.position == 1) {
                            mainbotview.moveto(1);
                        } else if (tmainview.position == 2) {
                            mainbotview.moveto(0);
                        } else {
                            tmainview.moveLeft();
                        }
                        tmainview.getWeatherItem1().setFocus(true);
                        tmainview.getWeatherItem2().setFocus(false);
                        checkCityPosition = 1;
                    } else if (checkCityPosition == 3) {
                        if (tmainview.position == 1) {
                            mainbotview.moveto(2);
                        } else if (tmainview.position == 2) {
                            mainbotview.moveto(1);
                        } else {
                            mainbotview.moveto(0);
                        }
                        tmainview.getWeatherItem2().setFocus(true);
                        tmainview.getWeatherItem3().setFocus(false);
                        checkCityPosition = 2;
                    } else if (checkCityPosition == 4) {
                        if (tmainview.position == 2) {
                            mainbotview.moveto(2);
                        } else {
                            mainbotview.moveto(1);
                        }
                        tmainview.getWeatherItem3().setFocus(true);
                        tmainview.getWeatherItem4().setFocus(false);
                        checkCityPosition = 3;
                    } else if (checkCityPosition == 5) {

                        if (tmainview.position == 3) {
                            mainbotview.moveto(2);
                        }
                        tmainview.getWeatherItem5().clearAnimation();
                        tmainview.getWeatherItem4().setFocus(true);
                        tmainview.getWeatherItem5().setFocus(false);
                        checkCityPosition = 4;
                    }
                } else if (manageCityFrm.hasFocus()) {
                    // Ignored while the frame is still animating. Focus never goes below slot 1,
                    // and cityPosition only moves back while focus is on a saved city.
                    if ((!manageCityFrm.isPlay) && (focusPosition > 1)) {
                        if (focusPosition <= citys.length) {
                            cityPosition -= 1;
                        }
                        focusPosition -= 1;
                        resetHotCity(false);
                    }
                } else if (showcitys.isFocused()) {

                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mainbotview.isFocused()) {
                    // Moves right only onto an item whose flag is set. Message 1 sets the flag
                    // only for slots that have a saved city, so focus cannot go past the last
                    // city.
                    if (checkCityPosition < 5) {
                        if ((System.currentTimeMillis() - operTime) < 500) {
                            break;
                        }
                        operTime = System.currentTimeMillis();
                        if (checkCityPosition == 4
                                && tmainview.getWeatherItem5().isFlag()) {

                            if (tmainview.position == 2) {
                                tmainview.moveRight();
                            } else {
                                mainbotview.moveto(3);
                            }
                            tmainview.getWeatherItem5().setFocus(true);
                            tmainview.getWeatherItem4().setFocus(false);
                            checkCityPosition = 5;
                        } else if (checkCityPosition == 3
                                && tmainview.getWeatherItem4().isFlag()) {
                            if (tmainview.position == 3) {
                                mainbotview.moveto(2);
                            } else if (tmainview.position == 2) {
                                mainbotview.moveto(3);
                            } else {
                                tmainview.moveRight();
                            }
                            tmainview.getWeatherItem4().setFocus(true);
                            tmainview.getWeatherItem3().setFocus(false);
                            checkCityPosition = 4;
                        } else if (checkCityPosition == 2
                                && tmainview.getWeatherItem3().isFlag()) {
                            if (tmainview.position == 2) {
                                mainbotview.moveto(2);
                            } else if (tmainview.position == 3) {
                                mainbotview.moveto(1);
                            } else {
                                mainbotview.moveto(3);
                            }
                            tmainview.getWeatherItem3().setFocus(true);
                            tmainview.getWeatherItem2().setFocus(false);
                            checkCityPosition = 3;
                        } else if (checkCityPosition == 1
                                && tmainview.getWeatherItem2().isFlag()) {
                            if (tmainview.position == 2) {
                                mainbotview.moveto(1);
                            } else {
                                mainbotview.moveto(2);
                            }
                            tmainview.getWeatherItem2().setFocus(true);
                            tmainview.getWeatherItem1().setFocus(false);
                            checkCityPosition = 2;
                        } else if (checkCityPosition == 0) {
                            mainbotview.moveto(1);
                            checkCityPosition = 1;
                            tmainview.getWeatherItem1().setFocus(true);
                        }
                    }
                } else if (manageCityFrm.hasFocus()) {
                    if (!manageCityFrm.isPlay) {
                        // With five cities focus stops at slot 5. With fewer it can reach the add
                        // slot, citys.length + 1. Example: three cities allow slots 1 to 4, and
                        // cityPosition stops at 3.
                        if (citys.length == 5) {
                            if (focusPosition < 5) {
                                focusPosition += 1;
                                cityPosition += 1;
                                resetHotCity(false);
                            }
                        } else {
                            if (focusPosition < citys.length + 1) {
                                focusPosition += 1;
                                if (focusPosition <= citys.length) {
                                    cityPosition += 1;
                                }
                                resetHotCity(false);
                            }
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Slots 1 to 5 show that city's cached forecast, and slot 0 opens the manage view.
                if (mainbotview.isFocused() && checkCityPosition > 0) {
                    try {
                        String selectCityName = citys[checkCityPosition - 1];
                        buildTodayCityViews(selectCityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                      
                } else if (mainbotview.isFocused() && checkCityPosition == 0) {
                    isUpdate = false;
                    // 显示城市界面
                    checkcityLay.setVisibility(View.VISIBLE);
                    manageCityFrm.setVisibility(View.VISIBLE);
                    manageCityNote.setVisibility(View.VISIBLE);
                    manageCityNote.bringToFront();
                    checkcityLay.bringToFront();
                    manageCityFrm.bringToFront();
                    manageCityFrm.requestFocus();
                    // The manage view always opens on slot 1, the default city.
                    manageCityFrm.moveto(1);
                    focusPosition = 1;
                    
                    resetHotCity(false);

                } else if (manageCityFrm.hasFocus() && event.isLongPress()) {
                    // 具体操作弹出框显示城市
                    if ((focusPosition == citys.length + 1) && citys.length < 5) {

                    } else {
                        editCityMenuView.setVisibility(View.VISIBLE);
                        editCityMenuView.bringToFront();
                        if (focusPosition == 1) {// 默认城市
                            resetCityOper(true);
                        } else {
                            resetCityOper(false);
                        }

                        cityOperFrm.resetCurPosition();// 条目选择初始化
                        cityOperFrm.setVisibility(View.VISIBLE);
                        cityOperFrm.bringToFront();
                        cityOperFrm.requestFocus();

                        manageCityFrm.setVisibility(View.INVISIBLE);
                        isKeyDown = true;
                    }
                } else if (manageCityFrm.hasFocus()) {
                    if ((focusPosition == citys.length + 1) && citys.length < 5) {
                        addCitysMenuView.setVisibility(View.VISIBLE);
                        bescityslay.setVisibility(View.INVISIBLE);
                        addCitysMenuView.bringToFront();
                        showcitys.getChildAt(0).requestFocus();
                        showcitys.setScrollY(0);
                        citySelFrm.setLocation(showcitys.getChildAt(1).getY()
                                - showcitys.getScrollY());
                        citySelFrm.show();
                        manageCityFrm.setVisibility(View.INVISIBLE);
                    }
                } else if (cityOperFrm.hasFocus() && !isKeyDown) {
                    // Popup entries: 0 closes it, 1 makes the focused city the default unless it
                    // already is, 2 removes the focused city. Both changes rebuild the row, put
                    // focus back on slot 1 and mark the list for reload.
                    if (cityOperFrm.curpostion == 0) {
                        editCityMenuView.setVisibility(View.INVISIBLE);
                        cityOperFrm.setVisibility(View.INVISIBLE);
                        resetHotCity(false);
                        manageCityFrm.setVisibility(View.VISIBLE);
                        manageCityFrm.requestFocus();
                    } else if (cityOperFrm.curpostion == 1) {//设置默认城市
                        if (!setDefFlag) {
                            HotCityItem item = (HotCityItem) arrCityView.get(focusPosition - 1);
                            cityOperFrm.setVisibility(View.INVISIBLE);
                            resetDefCity(item.getTvCityName().getText().toString());
                            editCityMenuView.setVisibility(View.INVISIBLE);
                            formartEditCityActivity();
                            focusPosition = 1;
                            resetHotCity(false);
                            manageCityFrm.setVisibility(View.VISIBLE);
                            manageCityFrm.requestFocus();
                            isUpdate = true;
                        }
                    } else if (cityOperFrm.curpostion == 2) {//移除该城市
                            HotCityItem item = (HotCityItem) arrCityView.get(focusPosition - 1);
                            removeCity(item.getTvCityName().getText().toString());
                            editCityMenuView.setVisibility(View.INVISIBLE);
                            cityOperFrm.setVisibility(View.INVISIBLE);
                            formartEditCityActivity();
                            focusPosition = 1;
                            resetHotCity(false);
                            manageCityFrm.setVisibility(View.VISIBLE);
                            manageCityFrm.requestFocus();
                            isUpdate = true;
                    }
                } else if (null != ro && ro.isFocused()) {
                    // Adds the picked city. The result mark shows how many more cities can be
                    // added, for example 5 - 3 = 2 with three saved.
                    String text = ro.getSelText();
                    boolean saveflag = this.addcity("showcitys", text);
                    markimg = (ImageView) addCitysMenuView.findViewById(R.id.addmarkimg);
                    markadd = (TextView) addCitysMenuView
                            .findViewById(R.id.addmarktxtview);
                    markaddmsg = (TextView) addCitysMenuView
                            .findViewById(R.id.addmarktxt);
                    if (saveflag) {
                        citys = read("showcitys");
                        String res = besweatherActivity
                                .getString(R.string.currently_selected)
                                + (5 - citys.length)
                                + besweatherActivity
                                        .getString(R.string.city_third);
                        addmarklay.setVisibility(View.VISIBLE);

                        markimg.setImageResource(R.drawable.icon_ok);
                        markadd.setText(R.string.add_ok);
                        markaddmsg.setText(res);
                        formartEditCityActivity();
                        focusPosition = 1;
                        resetHotCity(false);
                        this.showToast(besweatherActivity
                                .getString(R.string.add_ok_text) + res);
                        isUpdate = true;
                    } else {
                        addmarklay.setVisibility(View.VISIBLE);
                        markimg.setImageResource(R.drawable.icon_error);
                        markadd.setText(R.string.add_no_ok);
                        markaddmsg.setText(R.string.add_max_city_five);
                        this.showToast(besweatherActivity
                                .getString(R.string.add_max_city));
                    }
                    // This local Handler hides the field of the same name. It is created on the
                    // main thread, so the delayed close runs there one second later.
                    Handler handler = new Handler();
                    // 延迟关闭显示
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flushStatus();
                            try {
                                citys = read("showcitys");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            addCitysMenuView.setVisibility(View.INVISIBLE);
                            bg.setVisibility(View.INVISIBLE);
                            addmarklay.setVisibility(View.INVISIBLE);
                            bescheckcity.setVisibility(View.INVISIBLE);
                            focusPosition = 1;
                            resetHotCity(false);
                            manageCityFrm.setVisibility(View.VISIBLE);
                            manageCityFrm.requestFocus();
                            showcitys.setScrollY(0);
                        }
                    }, 1000);
                }
                break;
        }

        return true;
    }
    
    /**
     * 重绘城市界面
     */
    public void formartEditCityActivity() {
        addTag.setVisibility(View.INVISIBLE);
        citys = read("showcitys");
        int i = 1;
        // Removes all children without requesting a layout; the addView calls below request one.
        checkcityLay.removeAllViewsInLayout();
        arrCityView = new ArrayList<View>();
        LayoutParams layoutParams = null;
        Resources r = getResources();
        int start = r.getDimensionPixelSize(R.dimen.start);
        int width = r.getDimensionPixelSize(R.dimen.defCityW_width_size);
        for (String city : citys) {
            hotCityItem1 = new HotCityItem(this, String.valueOf(i), city);
            hotCityItem1.setFocusable(true);
            hotCityItem1.setId(i + 16);
            arrCityView.add(hotCityItem1);
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (i - 1) * width + start;
            layoutParams.topMargin = r.getDimensionPixelSize(R.dimen.topMargin);
            checkcityLay.addView(hotCityItem1, layoutParams);
            i++;
        }
        // With fewer than five cities, the add item and the addTag label go in the next slot.
        if (i <= 5) {
            hotCityItem2 = new HotCityItem(this, "", getString(2131427431));
            hotCityItem2.setFocusable(true);
            hotCityItem2.setId(i + 16);
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (i - 1) * width + start;
            layoutParams.topMargin = r.getDimensionPixelSize(R.dimen.topMargin);
            checkcityLay.addView(hotCityItem2, layoutParams);
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (i - 1) * width + start;
            layoutParams.topMargin = r.getDimensionPixelSize(R.dimen.start1);
            manageCityNote.updateViewLayout(addTag, layoutParams);
            addTag.setGravity(Gravity.CENTER);
            addTag.setVisibility(View.VISIBLE);
            arrCityView.add(hotCityItem2);
        }
        // With five cities there is no add item, and the addTag label moves under the fifth slot.
        if (i > 5) {
            LayoutParams addTagParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addTagParams.leftMargin = (width)
                    * 4 + start;
            addTagParams.topMargin = r.getDimensionPixelSize(R.dimen.start1);
            manageCityNote.updateViewLayout(addTag,
                    addTagParams);
            addTag.setGravity(Gravity.CENTER);
            addTag.setVisibility(View.VISIBLE);
            arrCityView.add(hotCityItem2);
        }

    }

    /*
     * 初始化状态
     */
    public void flushStatus() {
        checkCityPosition = 0;
        mainbotview.requestFocus();
        if (citys.length > 3) {
            setRightStatus(true);
        } else {
            setRightStatus(false);
        }
    }

    public void setLeftStatus(boolean status) {
        if (status) {
            mainleftarrows.setVisibility(View.VISIBLE);
        } else {
            mainleftarrows.setVisibility(View.INVISIBLE);
        }
    }

    public void setRightStatus(boolean status) {
        if (status) {
            mainrightarrows.setVisibility(View.VISIBLE);
        } else {
            mainrightarrows.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the focus mark on every manage-row child, moves the frame to focusPosition and marks
     * child focusPosition - 1. When flag is set, that mark is added after 300 ms. The hint text
     * depends on the slot: default city, saved city, or add slot.
     */
    public void resetHotCity(boolean flag) {
        LogUtils.debug(TAG, "enter resetHotCity");
        for (int i = 0; i < checkcityLay.getChildCount(); i++) {
            View tempv = checkcityLay.getChildAt(i);
            if (tempv != null) {
                ((HotCityItem) tempv).setFocus(false);
            }
        }
        manageCityFrm.moveto(focusPosition);
        if (flag) {
            //添加延时效果
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((HotCityItem) checkcityLay.getChildAt(focusPosition - 1))
                    .setFocus(true);
                }

            }, 300);
        } else {
            ((HotCityItem) checkcityLay.getChildAt(focusPosition - 1))
            .setFocus(true);
        }
        if (focusPosition == 1) {//默认城市
            txtNote.setText(R.string.add_max_city_info);
        } else if (focusPosition < citys.length + 1) {//已选中的城市
            txtNote.setText(R.string.city_oper_note);
        } else {//添加城市
            txtNote.setText("");
        }
    }

    /**
     * Sets up the popup for the focused city. For the default city the set-default icon is drawn
     * at alpha 50 out of 255 with grey text; otherwise it is drawn opaque with black text. The
     * flag is kept in setDefFlag, which the ENTER handling checks.
     */
    public void resetCityOper(boolean flag) {
        if (flag) {//默认城市操作
            tcdef.setImageResource(R.drawable.gocity_highlight);//灰色
            tcdef.setAlpha(50);
            setdefcity.setText(R.string.cancel_default_city);
            setdefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            setdefcity.setTextColor(0xffc3c3c3);
            setDefFlag = flag;
        } else {
            tcdef.setImageResource(R.drawable.gocity_highlight);//去掉透明度值
            tcdef.setAlpha(255);
            setdefcity.setText(R.string.set_default_city);
            setdefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            setdefcity.setTextColor(Color.BLACK);
            setDefFlag = flag;
        }
        deltcdef.setImageResource(R.drawable.input_manage_delete);
        deldefcity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        closebtn.setImageResource(R.drawable.input_manage_close);
    }

    /**
     * true grows the set-default icon and text to 115% around their centre over 150 ms and keeps
     * that size; false shrinks them back to 100%.
     */
    public void setDefCity(boolean flag) {
        if (flag) {
            ScaleAnimation sa = new ScaleAnimation(1, 1.15f, 1, 1.15f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(150);
            sa.setFillAfter(true);
            tcdef.startAnimation(sa);
            setdefcity.startAnimation(sa);
        } else {
            ScaleAnimation sa = new ScaleAnimation(1.15f, 1, 1.15f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            sa.setDuration(150);
            sa.setFillAfter(true);
            tcdef.startAnimation(sa);
            setdefcity.startAnimation(sa);
        }
    }

    /**
     * Same grow/shrink animation as setDefCity, applied to the remove icon and text.
     */
    public void setDelCity(boolean flag) {
        if (flag) {
            ScaleAnimation sa = new ScaleAnimation(1, 1.15f, 1, 1.15f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(150);
            sa.setFillAfter(true);
            deltcdef.startAnimation(sa);
            deldefcity.startAnimation(sa);
        } else {
            ScaleAnimation sa = new ScaleAnimation(1.15f, 1, 1.15f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(150);
            sa.setFillAfter(true);
            deltcdef.startAnimation(sa);
            deldefcity.startAnimation(sa);
        }
    }

    /**
     * Same grow/shrink animation, applied to the close button only.
     */
    public void setCloseCity(boolean flag) {
        if (flag) {
            ScaleAnimation sa = new ScaleAnimation(1, 1.15f, 1, 1.15f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(150);
            sa.setFillAfter(true);
            closebtn.startAnimation(sa);
        } else {
            ScaleAnimation sa = new ScaleAnimation(1.15f, 1, 1.15f, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            sa.setDuration(150);
            sa.setFillAfter(true);
            closebtn.startAnimation(sa);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressBar != null && progressBar.isShowing()) {
            LogUtils.debug(TAG, "dialog.dismiss");
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Focus on the popup goes to menu1 while set-default is enabled; otherwise, for the default
     * city, it goes to menu2.
     */
    public final class eidtCityViewOnFocusChangeListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (setdefcity.getText().toString().equals(getString(R.string.set_default_city))) {
                    editmenu1.requestFocus();
                } else {
                    editmenu2.requestFocus();
                }
            }
            
        }
    }
    
    /**
     * Passes every key on to the picker. It returns false, so the key is not consumed and other
     * handlers still see it.
     */
    private final class cityviewOnKeyListener implements OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            ro.onKeyDown(keyCode);
            return false;
        }
    }

    private ImageView tomimg;
    private ImageView aftomimg;
    TextView betdegree, weather;
    TextView wind;
    TextView windpower;
    TextView toweather, totemperature, aftoweather, aftotemperature;
    LinearLayout editmenu1, editmenu2;

    /**
     * Key handling for the province list. UP and DOWN slide the highlight from the row's screen Y
     * to the next row's screen Y and return false, so normal focus movement still happens. BACK
     * closes the list, and ENTER either adds a city directly or opens its province.
     */
    private final class tvKeyListener implements OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // For rows before idEnd, the highlight's start and end Y are clamped to
                        // 558 design rows so it stays inside the visible list.
                        if (v.getId() < idEnd) {

                            float tmpFromY = v.getY()
                                    - mshowcitys.getScrollY();
                            if (tmpFromY > resetHeight(558)) {
                                tmpFromY = resetHeight(558);
                            }
                            float tmpToY = showcitys.findViewById(
                                    v.getId() + 1).getY()
                                    - mshowcitys.getScrollY();
                            if (tmpToY > resetHeight(558)) {
                                tmpToY = resetHeight(558);
                            }
                            citySelFrm.move(tmpFromY, tmpToY);
                        } else {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Rows after the first city row move the highlight to the row above,
                        // clamped at 0. On the row with id idStart + 1 focus skips the header to
                        // child 1, and the highlight moves from child 3 to child 1.
                        if (v.getId() > idStart + 1) {
                            float tmpFromY = v.getY()
                                    - mshowcitys.getScrollY();
                            if (tmpFromY < 0) {
                                tmpFromY = 0;
                            }
                            float tmpToY = showcitys.findViewById(
                                    v.getId() - 1).getY()
                                    - mshowcitys.getScrollY();
                            if (tmpToY < 0) {
                                tmpToY = 0;
                            }
                            citySelFrm.move(tmpFromY, tmpToY);
                        } else if (v.getId() == idStart + 1) {
                            showcitys.getChildAt(0).requestFocus();
                            showcitys.getChildAt(1).requestFocus();
                            citySelFrm.move(showcitys.getChildAt(3).getY(),
                                    showcitys.getChildAt(1).getY());
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        addCitysMenuView.setVisibility(View.INVISIBLE);
                        citySelFrm.hide();
                        // Back returns focus to the add slot, or to slot 5 when the list is
                        // already full.
                        if (citys.length == 5) {
                            focusPosition = 5;
                        } else {
                            focusPosition = citys.length + 1;
                        }
                        manageCityFrm.setVisibility(View.VISIBLE);
                        resetHotCity(false);
                        manageCityFrm.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        TextView textview = (TextView) v;
                        String cityName = textview.getText().toString().trim();
                        // These names are added straight away without the picker. Every other row
                        // opens its province's city list.
                        if (getString(R.string.shanhai).equals(cityName)
                                || getString(R.string.beijing)
                                        .equals(cityName)
                                || getString(R.string.tianjing)
                                        .equals(cityName)
                                || getString(2131428206)
                                        .equals(cityName)
                                || getString(2131427480)
                                        .equals(cityName)
                                || getString(R.string.chongqing)
                                        .equals(cityName)
                                || getString(2131428282)
                                        .equals(cityName)
                                || getString(2131427439)
                                        .equals(cityName)) {
                            boolean addcity_flag = addcity("showcitys", cityName);
                            markimg = (ImageView) addCitysMenuView.findViewById(R.id.addmarkimg);
                            markadd = (TextView) addCitysMenuView.findViewById(R.id.addmarktxtview);
                            markaddmsg = (TextView) addCitysMenuView.findViewById(R.id.addmarktxt);
                            citys = read("showcitys");
                            String res = besweatherActivity.getString(R.string.currently_selected) + (5 - citys.length)
                                    + besweatherActivity.getString(R.string.city_third);
                            addmarklay.setVisibility(View.VISIBLE);
                            markimg.setImageResource(R.drawable.icon_ok);
                            if (addcity_flag) {
                                markadd.setText(R.string.add_ok);
                                markaddmsg.setText(res);
                                showToast(getString(R.string.add_ok));
                            } else {
                                markadd.setText(R.string.cancel_city);
                                markaddmsg.setText(R.string.list_cant_add_city);
                            }
                            formartEditCityActivity();
                            showToast(getString(R.string.add_ok));
                            isUpdate = true;
                            Handler handler = new Handler();
                            // 延迟关闭显示
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flushStatus();
                                    try {
                                        citys = read("showcitys");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    addCitysMenuView.setVisibility(View.INVISIBLE);
                                    bg.setVisibility(View.INVISIBLE);
                                    addmarklay.setVisibility(View.INVISIBLE);
                                    citySelFrm.hide();
                                    focusPosition = 1;
                                    resetHotCity(false);
                                    manageCityFrm.setVisibility(View.VISIBLE);
                                    manageCityFrm.requestFocus();
                                }
                            }, 1000);
                        } else {// 弹出城市选择
                            bg.setVisibility(View.VISIBLE);
                            // Scrolls so the chosen row sits at 235 design rows on screen.
                            // Example: scroll 100, row Y 400, so newY = 300 and the new scroll is
                            // 100 - (235 - 300) = 165, which puts the row at 400 - 165 = 235.
                            float newY = v.getY() - mshowcitys.getScrollY();
                            mshowcitys.setScrollY(Float.valueOf(
                                    mshowcitys.getScrollY()
                                            - (resetHeight(235.0f) - newY))
                                    .intValue());
                            showAreas(v, resetHeight(235.0f));
                            citySelFrm.setVisibility(View.INVISIBLE);
                            citySelFrm.setLocation(resetHeight(235.0f));
                            selectTextView = v;
                        }
                        return true;
                }

            }
            return false;
        }

    }


    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();

        qosLog.setPageName("WeatherMainPage");
        qosLog.setPageType(99);
        qosLog.setContentType(99);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    @Override
    protected void setPageVisitedLogParam() {

    }
    /********************************************初始化handler****************************************************/
    /**
     * 初始化handler
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    setDefWeather(nexwhs);
                    setNextWeather(nexwhs);
                    progressBar.dismiss();
                    break;
                case 1:
                    setDefWeather(nexwhs);
                    setNextWeather(nexwhs);
                    
                    String nowCityname1 = "";
                    if (citys.length > 0) {
                        nowCityname1 = citys[0];
                    }
                    WeatherItem item1 = tmainview.getWeatherItem1();
                    
                    String nowCityname2 = "";
                    if (citys.length > 1) {
                        nowCityname2 = citys[1];
                    }
                    WeatherItem item2 = tmainview.getWeatherItem2();
                    
                    String nowCityname3 = "";
                    if (citys.length > 2) {
                        nowCityname3 = citys[2];
                    }
                    WeatherItem item3 = tmainview.getWeatherItem3();
                    
                    String nowCityname4 = "";
                    if (citys.length > 3) {
                        nowCityname4 = citys[3];
                    }
                    WeatherItem item4 = tmainview.getWeatherItem4();
                    
                    String nowCityname5 = "";
                    if (citys.length > 4) {
                        nowCityname5 = citys[4];
                    }
                    WeatherItem item5 = tmainview.getWeatherItem5();
                    
                    // Item 1 is filled whenever a first city exists. Items 2 to 5 also get their
                    // flag set, and the flag decides whether RIGHT can move onto them.
                    if (!"".equals(nowCityname1.trim())) {
                        setBottomWeatherMsg(item1, nowCityname1);
                    } 
                    if (!"".equals(nowCityname2.trim())) {
                        setBottomWeatherMsg(item2, nowCityname2);
                        item2.setFlag(true);
                    } else {
                        item2.setFlag(false);
                    }
                    if (!"".equals(nowCityname3.trim()) && nowCityname3 != null) {
                        setBottomWeatherMsg(item3, nowCityname3);
                        item3.setFlag(true);
                    } else {
                        item3.setFlag(false);
                    }
                    if (!"".equals(nowCityname4.trim())) {
                        setBottomWeatherMsg(item4, nowCityname4);
                        item4.setFlag(true);
                    } else {
                        item4.setFlag(false);
                    }
                    if (!"".equals(nowCityname5.trim())) {
                        setBottomWeatherMsg(item5, nowCityname5);
                        item5.setFlag(true);
                    } else {
                        item5.setFlag(false);
                    }
               
                    if (progressBar != null && progressBar.isShowing()) {
                        try {
                            progressBar.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    isRequestOk = true;
                    break;
              
                case 4:
                    // The retry dialog only opens if the loader is still showing.
                    if (progressBar != null && progressBar.isShowing()) {
                        try {
                            progressBar.dismiss();
                            dialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 5:
                    formartEditCityActivity();
                    break;

                default:
                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), R.string.connection_not_net, Toast.LENGTH_LONG).show();
            }
            // Runs after every message so the strip redraws with any changed item data.
            tmainview.postInvalidate();
        }
    };

    /**
     * Retry re-reads the saved list, starts a full reload and scrolls the strip back left; exit
     * finishes the activity.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.connection_not_net);
        builder.setTitle(R.string.remind_info);
        builder.setPositiveButton(R.string.again_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            citys = read("showcitys");
                            // 根据当前城市，刷新
                            buildAllCityViews2();
                            // 重新改成第一个城市
                            tmainview.moveLeft();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton(R.string.goout,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                });
        builder.create().show();

    }

    /********************************************定义界面全局变量**********************************************/
    private static int screenH = 0;// 手机屏幕高度
    private static int screenW = 0;// 手机屏幕宽度

    /**
     * Scales a design width to pixels and drops the fraction. Example: 50 design pixels on a
     * 1920-wide screen gives 75.
     */
    public static int resetWidth(int width) {// 调整图标和字体宽度
        return (int) resetWidth((float) width);
    }

    /**
     * Design widths assume 1280 columns, so the pixel width is screenW * width / 1280.
     */
    private static float resetWidth(float width) {
        return (screenW * width / 1280);
    }

    /**
     * Scales a design height to pixels and drops the fraction. Example: 235 on a 1080-high screen
     * gives 352.5, returned as 352.
     */
    public static int resetHeight(int width) {// 调整图标和字体高度
        return (int) resetHeight((float) width);
    }

    /**
     * Design heights assume 720 rows, so the pixel height is screenH * height / 720.
     */
    private static float resetHeight(float height) {
        return screenH * height / 720;
    }

}
