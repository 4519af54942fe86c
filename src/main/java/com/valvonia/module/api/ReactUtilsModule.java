/*
 * Bridges a JavaScript layer to native helpers: each exported method forwards its arguments to one
 * UtilsProxy, or to the static HashUtil and GlobalContext helpers, and then settles the JS
 * promise. Almost every query has the same shape. A result variable starts at null, the delegate
 * call sits in a try, and a finally block wraps the result in a map under the key "data", logs it
 * and resolves, so JS reads the value as result.data. Methods with no return value resolve the
 * number 0 instead, and only writeFile and copy ever reject. The key watchers and the Cursor and
 * SQLite helpers take Java-only arguments and carry no ReactMethod annotation, so JS cannot call
 * them.
 */
package com.valvonia.module.api;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.reactproxy.utils.UtilsProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.List;

/**
 * React Native passes the Promise as the last parameter of every exported method, so JS supplies
 * only the leading arguments and awaits the result; for example, await
 * UtilsProxy.fileExisted(path) gives back a map whose data field holds the boolean.
 */
public class ReactUtilsModule extends ReactContextBaseJavaModule {

    /**
     * The single delegate behind nearly every method; it is built once in the constructor, so all
     * calls share the same proxy instance and the context it was given.
     */
    private UtilsProxy mUtilsProxy;

