/*
 * Content provider that exposes authorization, ordering, playlist, subscription and timeshift
 * calls to other apps through query(). The URI path selects a DoAuth operation, the selection
 * string is passed as its argument, and the first selection argument sets its timeout. The
 * operation's string result comes back in a one-row AuthCursor. onCreate initializes the shared
 * OttContext with the application context, and insert, update, delete and getType do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthProvider extends ContentProvider {

    /**
     * Maps each path under the com.lanvezo.ott.provider.auth authority to a code that query
     * switches on; any other URI matches NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        // Codes are grouped, not contiguous (10–20, 30–31, 50–51, 60), and each must equal a case
        // label in query.
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "play", 10);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getPlayList", 11);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "localAuth", 12);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "auth", 13);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "order", 14);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getProducts", 15);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getOrderRecord", 16);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getM3UPlayList", 17);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "asyn_auth", 18);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "orderInt", 19);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getOrdersOfProducts", 20);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "operAuth", 30);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "operBatchAuth", 31);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "subscribe", 50);
        // Callers must use this exact path spelling; it routes to DoAuth.unsubscribe.
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "unsubcribe", 51);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.auth", "getTimeshiftUrl", 60);
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        String tag = "AuthProvoider";
        LogUtils.debug(tag, "enter onCreate");
        // Runs once when the provider is created and passes the application context rather than
        // the provider's own context.
        OttContext.getInstance().init(getContext().getApplicationContext());
        LogUtils.debug(tag, "leave onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tag = "AuthProvoider";
        LogUtils.debug(tag, "enter query(" + uri + ", " + projection + ", " + selection + ", " + selectionArgs + ", " + sortOrder + ")");
        // The cursor is preloaded with the default result, so a caller still gets a well-formed
        // row if an operation throws.
        AuthCursor ret = new AuthCursor();
        DoAuth doAuthen = DoAuth.getInstance();
        String result = doAuthen.getDefResult();
        try {
            ret.setResult(result);
            // The timeout is 30000 when the caller passes no selection arguments; otherwise the
            // first argument is parsed, so {"5000"} gives 5000.
            int timeout = 30000;
            if (selectionArgs != null && selectionArgs.length > 0) {
                timeout = StringUtils.stringToInt(selectionArgs[0]);
            }
            int num = URI_MATCHER.match(uri);
            LogUtils.showLog(tag, "num = " + num);
            switch (num) {
                case 10:
                    result = doAuthen.play(selection, timeout);
                    break;
                case 11:
                    result = doAuthen.getPlayList(selection, timeout);
                    break;
                case 12:
                    result = doAuthen.localAuth(selection, timeout);
                    break;
                case 13:
                    result = doAuthen.auth(selection, timeout);
                    break;
                case 14:
                    result = doAuthen.order(selection, timeout);
                    break;
                case 15:
                    result = doAuthen.getProducts(selection, timeout);
                    break;
                case 16:
                    result = doAuthen.getOrderRecord(selection, timeout);
                    break;
                case 17:
                    result = doAuthen.getM3UPlayList(selection, timeout);
                    break;
                // asyn_auth matches but runs no operation, so its caller receives the default
                // result.
                case 18:
                    break;
                case 19:
                    result = doAuthen.orderInt(selection, timeout);
                    break;
                case 20:
                    result = doAuthen.getOrdersOfProducts(selection, timeout);
                    break;
                case 30:
                    result = doAuthen.operAuth(selection, timeout);
                    break;
                case 31:
                    result = doAuthen.operBatchAuth(selection, timeout);
                    break;
                case 50:
                    result = doAuthen.subscribe(selection, timeout);
                    break;
                case 51:
                    result = doAuthen.unsubscribe(selection, timeout);
                    break;
                case 60:
                    result = doAuthen.getTimeShiftUrl(selection, timeout);
                    break;
                // An unmatched URI yields a null cursor, not the default result, and the finally
                // block then skips setResult.
                default:
                    ret = null;
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = doAuthen.getDefResult();
        } finally {
            // Runs on both the normal path and the failure path, so the returned cursor holds
            // either the operation's result or the fallback.
            if (ret != null) {
                ret.setResult(result);
            }
        }
        LogUtils.debug(tag, "leave query");
        return ret;
    }

    @Override
    public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
        return 0;
    }
}
