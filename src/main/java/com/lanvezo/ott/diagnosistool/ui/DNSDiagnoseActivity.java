/*
 * Shows the device's current primary and secondary DNS servers on a focus-driven screen and lets
 * the user switch to the system default, one of three presets, or a custom pair typed into four
 * octet fields per server. At start, on a new intent, on restart and on every reconnect,
 * initDnsData asks DnsDiagnosePresenter for the network type and current servers, fills the
 * fields, and checks the method saved in shared preferences against the live primary server.
 * Choice clicks go through modifyDnsTo to the presenter. Results arrive through the Callback
 * methods, and a success saves the method and addresses to preferences. Presenter errors end in a
 * blocking dialog that offers system settings or quitting, and mIsModofying keeps a second change
 * from starting while one is pending.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.diagnosistool.dns.DnsDiagnosePresenter;
import com.lanvezo.ott.diagnosistool.dns.UnSupportVersionException;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the focus listener for every row, field and choice view, and as the presenter's
 * callback, so all UI routing passes through onFocusChange and the two callback methods.
 */
public class DNSDiagnoseActivity extends BesTVBaseActivity implements View.OnFocusChangeListener,
    DnsDiagnosePresenter.Callback {


    private final String TAG = DNSDiagnoseActivity.class.getSimpleName();

    /**
     * The two address rows hand focus to their first field when the fields are editable;
     * mDnsModifyLayout is the clickable row whose click runs onDnsModifyLayoutClicked.
     */
    private RelativeLayout mDns1Layout, mDns2Layout, mDnsModifyLayout;
    /**
     * Four fields per server in octet order, with index 0 as the first octet; checkAndGetDnsN,
     * initCrtDns and setDnsEditText all rely on this order and on exactly four entries.
     */
    private List<EditText> mDns1EditTextList;
    private List<EditText> mDns2EditTextList;
    private TextView mDefaultChoiceView, m114ChoiceView, mAliChoiceView, mBaiduChoiceView, mCustomChoiceView;
    /**
     * mDnsModifyButton's text doubles as a mode flag: it reads the modify string only after the
     * custom choice is clicked, and otherwise shows the current method's name.
     */
    private TextView mDnsDescrpTextView, mDnsModifyButton;

    // DNS method: 0 system default, 1 114, 2 Ali, 3 Baidu, 4 custom
    private int mCrtModify;

    /**
     * Rebuilt on every initDnsData call, so it stays null until onCreate reaches that call.
     */
    private DnsDiagnosePresenter mDNSDiagnosePresenter;
    private DnsConnectivityBroadcastReceiver mDnsConnectivityBroadcastReceiver;
    /**
     * ConnectivityManager type reported by the presenter; only Wi-Fi or Ethernet lets the screen
     * load addresses.
     */
    private int mNetType;

    /**
     * Set just before a change is handed to the presenter, and cleared by initStateData, the error
     * dialog, the failure callback and a reconnect; while it is set, modifyDnsTo only shows a
     * toast.
     */
    private volatile boolean mIsModofying;

    /**
     * Created lazily by initFocusView once main_layout exists, then reused.
     */
    private FocusAnimationUtils mFocusAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before listeners are attached, and initDnsData
        // writes into the field lists and mDnsModifyButton, so it runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dns_diagnose_main);
        // Stays registered until onDestroy. A sticky connectivity broadcast delivered at
        // registration can run initDnsData a second time.
        registerConnectivityReceiver();
        initStateData();
        initView();
        initListener();
        initDnsData();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent clears the pending-change flag, then re-reads the network type and the
        // servers.
        initStateData();
        initDnsData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here closes the screen as soon as it is no longer visible.
        finish();
    }

    @Override
    protected void onRestart() {
        LogUtils.debug(TAG, "[onRestart]");
        super.onRestart();
        initStateData();
        initDnsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of onCreate.
        unregisterConnectivityReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries creating the focus helper in case main_layout was not yet available during
        // onCreate, then asks it to invalidate.
        initFocusView();
        if(mFocusAnimationUtils != null) {
            mFocusAnimationUtils.invalidate();
        }
    }

    private void initStateData() {
        mIsModofying = false;
    }
    /**
     * Fields are added in octet order; adding or reordering ids here changes which octet each
     * field holds.
     */
    private void initView() {
        mDns1Layout = (RelativeLayout) findViewById(R.id.dns_diagnose_layout_address1);
        mDns2Layout = (RelativeLayout) findViewById(R.id.dns_diagnose_layout_address2);
        mDnsModifyLayout = (RelativeLayout) findViewById(R.id.dns_diagnose_layout_dns_modify);

        mDns1EditTextList = new ArrayList<>();
        mDns1EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address11));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address12));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address13));
        mDns1EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address14));

        mDns2EditTextList = new ArrayList<>();
        mDns2EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address21));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address22));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address23));
        mDns2EditTextList.add((EditText) findViewById(R.id.dns_diagnose_edit1_address24));

        mDefaultChoiceView = (TextView) findViewById(R.id.dns_diagnose_choice_default);
        m114ChoiceView = (TextView) findViewById(R.id.dns_diagnose_choice_114);
        mAliChoiceView = (TextView) findViewById(R.id.dns_diagnose_choice_ali);
        mBaiduChoiceView = (TextView) findViewById(R.id.dns_diagnose_choice_baidu);
        mCustomChoiceView = (TextView) findViewById(R.id.dns_diagnose_choice_custom);

        mDnsDescrpTextView = (TextView) findViewById(R.id.dns_diagnose_dns_descrp_content);
        mDnsModifyButton = (TextView) findViewById(R.id.dns_diagnose_dns_modify);

        initFocusView();
    }
    private void initFocusView() {
        // Creation happens once, because later calls skip it while the helper exists. Every focus
        // handler calls this method, so a creation missed early on is retried.
        if(mFocusAnimationUtils == null
            && findViewById(R.id.main_layout) != null) {
            mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) findViewById(R.id.main_layout));
            mFocusAnimationUtils.setAnimationFlag(1);
            mFocusAnimationUtils.setHideScaleItem(false);
        }
    }
    /**
     * Every row, field and choice view shares this activity's onFocusChange. The five choice views
     * all share onOneDnsChoiceClicked, which tells them apart by view id.
     */
    private void initListener() {
        mDns1Layout.setOnFocusChangeListener(this);
        mDns2Layout.setOnFocusChangeListener(this);
        for(EditText editText : mDns1EditTextList) {
            editText.setOnFocusChangeListener(this);
        }
        for(EditText editText : mDns2EditTextList) {
            editText.setOnFocusChangeListener(this);
        }
        mDnsModifyLayout.setOnFocusChangeListener(this);

        mDefaultChoiceView.setOnFocusChangeListener(this);
        m114ChoiceView.setOnFocusChangeListener(this);
        mAliChoiceView.setOnFocusChangeListener(this);
        mBaiduChoiceView.setOnFocusChangeListener(this);
        mCustomChoiceView.setOnFocusChangeListener(this);

        mDnsModifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDnsModifyLayoutClicked();
            }
        });

        mDefaultChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
        m114ChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
        mAliChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
        mBaiduChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
        mCustomChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneDnsChoiceClicked(v);
            }
        });
    }

    private void onDnsModifyLayoutClicked() {
        // The button's text selects the behavior: in custom mode the typed pair is validated and
        // submitted; otherwise focus only moves back to the choice view that matches mCrtModify.
        if (TextUtils.equals(mDnsModifyButton.getText(), getResources().getText(R.string.dns_diagnose_modify))) {
            String dns1 = checkAndGetDnsN(1);
            String dns2 = checkAndGetDnsN(2);
            LogUtils.debug(TAG, "[onDnsModifyLayoutClicked] " + dns1 + "|" + dns2);
            // An invalid first address blocks submission. An invalid second address only warns,
            // and the change still goes ahead with an empty second address.
            if (TextUtils.isEmpty(dns1)) {
                showToast(getResources().getString(R.string.dns_diagnose_toast_dns_illegal_error1));
            } else {
                if (TextUtils.isEmpty(dns2)) {
                    showToast(getResources().getString(R.string.dns_diagnose_toast_dns_illegal_error2));
                }
                modifyDnsTo(mNetType, 4, dns1, dns2);
            }
        } else {
            // Values outside 0 to 4 leave focus where it is.
            if(mCrtModify == 0) {
                mDefaultChoiceView.requestFocus();
            } else if(mCrtModify == 1) {
                m114ChoiceView.requestFocus();
            } else if(mCrtModify == 2) {
                mAliChoiceView.requestFocus();
            } else if(mCrtModify == 3) {
                mBaiduChoiceView.requestFocus();
            } else if(mCrtModify == 4) {
                mCustomChoiceView.requestFocus();
            }
        }

    }

    /**
     * Blocks a second request while one is pending, locks all eight fields against focus, then
     * hands the change to the presenter. UnSupportVersionException maps to error type 9 and any
     * other exception to 10, both shown through the dialog, which also clears the pending flag.
     */
    private void modifyDnsTo(int networkType, int modifyTo, String dns1, String dns2) {
        if(mIsModofying) {
            showToast(getResources().getString(R.string.dns_diagnose_toast_modifying));
            return;
        }
        for (EditText editText : mDns1EditTextList) {
            // The fields stay unfocusable until the custom choice is clicked again, even if the
            // request fails.
            editText.setFocusable(false);
        }
        for (EditText editText : mDns2EditTextList) {
            editText.setFocusable(false);
        }
        try {
            mIsModofying = true;
            mDNSDiagnosePresenter.modifyDns(networkType, modifyTo, dns1, dns2);
        } catch (UnSupportVersionException e) {
            showNetWorkSettingDialog(9);
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
        }
    }

    private String checkAndGetDnsN(int n) {
        String part1 = n == 1 ? mDns1EditTextList.get(0).getText().toString()
            : mDns2EditTextList.get(0).getText().toString();
        String part2 = n == 1 ? mDns1EditTextList.get(1).getText().toString()
            : mDns2EditTextList.get(1).getText().toString();
        String part3 = n == 1 ? mDns1EditTextList.get(2).getText().toString()
            : mDns2EditTextList.get(2).getText().toString();
        String part4 = n == 1 ? mDns1EditTextList.get(3).getText().toString()
            : mDns2EditTextList.get(3).getText().toString();
        if(checkPartDns(part1) && checkPartDns(part2)
            && checkPartDns(part3) && checkPartDns(part4)) {
            return part1 + "."
                + part2 + "."
                + part3 + "."
                + part4;
        } else {
            return "";
        }
    }

    /**
     * Accepts a field only if it parses as an integer from 0 to 255. Empty text returns false
     * directly; non-numeric text such as abc raises NumberFormatException, which is logged and
     * also yields false.
     */
    private boolean checkPartDns(String partDns) {
        boolean result = false;
        try {
            if(TextUtils.isEmpty(partDns)) {
                result = false;
            } else {
                int part = Integer.valueOf(partDns);
                if(part < 0 || part > 255) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
            LogUtils.error(TAG, "[checkPartDns] " + e.toString());
        }
        return result;
    }

    private void onOneDnsChoiceClicked(View v) {
        // The custom choice submits nothing: it switches mDnsModifyButton into modify mode,
        // unlocks the fields and focuses the first octet of server one. Other choices submit at
        // once, with addresses from getDns1 and getDns2 and the method from getModifyTo.
        if(v.getId() == mCustomChoiceView.getId()) {
            mDnsModifyButton.setText(getResources().getText(R.string.dns_diagnose_modify));
            for(EditText editText: mDns1EditTextList) {
                editText.setFocusable(true);
            }
            for(EditText editText : mDns2EditTextList) {
                editText.setFocusable(true);
            }
            mDns1EditTextList.get(0).requestFocus();
        } else {
            String dns1 = getDns1(v.getId());
            String dns2 = getDns2(v.getId());
            modifyDnsTo(mNetType, getModifyTo(v.getId()), dns1, dns2);
        }
    }

    /**
     * Re-reads everything from scratch: a new presenter, the network type, then the current
     * servers. Only Wi-Fi or Ethernet go on to read the servers; other types and presenter
     * exceptions end in the error dialog and leave the fields as they were.
     */
    private void initDnsData() {
        LogUtils.debug(TAG, "[initDnsData]");
        mDNSDiagnosePresenter = new DnsDiagnosePresenter(this, this);
        try {
            mNetType = mDNSDiagnosePresenter.getNetworkType();
        } catch (UnSupportVersionException e) {
            showNetWorkSettingDialog(9);
            return;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return;
        }
        if (mNetType != ConnectivityManager.TYPE_WIFI && mNetType != ConnectivityManager.TYPE_ETHERNET) {
            showNetWorkSettingDialog(10);
            LogUtils.debug(TAG, "[initDnsData] mNetType " + mNetType);
        } else {
            String tDns1 = initCrtDns();
            // initCrtDns returns null on any failure, so the saved method is checked only against
            // a primary server that filled all four fields.
            if (!TextUtils.isEmpty(tDns1)) {
                initCrtDnsModify(tDns1);
            }
        }
    }

    /**
     * Reads two entries from the presenter, primary then secondary. Each entry is copied into its
     * field list only when it splits into exactly four parts. The dot is escaped because split
     * takes a regex, and a bare dot would match any character.
     */
    private String initCrtDns() {
        String dns1, dns2;
        String[] dns;
        try {
            dns = mDNSDiagnosePresenter.getDns();
        } catch(UnSupportVersionException e) {
            showNetWorkSettingDialog(9);
            return null;
        } catch (Exception e) {
            showNetWorkSettingDialog(10);
            return null;
        }
        // A null array is its own error case, type 11, separate from the exception cases.
        if(dns == null) {
            showNetWorkSettingDialog(11);
            return null;
        }
        dns1 = dns[0];
        dns2 = dns[1];
        LogUtils.debug(TAG, "[initCrtDns] " + dns1 + "|" + dns2);
        List<String> tDns1List = Arrays.asList(dns1.split("\\."));
        List<String> tDns2List = Arrays.asList(dns2.split("\\."));
        if(mDns1EditTextList.size() == tDns1List.size()) {
            for(int i=0;i < tDns1List.size();i++) {
                LogUtils.debug(TAG, "[initCrtDns] " + i + "|" +tDns1List.get(i));
                mDns1EditTextList.get(i).setText(tDns1List.get(i));
            }
            if(mDns2EditTextList.size() == tDns2List.size()) {
                for(int i=0;i<tDns2List.size();i++) {
                    mDns2EditTextList.get(i).setText(tDns2List.get(i));
                }
            } else {
                LogUtils.error(TAG, "[initCrtDns] mDns2EditTextList.size() == tDns2List.length " + mDns2EditTextList.size() + "|" + tDns2List.size());
            }
        } else {
            LogUtils.error(TAG, "[initCrtDns] mDns1EditTextList.size() != tDns1List.length " + mDns1EditTextList.size() + "|" + tDns1List.size());
            dns1 = null;
        }
        return dns1;
    }

    /**
     * Restores the active method from preferences, but trusts the stored value only while the live
     * primary server still matches it. Methods 1 to 3 compare against their preset address, and
     * methods 0 and 4 against the saved default or custom address. For example, method 2 saved
     * while the live primary differs resets mCrtModify to 0 and leaves the button text unchanged.
     */
    private void initCrtDnsModify(String dns1) {
        // Uses the same file and keys that onModifyDnsSuccess writes; the two must change
        // together.
        SharedPreferences sp = getSharedPreferences("bestv_dns_sp", Context.MODE_PRIVATE);
        mCrtModify = sp.getInt("DNS_SP_KEY_METHOD", 0);
        String dnsDefault = sp.getString("DNS_SP_KEY_DNS_DEFAULT", "");
        String dnsCustom = sp.getString("DNS_SP_KEY_DNS_CUSTOM", "");
        switch (mCrtModify) {
            case 0:
                if (TextUtils.equals(dns1, dnsDefault)) {
                    mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_default));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 1:
                if (TextUtils.equals(dns1, "114.114.114.114")) {
                    mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_114));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 2:
                if (TextUtils.equals(dns1, "223.5.5.5")) {
                    mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_ali));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 3:
                if (TextUtils.equals(dns1, "180.76.76.76")) {
                    mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_baidu));
                } else {
                    mCrtModify = 0;
                }
                break;
            case 4:
                if (TextUtils.equals(dns1, dnsCustom)) {
                    mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_custom));
                } else {
                    mCrtModify = 0;
                }
                break;
            // Unknown stored values fall back to the default method and its label.
            default:
                mCrtModify = 0;
                mDnsModifyButton.setText(getString(R.string.dns_diagnose_choice_default));
        }
    }

    // errorType: 9 unsupported version, 10 network error, 11 DNS is null
    private void showNetWorkSettingDialog(int errorType) {
        // Clearing the flag here lets the user retry after any error path, including the failure
        // callback.
        mIsModofying = false;
        SweetAlertDialog nDialog = new SweetAlertDialog(DNSDiagnoseActivity.this,
            SweetAlertDialog.ERROR_TYPE);
        // Not cancelable, so the dialog closes only through its buttons. Confirm opens the
        // settings page without dismissing the dialog; cancel dismisses it and finishes the
        // activity.
        nDialog.setCancelable(false);
        String errorStr = getErrorStr(errorType);
        String contentStr = getContentStr(errorType);
        LogUtils.error(TAG, "[showNetWorkSettingDialog] " + errorStr);
        nDialog.setTitleText(errorStr);
        nDialog.setContentText(contentStr);
        nDialog.setBackGround(R.drawable.diagnose_network_error_bg);
        nDialog.setConfirmText(getString(R.string.dns_diagnose_check_setting));
        nDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                RecommendViewJumpUtil recommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
                recommendViewJumpUtil.startSettingPage();
            }
        });
        nDialog.setCancelText(getString(R.string.dns_diagnose_quit));
        nDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                finish();
            }
        });
        nDialog.show();
    }

    /**
     * Types other than 9, 10 and 11 get the same title as 11, which matters because
     * onModifyDnsFailed passes the presenter's own error codes through.
     */
    private String getErrorStr(int errorType) {
        String errorStr;
        switch (errorType) {
            case 9:
                errorStr = getResources().getString(R.string.dns_diagnose_error_title_unsupport_version);
                break;
            case 10:
                errorStr = getResources().getString(R.string.dns_diagnose_error_title_netwok_not_wifi_or_ethernet);
                break;
            case 11:
                errorStr = getResources().getString(R.string.dns_diagnose_error_title_dns_is_null);
                break;
            default:
                errorStr = getResources().getString(R.string.dns_diagnose_error_title_dns_is_null);
        }
        return errorStr;
    }

    /**
     * Types 9 and 11 share one message, and unknown types fall back to it too.
     */
    private String getContentStr(int errorType) {
        String contentStr;
        switch (errorType) {
            case 9:
            case 11:
                contentStr = getResources().getString(R.string.dns_diagnose_error_main_unsupport_version_or_illegal_dns);
                break;
            case 10:
                contentStr = getResources().getString(R.string.dns_diagnose_error_main_not_wifi_or_ethernet);
                break;
            default:
                contentStr = getResources().getString(R.string.dns_diagnose_error_main_unsupport_version_or_illegal_dns);
        }
        return contentStr;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v instanceof RelativeLayout) {
            LogUtils.debug(TAG, "[onFocusChange] RelativeLayout focus " + hasFocus);
            initFocusView();
            // An address row that gains focus passes it to its first field only when the custom
            // choice has unlocked the fields. Otherwise the row itself gets the focus animation,
            // and so does mDnsModifyLayout.
            if(v.getId() == mDns1Layout.getId() && hasFocus &&
                mDns1EditTextList.get(0).isFocusable()) {
                mDns1EditTextList.get(0).requestFocus();
            } else if(v.getId() == mDns2Layout.getId() && hasFocus
                && mDns2EditTextList.get(0).isFocusable()) {
                mDns2EditTextList.get(0).requestFocus();
            } else {
                if(mFocusAnimationUtils != null) {
                    if (hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(v);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }
        } else if(v instanceof EditText) {
            initFocusView();
            LogUtils.debug(TAG, "[onFocusChange] EditText focus " + hasFocus);
            // A field's focus puts the highlight on the row that contains it, not on the field.
            for(EditText editText : mDns1EditTextList) {
                if(editText.getId() == v.getId()) {
                    if(hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(mDns1Layout);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }
            for(EditText editText : mDns2EditTextList) {
                if(editText.getId() == v.getId()) {
                    if(hasFocus) {
                        mFocusAnimationUtils.setFocusAnimation(mDns2Layout);
                    } else {
                        mFocusAnimationUtils.resetFocus();
                    }
                }
            }
        } else if(v instanceof TextView) {
            LogUtils.debug(TAG, "[onFocusChange] TextView focus " + hasFocus);
            initFocusView();
            if(mFocusAnimationUtils != null)  {
                if(hasFocus) {
                    mFocusAnimationUtils.setFocusAnimation(v);
                } else {
                    mFocusAnimationUtils.resetFocus();
                }
            }
            // Among the registered views only the choice views reach this branch. Both gaining and
            // losing focus set the description to that view's text.
            mDnsDescrpTextView.setText(getDnsDescp(v.getId()));
        }
    }

    @Override
    public void onModifyDnsSuccess(int modifyTo, String dns1, String dns2) {
        SharedPreferences sp = getSharedPreferences("bestv_dns_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        mCrtModify = modifyTo;
        editor.putInt("DNS_SP_KEY_METHOD", modifyTo);
        if(modifyTo == 4) {
            editor.putString("DNS_SP_KEY_DNS_CUSTOM", dns1);
            mDnsModifyLayout.requestLayout();
        } else {
            setDnsEditText(mDns1EditTextList, dns1);
            setDnsEditText(mDns2EditTextList, dns2);
            if(modifyTo == 0) {
                editor.putString("DNS_SP_KEY_DNS_DEFAULT", dns1);
            }
        }
        editor.commit();
        mDnsModifyButton.setText(getDnsToStr(modifyTo));
        showToast(getResources().getString(R.string.dns_diagnose_toast_modify_success));
    }

    /**
     * An empty address fills all four fields with 0; otherwise part i of the dot-split address
     * goes into field i.
     */
    private void setDnsEditText(List<EditText> list, String dns) {
        if(TextUtils.isEmpty(dns)) {
            for(int i=0;i<list.size();i++) {
                list.get(i).setText("0");
            }
        } else {
            String [] dnsParts = dns.split("\\.");
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setText(dnsParts[i]);
            }
        }
    }
    @Override
    public void onModifyDnsFailed(int modifyTo, int errorType) {
        mIsModofying = false;
        showNetWorkSettingDialog(errorType);
    }

    private void showToast(String toastStr) {
        Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
    }

    private String getDnsDescp(int vId) {
        // Unknown ids give an empty description.
        return vId == mDefaultChoiceView.getId() ? getResources().getString(R.string.dns_diagnose_choice_default_content)
            : vId == m114ChoiceView.getId() ? getResources().getString(R.string.dns_diagnose_choice_114_content)
            : vId == mAliChoiceView.getId() ? getResources().getString(R.string.dns_diagnose_choice_ali_content)
            : vId == mBaiduChoiceView.getId() ? getResources().getString(R.string.dns_diagnose_choice_baidu_content)
            : vId == mCustomChoiceView.getId() ? getResources().getString(R.string.dns_diagnose_choice_custom_content)
            : "";
    }
    private int getModifyTo(int vId) {
        // Any id other than the first four maps to 4. Its only caller is the non-custom branch, so
        // in practice it yields 0 to 3.
        return vId == mDefaultChoiceView.getId() ? 0
            : vId == m114ChoiceView.getId() ? 1
            : vId == mAliChoiceView.getId() ? 2
            : vId == mBaiduChoiceView.getId() ? 3
            : 4;
    }
    private String getDns1(int vId) {
        // The default choice and any unknown id send an empty primary address.
        return vId == mDefaultChoiceView.getId() ? ""
            : vId == m114ChoiceView.getId() ? "114.114.114.114"
            : vId == mAliChoiceView.getId() ? "223.5.5.5"
            : vId == mBaiduChoiceView.getId() ? "180.76.76.76" : "";
    }
    private String getDns2(int vId) {
        // Only two presets define a second server; mBaiduChoiceView, the default and unknown ids
        // send an empty one.
        return vId == mDefaultChoiceView.getId() ? ""
            : vId == m114ChoiceView.getId() ? "114.114.115.115"
            : vId == mAliChoiceView.getId() ? "223.6.6.6" : "";
    }
    private String getDnsToStr(int modifyTo) {
        // Labels follow the mCrtModify values 0 to 4; values out of range give an empty label.
        return modifyTo == 0 ? getResources().getString(R.string.dns_diagnose_choice_default) :
            modifyTo == 1 ? getResources().getString(R.string.dns_diagnose_choice_114) :
            modifyTo == 2 ? getResources().getString(R.string.dns_diagnose_choice_ali) :
                modifyTo == 3 ? getResources().getString(R.string.dns_diagnose_choice_baidu) :
                    modifyTo == 4 ? getResources().getString(R.string.dns_diagnose_choice_custom) : "";
    }

    private void onConnectivityChanged(boolean connected, boolean initialStickyBroadcast) {
        // Only the connected flag decides this branch. A reconnect reloads everything, shows a
        // toast, and clears the pending flag after the reload.
        if(connected) {
            initDnsData();
            showToast(getResources().getString(R.string.dns_diagnose_toast_ethernet_change));
            mIsModofying = false;
        }
    }

    private void registerConnectivityReceiver() {
        // The receiver instance is reused if it already exists.
        if(mDnsConnectivityBroadcastReceiver == null) {
            mDnsConnectivityBroadcastReceiver = new DnsConnectivityBroadcastReceiver();
        }
        IntentFilter mConnectivityFilter = new IntentFilter();
        mConnectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mDnsConnectivityBroadcastReceiver, mConnectivityFilter);
    }
    private void unregisterConnectivityReceiver() {
        unregisterReceiver(mDnsConnectivityBroadcastReceiver);
    }
    /**
     * An inner class, so it can call the activity's getSystemService and onConnectivityChanged.
     */
    private class DnsConnectivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged(isConnected(), isInitialStickyBroadcast());
            }
        }
        public boolean isConnected() {
            // Connected means an active network exists and is both available and connected. A
            // missing ConnectivityManager or no active network counts as disconnected.
            boolean isConnected = false;
            ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if(info != null && info.isAvailable() && info.isConnected()) {
                    isConnected = true;
                }
            }
            return isConnected;
        }
    }
}
