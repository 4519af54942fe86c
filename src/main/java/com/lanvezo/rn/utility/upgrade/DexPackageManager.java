/*
 * Finds a plugin jar and its JSON manifest in the bundle directory that UpdateContext reports,
 * loads the jar with a DexClassLoader and instantiates the classes the manifest lists. When the
 * bundle path contains "assets:", getWebDexPath and getModuleJsonObject first copy the file out of
 * the APK assets into files/webjar, so it has a real file path. A typical sequence is
 * getWebDexPath, createDexClassLoader on that path, getWebDexClassInfo for the class names, then
 * loadPluginClassList. Failures show up as null or an empty list, except in getWebDexClassInfo,
 * which throws.
 */
package com.lanvezo.rn.utility.upgrade;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvezo.ott.reactproxy.upgrade.UpdateContext;
import com.lanvezo.ott.utils.LogUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DexPackageManager {
    String TAG = "DexPackageManager";
    Context mContext = null;
    /**
     * Native library search path given to every DexClassLoader: the private directory created by
     * getDir("weblib").
     */
    String mNativeLibDir = "";

    UpdateContext mUpdateContext = null;
    private static String MODULE_NAME = "module.jar";
    private static String MODULE_JSON_NAME = "module.json";

    /**
     * Keeps the application context rather than the one passed in, so the manager holds no
     * reference to a shorter-lived context such as an Activity.
     */
    public DexPackageManager(Context context) {
        mContext = context.getApplicationContext();
        mUpdateContext = new UpdateContext(mContext);
        mNativeLibDir = mContext.getDir("weblib", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Optimized dex output goes to the jar's own parent directory. The app's class loader is the
     * parent, so classes the app already has are resolved through it first.
     */
    public DexClassLoader createDexClassLoader(String apkPath) {
        File dexOutputDir = new File(apkPath);
        String dexOutputDirs = dexOutputDir.getParent();
        return new DexClassLoader(apkPath, dexOutputDirs, mNativeLibDir, mContext.getClassLoader());
    }

    /**
     * Initializes the class as it loads. Returns null when the class is not found; other loading
     * errors propagate to the caller.
     */
    public Class<?> loadPluginClass(ClassLoader clsLoader, String clsName) {
        Class<?> clsPlugin = null;
        try {
            clsPlugin = Class.forName(clsName, true, clsLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clsPlugin;
    }

    /**
     * Instantiates each named class, preferring a (Context) constructor and falling back to the
     * no-arg one. Names that fail to load or instantiate are skipped, so later entries move to
     * lower indices.
     */
    public List<Object> loadPluginClassList(ClassLoader clsLoader, String[] clsNameList) {
        List<Object> clsPugindList = new ArrayList<Object>();
        if ((clsNameList == null) || (clsLoader == null))
            return clsPugindList;

        for (int i = 0; i < clsNameList.length; i++) {
            try {
                String name = clsNameList[i];
                LogUtils.debug(TAG, "start loadClass: " + name);
                Class<?> clsPlugin = clsLoader.loadClass(name);
                LogUtils.debug(TAG, "loadClass sucess");

                Object obj = null;
                try {
                    // With no (Context) constructor, getDeclaredConstructor throws and the catch
                    // below tries the no-argument constructor.
                    Constructor<?> contextConstructor = clsPlugin.getDeclaredConstructor(new Class[]{Context.class});
                    if (contextConstructor != null) {
                        contextConstructor.setAccessible(true);
                        obj = contextConstructor.newInstance(new Object[]{mContext});
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    // If there is no no-argument constructor either, the exception reaches the
                    // outer NoSuchMethodException catch and this name is skipped.
                    Constructor<?> defaultConstructor = clsPlugin.getDeclaredConstructor(new Class[0]);
                    defaultConstructor.setAccessible(true);
                    obj = defaultConstructor.newInstance(new Object[0]);
                }

                clsPugindList.add(obj);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();

            } catch (IllegalAccessException e) {
                e.printStackTrace();

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return clsPugindList;
    }

    /**
     * Returns the class_name of each object in the manifest's web_class_list array, in manifest
     * order. A missing manifest (null from getModuleJsonObject), a missing key or a missing field
     * throws instead of returning null.
     */
    public String[] getWebDexClassInfo() throws Exception {
        String[] webClassList = null;

        JSONObject jsonModule = getModuleJsonObject();
        JSONArray arrayObject = jsonModule.getJSONArray("web_class_list");

        if (arrayObject == null) {
            return null;
        } else {
            webClassList = new String[arrayObject.length()];
            for (int i = 0; i < arrayObject.length(); i++) {
                JSONObject object = arrayObject.getJSONObject(i);
                webClassList[i] = object.getString("class_name");
            }
        }
        return webClassList;
    }

    /**
     * Builds bundleDir/module.jar and returns it only if that file exists; a failed asset copy
     * also yields null.
     */
    public String getWebDexPath() {
        String jarPath = mUpdateContext.getBundleDir() + '/' + MODULE_NAME;

        //如果是从apk读取时，需要先将在资源文件copy到ileDir目录
        if (jarPath.contains("assets:")) {
            jarPath = CopyAssetFile(MODULE_NAME);
        }

        LogUtils.debug(TAG, "jarPath=" + jarPath);
        if (jarPath != null && new File(jarPath).exists()) {
            return jarPath;
        }

        return null;
    }

    /**
     * Copies the named asset to files/webjar/<name> in 1024-byte chunks, overwriting any earlier
     * copy. Returns the destination path, or null if opening, creating or writing fails.
     */
    public String CopyAssetFile(String fileName) {
        AssetManager assetManager = mContext.getAssets();
        InputStream in = null;
        OutputStream out = null;
        String destPath = null;

        try {
            in = assetManager.open(fileName);
            String path = mContext.getFilesDir().getAbsolutePath();
            File outPathDir = new File(path + File.separator + "webjar");

            if (!outPathDir.exists()) {
                outPathDir.mkdirs();
            }

            File dstFile = new File(outPathDir, fileName);
            out = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }

            out.close();
            in.close();
            destPath = dstFile.toString();

            LogUtils.debug(TAG, "CopyAssetFile =" + destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return destPath;
    }

    /**
     * Returns null when the manifest is missing or can't be read or parsed; the reason is only
     * logged.
     */
    public JSONObject getModuleJsonObject() {
        JSONObject jsonModule = null;
        String jsonModulePath = mUpdateContext.getBundleDir() + '/' + MODULE_JSON_NAME;
        if (jsonModulePath.contains("assets:")) {
            jsonModulePath = CopyAssetFile(MODULE_JSON_NAME);
        }

        File jsonModuleFile = new File(jsonModulePath);
        LogUtils.debug(TAG, " ModuleJsonFile =" + jsonModuleFile.getAbsolutePath());

        if (jsonModuleFile.exists()) {
            try {
                FileInputStream fin = new FileInputStream(jsonModuleFile);
                // available() is taken as the file size, so the file is read into one buffer and
                // decoded as UTF-8.
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                String res = new String(buffer, "utf8");
                fin.close();
                jsonModule = new JSONObject(res);
            } catch (Exception e) {
                LogUtils.debug(TAG, " getModuleJsonObject message=" + e.getMessage());
            }
        }

        return jsonModule;
    }
}
