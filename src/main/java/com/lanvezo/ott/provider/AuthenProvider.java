/*
 * Content provider for account operations: opening accounts and logging in by operator or OSS
 * routes, changing device or password, and binding or unbinding accounts, all through query(). The
 * URI path selects a DoAuthen method, the selection string is its argument, and the first
 * selection argument is its timeout. The string result comes back in a one-row AuthenCursor.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthenProvider extends ContentProvider {

    /**
     * Maps paths under the com.lanvezo.ott.provider.authen authority to codes 0–7 used by query;
     * other URIs match NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {

        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "operOpen", 0);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "operLogin", 1);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "ossOpen", 2);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "ossLogin", 3);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "changeDevice", 4);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "changeUserPwd", 5);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "bindAccount", 6);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.authen", "unBindAccount", 7);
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
        String tag = "AuthenProvoider";
        LogUtils.debug(tag, "enter onCreate");
        // Initializes the OttContext from the authen.env package, a different class from the one
        // AuthProvider initializes.
        OttContext.getInstance().init(getContext().getApplicationContext());
        LogUtils.debug(tag, "leave onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tag = "AuthenProvoider";
        LogUtils.debug(tag, "enter query(" + uri + ", " + projection + ", " + selection + ", " + selectionArgs + ", " + sortOrder + ")");
        AuthenCursor ret = new AuthenCursor();
        DoAuthen doAuthen = DoAuthen.getInstance();
        // The default result is computed up front, so it is also what the caller gets when an
        // operation fails.
        String result = doAuthen.getDefResult();
        try {
            ret.setResult(result);
            // 30000 applies only when no selection arguments are passed; otherwise the first
            // argument is parsed as the timeout.
            int timeout = 30000;
            if (selectionArgs != null && selectionArgs.length > 0) {
                timeout = StringUtils.stringToInt(selectionArgs[0]);
            }
            switch (URI_MATCHER.match(uri)) {
                case 0:
                    result = doAuthen.operOpen(selection, timeout);
                    break;
                case 1:
                    result = doAuthen.operLogin(selection, timeout);
                    break;
                // The ossOpen and ossLogin paths call DoAuthen.open and DoAuthen.login.
                case 2:
                    result = doAuthen.open(selection, timeout);
                    break;
                case 3:
                    result = doAuthen.login(selection, timeout);
                    break;
                case 4:
                    result = doAuthen.changeDevice(selection, timeout);
                    break;
                case 5:
                    result = doAuthen.changeUserPwd(selection, timeout);
                    break;
                case 6:
                    result = doAuthen.bindAccount(selection, timeout);
                    break;
                case 7:
                    result = doAuthen.unBindAccount(selection, timeout);
                    break;
                // Unknown URIs return a null cursor instead of a default row.
                default:
                    ret = null;
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            result = doAuthen.getDefResult();
        } finally {
            // Writes the final result on every path, except when the URI was unmatched and the
            // cursor is null.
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
