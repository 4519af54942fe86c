/*
 * Shows a start screen for log recording and launches LogRecordService with the record type
 * received in the launching intent, then closes itself.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.framework.BesTVBaseActivity;

public class RecordActivity extends BesTVBaseActivity implements View.OnClickListener {

	/**
	 * Holds -1 only until onCreate reads the intent; a missing extra gives 0.
	 */
	private int mType = -1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, as Android requires window features to
        // be requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.diagnosis_record_enter);
        setStartPage();
        mType = getIntent().getIntExtra("TYPE_KEY", 0);
    }

    private void setStartPage() {
    	findViewById(R.id.record_start).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.record_start:
			startLogService(mType);
			// The activity closes right after starting the service; the service is started
			// separately and keeps the type passed to it.
			finish();
		}
	}
	
	public void startLogService(int type) {
		Intent intent = new Intent(this, LogRecordService.class);
		intent.putExtra("TYPE_KEY", type);
		startService(intent);
	}
}
