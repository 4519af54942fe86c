/*
 * Shows a two-button chooser, starts one of two activities by intent action, and then closes
 * itself. onCreate inflates the layout and wires both buttons to the activity's single click
 * handler. onClick picks the action from whichever button holds focus, launches it through
 * uiutils.startActivitySafely, and calls finish. On API levels at or below JELLY_BEAN, the second
 * choice only shows a long toast and the activity stays open.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanvezo.ott.utils.uiutils;

public class WrapLauncher extends Activity implements View.OnClickListener {
    private Button mNative = null;
    private Button mReact = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xxx", "WrapLauncher.onCreate");
        setContentView(R.layout.wrap_launcher_layout);
        initView();
    }

    private void initView() {
        this.mNative = (Button) findViewById(R.id.native_ini);
        this.mReact = (Button) findViewById(R.id.react_ini);
        // Focus starts on the first button, so a click made before any focus move takes the first
        // action.
        this.mNative.requestFocus();
        this.mNative.setOnClickListener(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.mReact.setOnClickListener(this);
        } else {
            this.mReact.setOnClickListener(this);
        }
    }

    protected void onResume() {
        super.onResume();
        Log.d("xxx", "WrapLauncher.onResume");
    }

    protected void onPause() {
        super.onPause();
        Log.d("xxx", "WrapLauncher.onPause");
    }

    public void onClick(View view) {
        String action = "";
        // The choice follows which button holds focus; the view argument is never read.
        if (this.mNative.hasFocus()) {
            action = "bestv.ott.action.launcher";
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                action = "bestv.ott.action.react.native.main";
            } else {
                Toast.makeText(this, "当前盒子版本较低，不支持ReactNative", Toast.LENGTH_LONG).show();
            }
        }
        // An empty action means the toast path ran, so nothing is launched and the activity is not
        // finished.
        if (!TextUtils.isEmpty(action)) {
            uiutils.startActivitySafely(this, new Intent(action));
            finish();
        }
    }
}
