/*
 * Loads React Native packages from plugin directories and registers them with a
 * ReactInstanceManagerBuilder. appendModule reads the directory's module.json from a file or from
 * the app assets and parses its class_list. For each class name not already present, it loads the
 * class from module.jar in the same directory through a DexClassLoader and adds the instance to
 * the builder. The constructor's activity supplies the assets and the parent class loader.
 */
package com.valvonia;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.framework.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class JarLoader  {
    /**
     * Used both to reach the app assets and as the parent class loader for plugin classes, so it
     * must be non-null before loadClassFromJar runs.
     */
    private Activity mActivity;

    public JarLoader(Activity activity) {
        mActivity = activity;
    }

    private String getAssetsModuleJson(Context context,String bundleUrl){
        String jsonString = null;
        if(context==null || bundleUrl==null){
            return jsonString;
        }
        InputStream is = null;
        try {
            is = context.getApplicationContext().getResources().getAssets().open(bundleUrl);
            // Sizes the buffer from available() and reads once, treating that as the whole asset.
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            jsonString = new String(buffer, "utf8");
            is.close();
            is = null;
        }catch (Exception e){
            LogUtils.error("UpdateContext","error info="+e.getMessage());
            jsonString = null;
        }
        return  jsonString;
    }

    /**
     * Any path containing "assets:" is read from the app assets, using the text after the marker
     * with leading slashes removed, so "assets:/rn/module.json" opens "rn/module.json". Other
     * paths are read as files; a null path, missing file or read error gives null.
     */
    public String getModuleJsonString(String bundleUrl){
        LogUtils.debug("JarLoader", "enter getSupportsJsonString");
        String jsonString = null;
        if(bundleUrl==null) {
            return jsonString;
        }else if(bundleUrl.indexOf("assets:")>=0){
             jsonString = getAssetsModuleJson(mActivity,bundleUrl.substring(bundleUrl.indexOf("assets:")+"assets:".length()).replaceFirst("^/+",""));
            return jsonString;
        }
        File  jsonFile = new File(bundleUrl);
        LogUtils.debug("JarLoader", "enter jsonFile ="+jsonFile.getAbsolutePath());
        if(!jsonFile.exists()){
            return jsonString;
        }
        try {
            FileInputStream fin = new FileInputStream(jsonFile);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            jsonString = new String(buffer, "utf8");
            fin.close();
            LogUtils.debug("JarLoader", "file context="+jsonString);
        }catch (Exception e){
            LogUtils.debug("JarLoader", "exception detail message="+e.getMessage());
            jsonString = null;
        }
        return jsonString;
    }
    /**
     * This is an exact string match through contains; a null or empty list never matches, so every
     * package gets loaded.
     */
    private boolean isExistedPackage(String pckName,ArrayList<String> existPackages){
        boolean isExisted = false;
        if(existPackages==null || existPackages.size()<=0){
            return isExisted;
        }
        isExisted = existPackages.contains(pckName);
        return isExisted;
    }

    /**
     * Returns silently on null input. A class that cannot be found or instantiated is skipped. Any
     * other exception ends the loop for the rest of the list, for example a missing class_list or
     * a loaded class that is not a ReactPackage.
     */
    public void appendModule(ReactInstanceManagerBuilder builder, final String modulePath, ArrayList<String> existPackages){
        if(builder==null || modulePath==null){
            return;
        }

        try{
            String json = getModuleJsonString(modulePath+"/module.json");
            ReactPackage reactPackage = null;
            if(json!=null ) {
                LogUtils.debug("JarLoader","jar json config="+json);
                JarConfig config = JsonUtils.ObjFromJson(json,JarConfig.class);
                // packages are added in reverse order of class_list
                for (int index = config.getClass_list().length; index > 0; ) {
                    // Example: with class_list [A, B, C] and existPackages [B], C is loaded and
                    // added first, then A.
                    index -= 1;
                    String pckName=config.getClass_list()[index].getClass_name();
                    if (isExistedPackage(pckName,existPackages)) {
                        continue;
                    }
                    ReactPackage rnPkg = loadClassFromJar(pckName, modulePath);
                    if (rnPkg != null) {
                        reactPackage = rnPkg;
                        builder.addPackage(reactPackage);
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    public ReactPackage loadClassFromJar(String pckName, final String modulePath){
        // Builds a new loader on every call, with modulePath as its optimized-output directory and
        // the activity's loader as parent.
        DexClassLoader cl = new DexClassLoader(modulePath+"/module.jar",modulePath,
                null,mActivity.getClass().getClassLoader());
        Object rnPkg = null;
        ReactPackage reactPackage = null;

        LogUtils.debug("JarLoader","jar class Name="+pckName);
        try {
            Class<?> clzz = cl.loadClass(pckName);
            rnPkg = clzz.newInstance();
            reactPackage = (ReactPackage) rnPkg;
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            LogUtils.debug("JarLoader","jar class is not found");
        } catch (InstantiationException e) {
            LogUtils.debug("JarLoader","jar InstantiationException error");
        } catch (IllegalAccessException e) {
            LogUtils.debug("JarLoader","jar IllegalAccessException");
        }
        return reactPackage;
    }

    /**
     * Shape read from module.json: class_list is an array of entries whose class_name is the class
     * to load.
     */
    public class JarConfig{
        private ClassInfo[] class_list;

        public ClassInfo[] getClass_list() {
            return class_list;
        }
    }

    public class ClassInfo{
        private String class_name;

        public String getClass_name() {
            return class_name;
        }
    }
}
