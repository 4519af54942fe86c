/*
 * Static builders for the player's overlay views. Each one creates its view and hands it the
 * control callback, and most also set RelativeLayout parameters that take effect once the view is
 * added to a RelativeLayout parent. Callers receive only the interface type, not the concrete
 * class. The loading view and the control bar get no layout parameters here.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.controller.IBitRateChoiceControl;

public class ViewFactory {

	public static IViewBase createLoadingView(Context context, IBaseControl ctrl) {
		VideoLoadingView loadingView = new VideoLoadingView(context);
		loadingView.setIBaseControl(ctrl);
		return loadingView.getInterface();
	}

	public static IPlayerControlBar createPlayerControlBar(Context context, IBaseControl ctrl) {
		PlayerControlBar bar = new PlayerControlBar(context);
		bar.setIBaseControl(ctrl);
		return bar.getInterface();
	}
	
	public static IPreAd createPreADView(Context context, IBaseControl ctrl) {
		PreADView padview = new PreADView(context);
		padview.setIBaseControl(ctrl);
		// Wrap-content size, aligned to the parent's right, vertically centered, with a 30-pixel
		// right margin (setMargins takes pixels).
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, 0, 30, 0);
		padview.setLayoutParams(lp);
		return padview.getInterface_2();
	}

	public static ITimeView createTrySeeView(Context context, IBaseControl ctrl) {
		TrySeeView view = new TrySeeView(context);
		view.setIBaseControl(ctrl);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The try-see and record-seek views share one placement: wrap content, pinned to the
		// parent's bottom and centered horizontally.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		view.setLayoutParams(lp);
		return view.getInterface_2();
	}

	public static ITimeView createRecordSeekView(Context context,
			IBaseControl ctrl) {
		RecordSeekView view  = new RecordSeekView(context);
		view.setIBaseControl(ctrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        view.setLayoutParams(lp);
		return view.getInterface_2();
	}

	public static IBitRate createBitRateView(Context context, IBaseControl ctrl) {
		BitRateView bitRateView = new BitRateView(context);
		bitRateView.setIBaseControl(ctrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The bitrate view sits at the top left, offset 50 pixels from the left and 180 pixels
        // from the top.
        lp.setMargins(50, 180, 0, 0);
        bitRateView.setLayoutParams(lp);
		return bitRateView.getInterface();
	}

	public static IBitRateContainer createBitRateContainer(Context context,
			IBitRateChoiceControl ctrl, boolean isSwitchOpen) {
		IBitRateContainer view;
		// The flag picks either the full container or the empty one. Both are then configured the
		// same way, full width and pinned to the bottom, so callers need not check the flag again.
		if (isSwitchOpen) {
			view = new BitRateContainer(context);
		}
		else{
			view = new EmptyBitRateContainer(context);
		}
		
		view.setIBaseControl(ctrl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        view.getView().setLayoutParams(lp);
		return view.getInterface();
	}

}