    public ReactUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mUtilsProxy = new UtilsProxy(reactContext);
    }

    @Override
    public String getName() {
        // JS finds this module by this name, not by the class name, as in
        // NativeModules.UtilsProxy.readFile(path); the same string is also the log tag for every
        // debug line below.
        return "UtilsProxy";
    }

    @ReactMethod
    public void execDommand(String dommand, Promise promise) {
        // Stays null when the proxy call throws, because the assignment never completes; that null
        // is what ends up under "data".
        String strDommand = null;
        try {
            strDommand = mUtilsProxy.execDommand(dommand);

        } finally {
            // The finally block runs on both the normal and the throwing path, so JS gets a
            // resolution even when the proxy fails, and the exception then keeps propagating out
            // of the method after resolve has already been called.
            WritableMap param = new WritableNativeMap();
            param.putString("data", strDommand);
            LogUtils.debug(getName(), new Object[]{strDommand});

            promise.resolve(param);
        }
    }

    /**
     * Has no ReactMethod annotation, so only Java callers can use it; they own the Cursor and pass
     * it in, and this method neither moves nor closes it, it only reads the named column through
     * the proxy.
     */
    public void getString(Cursor cursor, String columnName, Promise promise) {
        String value = null;

        try {
            value = mUtilsProxy.getString(cursor, columnName);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", value);
            LogUtils.debug(getName(), new Object[]{value});

            promise.resolve(param);
        }

    }

    /**
     * Also Java-only; the SQL runs on the database handle the caller passes in, and this method
     * does not open, close or wrap it in a transaction.
     */
    public void exeSql(SQLiteDatabase db, String sql, Promise promise) {
        Integer ret = null;

        try {
            ret = mUtilsProxy.exeSql(db, sql);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", ret);
            LogUtils.debug(getName(), ret);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void deleteDir(String dir, boolean includeSelf, Promise promise) {
        // Resolves 0 as soon as the proxy returns, without telling JS whether anything was
        // deleted; includeSelf is passed through unchanged, and if the proxy throws, resolve is
        // never reached.
        mUtilsProxy.deleteDir(dir, includeSelf);
        promise.resolve(0);
    }

    @ReactMethod
    public void deleteFile(String filePath, Promise promise) {
        mUtilsProxy.deleteFile(filePath);
        promise.resolve(0);
    }

    @ReactMethod
    public void clearDirWithExcept(String rootPath, String notClearSuffixs, Promise promise) {
        // The suffix list arrives from JS as one comma-separated string and is split here, so
        // "log,tmp" becomes {"log","tmp"}; String.split drops trailing empty pieces, so "log,tmp,"
        // gives the same two entries, while an empty string gives one empty entry.
        mUtilsProxy.clearDirWithExcept(rootPath, notClearSuffixs.split(","));
        promise.resolve(0);
    }

    @ReactMethod
    public void createFileIfNotExist(String filePath, Promise promise) {
        Boolean isExisted = null;

        try {
            // The Boolean from the proxy goes back to JS unchanged under "data", and the same
            // holds for createDirIfNotExist below.
            isExisted = mUtilsProxy.createFileIfNotExist(filePath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void createDirIfNotExist(String dirPath, Promise promise) {
        Boolean isExisted = null;

        try {
            isExisted = mUtilsProxy.createDirIfNotExist(dirPath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void dirExisted(String dirPath, Promise promise) {
        Boolean isExisted = null;

        try {
            // The one-argument proxy check, as opposed to the two-argument form that dirHasContent
            // uses.
            isExisted = mUtilsProxy.dirExisted(dirPath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void dirHasContent(String dirPath, boolean includeFile, Promise promise) {
        Boolean isExisted = null;

        try {
            // The JS name is dirHasContent, but the call goes to the proxy's two-argument
            // dirExisted overload with includeFile passed through; renaming either side means
            // keeping the two in step.
            isExisted = mUtilsProxy.dirExisted(dirPath, includeFile);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void fileExisted(String filePath, Promise promise) {
        Boolean isExisted = null;

        try {
            // The one-argument proxy check; fileHasContent below reaches the same proxy method
            // through its two-argument form.
            isExisted = mUtilsProxy.fileExisted(filePath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void fileHasContent(String filePath, boolean greaterZero, Promise promise) {
        Boolean isExisted = null;

        try {
            // Same pattern as dirHasContent: fileHasContent maps onto the proxy's two-argument
            // fileExisted, with greaterZero forwarded as is.
            isExisted = mUtilsProxy.fileExisted(filePath, greaterZero);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isExisted);
            LogUtils.debug(getName(), isExisted);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void writeFile(String content, String tofile, boolean append, Promise promise) {
        WritableMap params = null;

        // Unlike the try/finally methods, this one catches every Exception and rejects with code
        // "error" and the exception's toString text, so a JS catch handler sees the failure. On
        // success it resolves an empty map with no "data" key, so callers should only wait for
        // completion.
        try {
            mUtilsProxy.writeFile(content, tofile, append);
            params = new WritableNativeMap();
            promise.resolve(params);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("error", e.toString());
        }
    }

    @ReactMethod
    public void getTempName(String tempName, Promise promise) {
        String strName = null;

        try {
            // Whatever string the proxy derives from tempName comes back as "data".
            strName = mUtilsProxy.getTempName(tempName);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", strName);
            LogUtils.debug(getName(), new Object[]{strName});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void chmod777(String file, String tmpFile, Promise promise) {
        // Resolves 0 once the proxy returns, with no result reported; both paths are passed to the
        // proxy unchanged.
        mUtilsProxy.chmod777(file, tmpFile);
        promise.resolve(0);
    }

    @ReactMethod
    public void getFreeSpaceInKB(String path, Promise promise) {
        Long size = null;

        try {
            size = mUtilsProxy.getFreeSpaceInKB(path);
        } finally {
            WritableMap param = new WritableNativeMap();
            // The long is sent as a string because a WritableMap has no long setter and JS numbers
            // are doubles that stay exact only up to 2^53; for example, 9007199254740993 would
            // reach JS as 9007199254740992. If the proxy throws, String.valueOf of the null Long
            // gives the text "null".
            param.putString("data", String.valueOf(size));
            LogUtils.debug(getName(), size);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void readFile(String srcFile, Promise promise) {
        String content = null;

        try {
            // The whole content comes back as one string under "data"; readFileByLines below is a
            // separate proxy path for the same kind of request.
            content = mUtilsProxy.readFile(srcFile);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", content);
            LogUtils.debug(getName(), new Object[]{content});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void copy(String from_name, String to_name, Promise promise) {
        // Only IOException is caught and turned into a rejection with code "-1" and message
        // "failed"; any other exception leaves the method without settling the promise. Success
        // resolves 0 rather than a map.
        try {
            mUtilsProxy.copy(from_name, to_name);
            promise.resolve(0);

        } catch (IOException e) {
            e.printStackTrace();
            promise.reject("-1", "failed");
        }
    }

    @ReactMethod
    public void writeFileContent(String filePath, String content, Promise promise) {
        Boolean ret = null;

        try {
            // The argument order differs from writeFile above: here JS passes (filePath, content)
            // and the proxy's two-argument writeFile returns a Boolean, while the JS writeFile
            // passes (content, tofile, append) to the three-argument overload and only reports
            // errors.
            ret = mUtilsProxy.writeFile(filePath, content);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void copyFolder(String oldPath, String newPath, Promise promise) {
        Boolean ret = null;

        try {
            // The Boolean result of the folder copy comes back as "data"; the copy does not reject
            // on failure.
            ret = mUtilsProxy.copyFolder(oldPath, newPath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void readFileByLines(String fileName, Promise promise) {
        String result = null;

        try {
            // The proxy builds the text line by line, and JS receives it as a single string.
            result = mUtilsProxy.readFileByLines(fileName);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", result);
            LogUtils.debug(getName(), new Object[]{result});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getFiles(String rootPath, Promise promise) {
        WritableArray array = null;

        // The array is created before the try, so a failing proxy call still resolves with an
        // empty array instead of nothing.
        array  = new WritableNativeArray();
        try {
            String[] results = mUtilsProxy.getFiles(rootPath);

            // The Java String[] cannot go into a WritableMap directly, so each name is pushed into
            // a bridge array in order; an empty directory listing gives an empty JS array.
            for(int i=0;i<results.length;i++){
                array.pushString(results[i]);
            }

            LogUtils.debug(getName(), results.toString());

        } finally {
            WritableMap param = new WritableNativeMap();
            param.putArray("data", array);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void createFile(String filePath, Promise promise) {
        Boolean ret = null;
        try {
            ret = mUtilsProxy.createFile(filePath);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);

            promise.resolve(param);
        }
    }

    /**
     * Shares its name with the Java-only Cursor overload, but this int form is the one JS calls,
     * since only it carries ReactMethod; resourceId is an Android resource id.
     */
    @ReactMethod
    public void getString(int resourceId, Promise promise) {
        String lines = null;

        // Initializes the GlobalContext singleton with this module's application context on every
        // call, so the resource lookup below works no matter which code ran first.
        GlobalContext.getInstance().init(getReactApplicationContext());
        try {
            lines = GlobalContext.getInstance().getString(resourceId);

        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", lines);
            LogUtils.debug(getName(), new Object[]{lines});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getFileMD5(String filePath, Promise promise) {
        String lines = null;

        try {
            // The file hash and the Base64 in the next method come from the static HashUtil, not
            // from the proxy, so they depend on no instance state.
            lines = HashUtil.getFileMD5(filePath);

        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", lines);
            LogUtils.debug(getName(), new Object[]{lines});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getBase64(String str, Promise promise) {
        String lines = null;

        try {
            lines = HashUtil.getBase64(str);

        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", lines);
            LogUtils.debug(getName(), new Object[]{lines});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void encryptMD5(String str, Promise promise) {
        String md5 = null;

        try {
            // The string digest goes through the proxy, while the file digest above uses HashUtil
            // directly; the two paths are separate.
            md5 = mUtilsProxy.encryptMD5(str);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", md5);
            LogUtils.debug(getName(), new Object[]{md5});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void stringToHex(String str, Promise promise) {
        String strHex = null;

        try {
            // The hex form that the proxy builds comes back as a string under "data".
            strHex = mUtilsProxy.stringToHex(str);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", strHex);
            LogUtils.debug(getName(), new Object[]{strHex});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isValidUrl(String url, Promise promise) {
        Boolean valid = null;

        try {
            // The Boolean from the proxy is passed straight through; this module adds no URL
            // parsing of its own.
            valid = mUtilsProxy.isValidUrl(url);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", valid);
            LogUtils.debug(getName(), valid);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isNetConnected(Promise promise) {
        Boolean connected = null;

        try {
            // This method and isNetworkConnected below call two different proxy methods; they are
            // kept separate here and neither one falls back to the other.
            connected = mUtilsProxy.isNetConnected();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", connected);
            LogUtils.debug(getName(), connected);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isNetworkConnected(Promise promise) {
        Boolean connected = null;

        try {
            connected = mUtilsProxy.isNetworkConnected();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", connected);
            LogUtils.debug(getName(), connected);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getConnectType(Promise promise) {
        Integer type = null;

        try {
            // The proxy's Integer result is sent with putInt; the meaning of each value is decided
            // by the proxy.
            type = mUtilsProxy.getConnectType();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", type);
            LogUtils.debug(getName(), type);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getMacAddress(String interfaceName, Promise promise) {
        String mac = null;

        try {
            // interfaceName goes to the proxy unchanged; the next two methods have no argument and
            // call fixed proxy methods instead.
            mac = mUtilsProxy.getMacAddress(interfaceName);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", mac);
            LogUtils.debug(getName(), new Object[]{mac});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getEthMacAddress(Promise promise) {
        String mac = null;

        try {
            mac = mUtilsProxy.getEthMacAddress();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", mac);
            LogUtils.debug(getName(), new Object[]{mac});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getWifiMacAddress(Promise promise) {
        String mac = null;

        try {
            mac = mUtilsProxy.getWifiMacAddress();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", mac);
            LogUtils.debug(getName(), new Object[]{mac});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getIPAddress(String dev, Promise promise) {
        String ip = null;

        try {
            // dev names the device whose address the proxy looks up; it is passed through
            // unchanged.
            ip = mUtilsProxy.getIPAddress(dev);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", ip);
            LogUtils.debug(getName(), new Object[]{ip});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isInsideLite(Promise promise) {
        Boolean connected = null;

        try {
            connected = mUtilsProxy.isInsideLite();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", connected);
            LogUtils.debug(getName(), connected);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isFullMode(Promise promise) {
        Boolean connected = null;

        try {
            connected = mUtilsProxy.isFullMode();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", connected);
            LogUtils.debug(getName(), connected);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void crypt(String mode, String value, String password, Promise promise) {
        String params = null;

        try {
            // Mode, value and password go to the proxy as given; only the resulting string is
            // logged, not the password.
            params = mUtilsProxy.crypt(mode, value, password);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", params);
            LogUtils.debug(getName(), new Object[]{params});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void decrypt(String mode, String value, String password, Promise promise) {
        String params = null;

        try {
            // The mirror call to crypt, with the same three arguments in the same order.
            params = mUtilsProxy.decrypt(mode, value, password);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", params);
            LogUtils.debug(getName(), new Object[]{params});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void sha1(String data, Promise promise) {
        String params = null;

        try {
            // The digest string from the proxy comes back as "data".
            params = mUtilsProxy.sha1(data);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", params);
            LogUtils.debug(getName(), new Object[]{params});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getSDCardDirectory(Promise promise) {
        String dir = null;

        try {
            // The proxy picks the directory; JS gets its path as a string.
            dir = mUtilsProxy.getSDCardDirectory();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getExternalSDCardDirectory(Promise promise) {
        String dir = null;

        try {
            dir = mUtilsProxy.getExternalSDCardDirectory();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getUsbDirectory(Promise promise) {
        WritableArray array = null;

        array  = new WritableNativeArray();
        try {
            // Returns every directory the proxy lists, while getUsbDir below returns a single
            // string; a null list from the proxy would throw at size(), and the empty array
            // created above would still be resolved.
            List<String> results = mUtilsProxy.getUsbDirectory();

            for(int i=0;i<results.size();i++){
                array.pushString(results.get(i));
            }

            LogUtils.debug(getName(), results);

        } finally {
            WritableMap param = new WritableNativeMap();
            param.putArray("data", array);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getUsbDir(Promise promise) {
        String dir = null;

        try {
            // The single-path form of the USB lookup.
            dir = mUtilsProxy.getUsbDir();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void stringToLong(String src, Promise promise) {
        String dir = null;

        try {
            // Parsed to a long by the proxy, then sent as text for the same 2^53 reason as the
            // free-space value: "9007199254740993" stays exact as a string but would round if sent
            // as a number.
            dir = String.valueOf(mUtilsProxy.stringToLong(src));
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void stringToInt(String src, Promise promise) {
        Integer dir = null;

        try {
            // The parsed Integer is sent with putInt; the same parse in the string-to-long form is
            // sent as text.
            dir = mUtilsProxy.stringToInt(src);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", dir);
            LogUtils.debug(getName(), dir);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void stringToBoolean(String src, Promise promise) {
        Boolean dir = null;

        try {
            dir = mUtilsProxy.stringToBoolean(src);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void intToString(Integer src, Promise promise) {
        String dir = null;

        try {
            // src arrives as a boxed Integer, so JS may pass null and the proxy receives it as is.
            dir = mUtilsProxy.intToString(src);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void byteArrayToHexString(String src, int start, int length, Promise promise) {
        String dir = null;

        try {
            // The JS string is turned into bytes with the platform default charset, which is UTF-8
            // on Android, so start and length count bytes, not characters: "é" takes two bytes,
            // and a length of 1 starting at 0 covers only half of it.
            dir = mUtilsProxy.byteArrayToHexString(src.getBytes(), start , length);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isNull(String str, Promise promise) {
        Boolean dir = null;

        try {
            // isNull and isNotNull are separate proxy calls; this module does not compute one as
            // the negation of the other.
            dir = mUtilsProxy.isNull(str);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isNotNull(String str, Promise promise) {
        Boolean dir = null;

        try {
            dir = mUtilsProxy.isNotNull(str);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);

            promise.resolve(param);
        }
    }

    @ReactMethod
    public void safeString(String str, Promise promise) {
        String dir = null;

        try {
            // The proxy's result for str comes back as "data".
            dir = mUtilsProxy.safeString(str);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});

            promise.resolve(param);
        }
    }

    /**
     * Java-only registration: the watcher is held only in this local variable, and each home press
     * or long press calls the JS callback with a map holding just the event name, "onHomePressed"
     * or "onHomeLongPressed".
     */
    public void initHomeKeyWatcher(final Callback callback) {
        HomeKeyWatcher mHomeKeyWatcher = new HomeKeyWatcher(getReactApplicationContext());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //回调给JS事件
                WritableMap param = new WritableNativeMap();
                param.putString("event", "onHomePressed");
                callback.invoke(param);//event: onHomePressed，eventData:null
            }

            @Override
            public void onHomeLongPressed() {
                //回调给JS事件
                WritableMap param = new WritableNativeMap();
                param.putString("event", "onHomeLongPressed");
                callback.invoke(param);//event: onHomeLongPressed，eventData:null
            }
        });
    }

    /**
     * Java-only like initHomeKeyWatcher; every system key press sends the fixed event name
     * "KeyPressed" together with the int keyCode that the watcher reports.
     */
    public void initSysKeyWatcher(final Callback callback) {
        SysKeyWatcher mHomeKeyWatcher = new SysKeyWatcher(getReactApplicationContext());
        mHomeKeyWatcher.setOnSysKeyListener(new SysKeyWatcher.OnSysKeyListener() {
            @Override
            public void onSysKeyPressed(int keyCode) {
                //回调给JS事件
                WritableMap param = new WritableNativeMap();
                param.putString("event", "KeyPressed");
                param.putInt("keyCode", keyCode);
                callback.invoke(param);
            }
        });
    }

    // For system property
    @ReactMethod
    public void getPropString(String key, Promise promise) {
        String dir = null;

        try {
            // The key goes to the proxy's get unchanged, and the string it returns comes back as
            // "data".
            dir = mUtilsProxy.get(key);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getPropInt(String key, int def, Promise promise) {
        Integer dir = null;

        try {
            // def is passed straight to the proxy alongside the key.
            dir = mUtilsProxy.getInt(key, def );
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", dir);
            LogUtils.debug(getName(), dir);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getPropLong(String key, int def, Promise promise) {
        String dir = null;

        try {
            // def arrives from JS as an int, while the result is a long and is sent as text, so
            // large property values keep every digit.
            dir = String.valueOf(mUtilsProxy.getLong(key, def));
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getPropBoolean(String key, boolean def, Promise promise) {
        Boolean dir = null;

        try {
            // The default flag goes to the proxy with the key; the Boolean it returns is sent back
            // as is.
            dir = mUtilsProxy.getBoolean(key, def);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void setProp(String key, String value, Promise promise) {
        // Resolves 0 after the proxy's set returns, so JS only learns that the call completed, not
        // that the value was stored.
        mUtilsProxy.set(key, value);
        promise.resolve(0);
    }
    // For system property end

    @ReactMethod
    public void isAssetsFileExist(String filename, Promise promise) {
        Boolean dir = null;

        try {
            // filename is checked by the proxy among the app's bundled assets.
            dir = mUtilsProxy.isAssetsFileExist(filename);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void CopyAssetsToFiles(String directory, String fileName, boolean rewrite, Promise promise) {
        Integer dir = null;

        try {
            // Directory, file name and the rewrite flag go to the proxy unchanged, and the Integer
            // status it returns is sent back as "data".
            dir = mUtilsProxy.CopyAssetsToFiles(directory, fileName, rewrite);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", dir);
            LogUtils.debug(getName(), dir);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void getPreferenceKeyValue(String key, String defValue, Promise promise) {
        String dir = null;

        try {
            // defValue is forwarded with the key; the proxy returns the stored string.
            dir = mUtilsProxy.getPreferenceKeyValue(key, defValue);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void setPreferenceKeyValue(String key, String value, Promise promise) {
        // Resolves 0 once the proxy's setter returns; nothing confirms the write to JS.
        mUtilsProxy.setPreferenceKeyValue(key, value);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPreferenceKeyLongValue(String key, int defValue, Promise promise) {
        String dir = null;

        try {
            // The long preference is sent as text for the same precision reason as getPropLong,
            // while its default comes from JS as an int.
            dir = String.valueOf(mUtilsProxy.getPreferenceKeyLongValue(key, defValue));
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", dir);
            LogUtils.debug(getName(), new Object[]{dir});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void setPreferenceKeyLongValue(String key, int value, Promise promise) {
        // value is received from JS as an int and handed to the long setter of the proxy; like the
        // other setters, it resolves 0.
        mUtilsProxy.setPreferenceKeyLongValue(key, value);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPreferenceKeyBooleanValue(String key, boolean defValue, Promise promise) {
        Boolean dir = null;

        try {
            // defValue is forwarded with the key, and the stored Boolean comes back as "data".
            dir = mUtilsProxy.getPreferenceKeyBooleanValue(key, defValue);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", dir);
            LogUtils.debug(getName(), dir);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void setPreferenceKeyBooleanValue(String key, boolean value, Promise promise) {
        // Resolves 0 after the proxy stores the flag, matching the other preference setters.
        mUtilsProxy.setPreferenceKeyBooleanValue(key, value);
        promise.resolve(0);
    }

    @ReactMethod
    public void uriForward(String uriStr, Promise promise) {
        Integer ret = null;

        try {
            // The URI string is given to the proxy unchanged, and its Integer result is returned
            // as "data".
            ret = mUtilsProxy.uriForward(uriStr);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putInt("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void yearEndSecond(Promise promise) {
        String ret = null;

        try {
            // The proxy returns the value as a string, which is sent back unchanged.
            ret = mUtilsProxy.yearEndSecond();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void generalTaskID(String strId, Promise promise) {
        String ret = null;

        try {
            // The id string the proxy builds from strId comes back as "data".
            ret = mUtilsProxy.generalTaskID(strId);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putString("data", ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void isHigherThanIcecream(Promise promise) {
        Boolean isHigher = null;

        try {
            // The check lives entirely in the proxy; this method only relays the Boolean.
            isHigher = mUtilsProxy.isHigherThanIcecream();
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", isHigher);
            LogUtils.debug(getName(), isHigher);
            promise.resolve(param);
        }
    }

    @ReactMethod
    public void checkNetworkStatus(int timeout, String strUrls, Promise promise) {
        // A primitive boolean set to false, so if splitting or the proxy call throws, the finally
        // block still resolves with data false.
        boolean ret = false;

        try {
            String realUrls[] = strUrls.split(",");
            ret = mUtilsProxy.checkNetworkStatus(timeout, realUrls);
        } finally {
            WritableMap param = new WritableNativeMap();
            param.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(param);
        }
    }

}
