/*
 * Bridges a system voice-command service to React Native JavaScript: JS registers the current
 * scene through setScene, and the shared SceneHelper calls back into this module through
 * ISceneListener. When the service asks which commands are available, onQuery returns the stored
 * scene JSON. When it runs a command, onExecute checks that the command's scene matches the stored
 * name and emits rnVoiceChangeEvent with the intent extras serialized to JSON. setFeedback sends a
 * text reply for the most recent executed command.
 */
package com.valvonia.module.voice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.valvonia.module.BundleToJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RNVoiceModule extends ReactContextBaseJavaModule implements SceneHelper.ISceneListener {

    private static final String TAG = "RNVoiceModule";
    private SceneHelper mSceneHelper;
    /**
     * Both fields stay null until JS calls setScene; while the name is null, onExecute ignores
     * commands and destroy leaves the receiver registered.
     */
    private String mSceneName = null;
    private String mSceneQueryString = null;
    private static final String VOICE_CHANGE_EVENT = "rnVoiceChangeEvent";
    private static final String SCENE_KEY = "_scene";
    private static final String SCENE_RESULT_KEY = "result";

    public RNVoiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The helper is a process-wide singleton, so every instance of this module shares one
        // receiver and one feedback token.
        mSceneHelper = SceneHelper.getInstance(reactContext.getApplicationContext());
        // The listener is attached before register so that a broadcast arriving straight after
        // registration finds a non-null listener.
        mSceneHelper.init(this);
        mSceneHelper.register();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The receiver is released only if setScene has stored a name at some point.
        if (mSceneName!=null) {
            mSceneHelper.release();
        }
    }

    @Override
    public String getName() {
        return TAG;
    }


    @Override
    public String onQuery() {
        Log.d("voice","mSceneQueryString="+mSceneQueryString);
        // A null or empty query string becomes "{}". SceneHelper then finds no "_scene" key in it,
        // so scene-tagged commands are not executed.
        return TextUtils.isEmpty(mSceneQueryString) ? "{}" : mSceneQueryString;
    }

    @Override
    public void onExecute(Intent param) {
        if (mSceneName!=null){
            // The feedback token is captured before the scene check, so a later setFeedback
            // answers this command even when no event is emitted.
            mSceneHelper.parseResult(param);
            // Commands that have no "_scene" extra reach this point from SceneHelper but fail this
            // test, so they are never forwarded to JS.
            if (param.hasExtra(SCENE_KEY)&&param.getStringExtra(SCENE_KEY).equals(mSceneName)){
                WritableMap map=new WritableNativeMap();
                map.putString(SCENE_RESULT_KEY,BundleToJSON.toString(param.getExtras()));
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(VOICE_CHANGE_EVENT,map);
            }
        }
    }

    @ReactMethod
    void setFeedback(String feedback){
        if (!TextUtils.isEmpty(feedback)){
            // Empty or null text is dropped. The value 2 is passed through unchanged as the
            // feedback type.
            mSceneHelper.setFeedback(feedback,2);
        }
    }

    @ReactMethod
    public void setScene(String sceneName,String sceneData){
        // The values are stored as given. sceneData should be a JSON object whose "_scene" equals
        // sceneName, or SceneHelper will reject scene-tagged commands.
        mSceneName=sceneName;
        mSceneQueryString=sceneData;
    }

    //拼装指令字符串
    private String buildSceneQueryString(String sceneName, HashMap<String, ArrayList<String>> commands, ArrayList<String> fuzzy_words){
        // For example, name "home", commands {"open":["a"]} and fuzzy words ["x"] produce
        // {"_scene":"home","_commands":{"open":["a"]},"_fuzzy_words":{"name":["x"]}}.
        return buildSceneQueryString(sceneName,buildCommandsString(commands),buildFuzzyWordString(fuzzy_words));
    }

    /**
     * The result is built by plain concatenation, so each piece is inserted exactly as received.
     */
    private String buildSceneQueryString(String sceneName, String commandsString, String wordString){
        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("{\"");
        queryBuilder.append("_scene");
        queryBuilder.append("\":\"");
        queryBuilder.append(sceneName);
        queryBuilder.append("\",\"_commands\":");
        queryBuilder.append(commandsString);
        queryBuilder.append(",\"_fuzzy_words\":");
        queryBuilder.append(wordString);
        queryBuilder.append("}");
        return queryBuilder.toString();
    }

    private String buildCommandsString(HashMap<String,ArrayList<String>> commandsMap){
        StringBuilder commandStringBuilder=new StringBuilder();
        commandStringBuilder.append("{");
        if (commandsMap !=null && !commandsMap.isEmpty()){
            Iterator<String> keIterator=commandsMap.keySet().iterator();
            boolean needSpliter=false;
            while (keIterator.hasNext()){
                String key=keIterator.next();
                ArrayList<String> values=commandsMap.get(key);
                // Keys whose list is null or empty are left out entirely. A comma goes before
                // every entry except the first one written, and keys follow HashMap iteration
                // order.
                if (values!=null && !values.isEmpty()){
                    if (needSpliter){
                        commandStringBuilder.append(",");
                    }
                    if (!needSpliter){
                        needSpliter=true;
                    }
                    String commandValues=buildArrayString(values);
                    commandStringBuilder.append("\"");
                    commandStringBuilder.append(key);
                    commandStringBuilder.append("\":");
                    commandStringBuilder.append(commandValues);
                }
            }
        }
        commandStringBuilder.append("}");
        return commandStringBuilder.toString();
    }

    private String buildFuzzyWordString(ArrayList<String> fuzzy_word){
        StringBuilder fuzzywordStringBuilder=new StringBuilder();
        fuzzywordStringBuilder.append("{\"name\":");
        fuzzywordStringBuilder.append(buildArrayString(fuzzy_word));
        fuzzywordStringBuilder.append("}");
        return fuzzywordStringBuilder.toString();
    }

    /**
     * A null or empty list becomes "[]". Otherwise each value is wrapped in quotes and separated
     * by commas, so ["a","b"] yields ["a","b"].
     */
    private String buildArrayString(ArrayList<String> list){
        StringBuilder arrayStringBuilder=new StringBuilder();
        arrayStringBuilder.append("[");
        if (list!=null && !list.isEmpty()){
            boolean needSpliter=false;
            for (String value:list){
                if (needSpliter){
                    arrayStringBuilder.append(",");
                }
                if (!needSpliter){
                    needSpliter=true;
                }
                arrayStringBuilder.append("\"");
                arrayStringBuilder.append(value);
                arrayStringBuilder.append("\"");

            }
        }
        arrayStringBuilder.append("]");
        return arrayStringBuilder.toString();
    }
}
