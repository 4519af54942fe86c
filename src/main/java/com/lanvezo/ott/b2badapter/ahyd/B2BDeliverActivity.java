/*
 * Routes an incoming intent to a web page, a search, or another app's activity, then finishes
 * without showing a screen of its own. handleIntent reads the action and the "param" extra from
 * getIntent(). Fixed actions open ZTE pages filled from AhydSysUtil account values, Ahyd pages
 * built by AhydEncryptTool, or a search. Any other action falls back to the "param", "Uri",
 * "OtherUri" and "content_id" extras, tried in that order. A pipe-separated "param" is split into
 * package, class, action and '#'-separated extras, and turned into an explicit, launcher or action
 * intent.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class B2BDeliverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("B2BDeliverActivity", "onCreate");
        // handleIntent always ends with finish(), so this activity only forwards and never stays
        // open.
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("B2BDeliverActivity", "onNewIntent");
        // Dispatches through handleIntent, which reads getIntent() rather than the intent passed
        // in here.
        handleIntent();

    }

    /**
     * Sends the URL as the "param" extra on an implicit action, so the system picks which
     * installed component shows it.
     */
    private void gotoWeb(String url) {

        Intent simpleweb = new Intent();
        simpleweb.setAction("bestv.ott.action.simpleweb");
        simpleweb.putExtra("param", url);
        uiutils.startActivitySafely(this, simpleweb);

    }

    /**
     * Same as gotoWeb but with the other web action; gotoAhydUrl uses it only for the ".new"
     * deliver action.
     */
    private void gotoBesTVWeb(String url) {
        Intent web = new Intent();
        web.setAction("bestv.ott.action.web");
        web.putExtra("param", url);
        uiutils.startActivitySafely(this, web);
    }

    private void gotoZteOrder() {
        // Has two %s placeholders, so gotoZteUrl takes its two-value branch: the sub-user account,
        // then the user token.
        String zteOrderUrl = "http://203.0.113.25:5080/iptvappsvr/order/order_list.jsp?UserID=%s&UserToken=%s";
        gotoZteUrl(zteOrderUrl);
    }

    private void gotoZteUrl(String url) {

        // Runs before any of the getters below, so the formatting uses whatever this refresh has
        // set.
        AhydSysUtil.getInstance().refreshSubUserAccountAndCpCod(this);

        // The placeholder count picks the values: 1 gives the sub account; 2 gives sub account and
        // token; 3 gives parent account, sub account and token. Any other count, including 0,
        // leaves newUrl null, and no page opens.
        int num = calcParameters(url);
        LogUtils.debug("B2BDeliverActivity", "num : " + num);

        String newUrl = null;
        switch (num) {
            case 1: {
                // A formatting failure, such as a template that also holds another specifier like
                // %d, is caught and leaves newUrl null.
                try {
                    newUrl = String.format(url, AhydSysUtil.getInstance().getSubUserAccount());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
                break;
            case 2: {
                try {
                    newUrl = String.format(url, AhydSysUtil.getInstance().getSubUserAccount(), AhydSysUtil.getInstance().getUserToken());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
                break;

            case 3: {
                try {
                    newUrl = String.format(url, AhydSysUtil.getInstance().getParentUserAccount(), AhydSysUtil.getInstance().getSubUserAccount(), AhydSysUtil.getInstance().getUserToken());
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
                break;

            default:
                break;
        }

        // Opens the page only when one of the format branches produced a URL.
        if (StringUtils.isNotNull(newUrl)) {
            // the filled-in url carries the user token, so only the template is logged
            LogUtils.debug("B2BDeliverActivity", "newUrl built from : " + url);
            gotoWeb(newUrl);
        }

    }

    /**
     * Counts "%s" by removing every occurrence and halving the drop in length. For "a%sb%s" the
     * length goes from 6 to 2, so (6-2)/2 = 2. Other format specifiers are not counted.
     */
    private int calcParameters(String url) {

        int num = 0;

        String newStr = url.replace("%s", "");
        num = (url.length() - newStr.length()) / 2;

        return num;
    }

    private void gotoAhydDiagnosis() {

        // With no login name the user sees a reboot-and-retry toast, and the diagnosis page is not
        // opened.
        if (StringUtils.isNull(AhydEncryptTool.INSTANCE.getLoginName())) {
            Toast.makeText(this, R.string.ahyd_reboot_retry, Toast.LENGTH_LONG).show();
            return;
        }

        String url = AhydEncryptTool.INSTANCE.buildAhydDiagnosisUrl();
        LogUtils.debug("B2BDeliverActivity", "AhydDiagnosisUrl : " + url);

        gotoWeb(url);
    }

    private void gotoAhydUrl(String ahydUrl, String action) {

        if (StringUtils.isNull(AhydEncryptTool.INSTANCE.getLoginName())) {
            Toast.makeText(this, R.string.ahyd_reboot_retry, Toast.LENGTH_LONG).show();
            return;
        }

        String url = AhydEncryptTool.INSTANCE.buildAhydStoreUrl(ahydUrl);
        LogUtils.debug("B2BDeliverActivity", "AhydStoreUrl : " + url);
        // The ".new" action opens the URL with gotoBesTVWeb; the plain Ahyd action opens it with
        // gotoWeb.
        if (action.equals("bestv.ott.action.deliver.ahyd.url.new")) {
            gotoBesTVWeb(url);
        } else {
            gotoWeb(url);
        }
    }

    /**
     * Decodes only the lowercase "%3a" to ':'. Uppercase "%3A" and other escapes stay as they are.
     */
    private String transParamToUrl(String param) {

        String url = param.replace("%3a", ":");
        return url;
    }

    private void handleIntent() {
        LogUtils.debug("B2BDeliverActivity", "into handleIntent");
        Intent intent = this.getIntent();
        // The action is the receiver of every equals call below, so it goes through
        // StringUtils.safeString first.
        String strOriParam = StringUtils.safeString(intent.getAction());
        String strParam = intent.getStringExtra("param");
        if (strOriParam.equals("bestv.ott.action.zteorder")) {
            gotoZteOrder();
        } else if (strOriParam.equals("bestv.ott.action.unisearch")) {
            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().startSearchByAction();
        } else if (strOriParam.equals("bestv.ott.action.deliver.zte.url")) {
            if (StringUtils.isNotNull(strParam)) {

                String zteUrl = transParamToUrl(strParam);
                LogUtils.debug("B2BDeliverActivity", "zteUrl : " + zteUrl);
                gotoZteUrl(zteUrl);
            }
        } else if (strOriParam.equals("bestv.ott.action.deliver.ahyd.diagnosis")) {
            gotoAhydDiagnosis();
        } else if (strOriParam.equals("bestv.ott.action.deliver.ahyd.url") || strOriParam.equals("bestv.ott.action.deliver.ahyd.url.new")) {

            if (StringUtils.isNotNull(strParam)) {
                String ahydUrl = transParamToUrl(strParam);
                LogUtils.debug("B2BDeliverActivity", "ahydUrl : " + ahydUrl);
                gotoAhydUrl(ahydUrl, strOriParam);
            }
        } else {
            // These extras are read only for unrecognised actions. The first non-empty one wins:
            // "param", then "Uri", then "OtherUri", then "content_id".
            String strUri = intent.getStringExtra("Uri");
            String strOtherUri = intent.getStringExtra("OtherUri");
            String content_id = intent.getStringExtra("content_id");

            if (!TextUtils.isEmpty(strParam)) {
                Log.d("B2BDeliverActivity", "handleIntent:  inParam: " + strParam);
                handleParams(strParam);
            } else if (!TextUtils.isEmpty(strUri)) {
                handleUri(strUri);
            } else if (!TextUtils.isEmpty(strOtherUri)) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(strOtherUri);
            } else if (!TextUtils.isEmpty(content_id)) {
                handleItemId(content_id);
            }
        }

        // Runs after every branch, including ones that launched nothing.
        finish();
    }

    private void handleItemId(String cntId) {
        try {
            // Puts the id in the fourth pipe-separated field; "|||42|" gives the fields "", "", ""
            // and "42". The intent is limited to this app's own package.
            String param = String.format("|||%s|", cntId);
            Intent intent = new Intent("bestv.ott.action.online.main");
            intent.setPackage(getPackageName());
            intent.putExtra("param", param);
            startActivitySafely(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleUri(String inUri) {
        if (inUri != null) {
            LogUtils.debug("B2BDeliverActivity", "uri = " + inUri);
            // Expects "action:param". Every ':' splits, and only the first two pieces are used, so
            // "a.ACTION:x:y" starts "a.ACTION" with param "x".
            String[] sArray = inUri.split(":");
            Intent gotoApp = new Intent(sArray[0]);
            if (sArray.length > 1) {
                gotoApp.putExtra("param", sArray[1]);
            }
            gotoApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(gotoApp);
        }
    }

    private void handleParams(String inParam) {

        // Fields 0 and 1 are not used here; indexes 2 to 5 hold package, class, action and extras.
        String[] params = getUriParams(inParam);
        if (params == null) {
            Log.d("B2BDeliverActivity", "input params is null");
        } else {
            String packagename = null;
            String classname = null;
            String actionname = null;
            Bundle extrabundle = null;
            if (params.length >= 3) {
                if (!TextUtils.isEmpty(params[2])) {
                    packagename = params[2];
                    Log.d("B2BDeliverActivity", "packagename : " + packagename);
                }
            }
            if (params.length >= 4) {
                if (!TextUtils.isEmpty(params[3])) {
                    classname = params[3];
                    Log.d("B2BDeliverActivity", "classname : " + classname);
                }
            }

            if (params.length >= 5) {
                if (!TextUtils.isEmpty(params[4])) {
                    actionname = params[4];
                    Log.d("B2BDeliverActivity", "actionname : " + actionname);
                }
            }
            if (params.length >= 6) {
                if (!TextUtils.isEmpty(params[5])) {
                    extrabundle = convertExtraMapToBundle(params[5]);// parse
                    Log.d("B2BDeliverActivity", "Extraparams : " + params[5]);
                }
            }
            // handle parms.
            if (TextUtils.isEmpty(packagename) && TextUtils.isEmpty(actionname)) {
                Log.d("B2BDeliverActivity", "can not start activity: all null");
            } else {
                Intent intent = null;
                // A package without a class asks PackageManager for its launch intent, which can
                // be null when the package has no launchable activity. The empty Intent below then
                // carries only the action and extras.
                if (!TextUtils.isEmpty(packagename) && TextUtils.isEmpty(classname)) {
                    intent = getIntentByPackage(packagename);
                } else if (!TextUtils.isEmpty(packagename) && !TextUtils.isEmpty(classname)) {
                    intent = getIntentByPackageAndClass(packagename, classname);
                }

                if (intent == null) {
                    intent = new Intent();
                }

                if (!TextUtils.isEmpty(actionname)) {
                    intent.setAction(actionname);
                }

                if (extrabundle != null) {
                    intent.putExtras(extrabundle);
                }

                // setFlags replaces any flags the launch intent already carried with just
                // NEW_TASK, which is needed when starting from a non-task context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Components that uiutils reports as hidden are logged as not exported and are not
                // started.
                if (uiutils.isHiddenComponent(this, intent.getComponent())) {
                    Log.d("B2BDeliverActivity", "can not start activity: not exported");
                } else {
                    startActivitySafely(intent);
                }

            }
        }
    }

    private void startActivitySafely(Intent intent) {
        uiutils.startActivitySafely(this, intent);
    }

    /**
     * Splits on a literal '|'. String.split drops trailing empty fields, so "extra|x|pkg||" yields
     * three fields and no class is read.
     */
    private String[] getUriParams(String inUri) { // eg
        // "extra|xxx|packagename|classname|actionname|key1#value1#key2#value2..."
        String[] params = null;
        if (!TextUtils.isEmpty(inUri)) {
            String regex = "\\|";
            params = inUri.split(regex);
        }
        return params;
    }

    private String[] getParamsByRegex(String inUri, String regex) {
        String[] params = null;
        if (!TextUtils.isEmpty(inUri)) {
            params = inUri.split(regex);
        }
        return params;
    }

    /**
     * With no '#' the whole string is stored under the "param" key. Otherwise pairs are read as
     * key#value; "k1#v1#k2" stores only k1=v1, because a key with no value is dropped. A pair
     * whose key or value is empty is skipped. Empty input gives a null bundle.
     */
    private Bundle convertExtraMapToBundle(String mapString) {
        String[] jumpInfo = getParamsByRegex(mapString, "\\#"); // different key
        // value.
        Bundle bundle = new Bundle();
        if (jumpInfo == null) {
            bundle = null;
        } else if (jumpInfo.length == 1) {
            bundle.putString("param", jumpInfo[0]);
        } else {
            for (int i = 0; i < jumpInfo.length; i = i + 2) { // key, value
                if (i + 1 >= jumpInfo.length) {
                    return bundle;
                }
                if (!TextUtils.isEmpty(jumpInfo[i]) && !TextUtils.isEmpty(jumpInfo[i + 1])) {
                    String keyString = replaceString(jumpInfo[i]);
                    String valueString = replaceString(jumpInfo[i + 1]);

                    bundle.putString(keyString, valueString);
                    Log.d("B2BDeliverActivity", "convertExtraMapToIntent key:" + keyString + ",value:" + valueString);
                }
            }
        }

        return bundle;
    }

    /**
     * Decodes the lowercase escapes for ':', '|' and '#', so keys and values can hold characters
     * that would otherwise split the fields. A null or empty input returns "".
     */
    String replaceString(String oldstr) {

        String newStr = "";
        if (!TextUtils.isEmpty(oldstr)) {
            newStr = oldstr.replace("%3a", ":").replace("%7c", "|").replace("%23", "#");
        }

        return newStr;
    }

    private Intent getIntentByPackageAndClass(String packName, String className) {
        Intent intent = new Intent();
        // Sets an explicit component without checking that the class exists; unresolvable targets
        // are left to startActivitySafely.
        intent.setClassName(packName, className);
        return intent;
    }

    private Intent getIntentByPackage(String packName) {
        PackageManager pManager = getPackageManager();
        // Returns null when the package is not installed or has no launcher activity.
        Intent intent = pManager.getLaunchIntentForPackage(packName);
        return intent;
    }
}
