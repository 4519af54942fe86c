/*
 * Shows a fixed sequence of six full-screen guide images in an ImageSwitcher. The user steps
 * through them with D-pad up/down keys, vertical flings or the left/right tip views, and leaves
 * with the button, back or Home. upFlip and downFlip share mImgIndex as the one cursor: each swaps
 * the image and calls refreshTips, so the tip views show only the directions still open. Opening
 * the screen records the current welcome version through WelcomeManager. When it is launched with
 * the FirstShow extra, stepping past the last image closes it.
 */
package com.lanvezo.ott.splash.noviceguide;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.lanvezo.ott.splash.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.HomeKeyWatcher.OnHomePressedListener;
import com.lanvezo.ott.utils.LogUtils;

public class WelcomeActivity extends BesTVBaseActivity
		implements OnClickListener {

	private ImageSwitcher mImgSwitcher = null;
	/**
	 * Image resources shown in order; both flip methods keep mImgIndex within 0..length-1, so with
	 * six entries the index runs from 0 to 5.
	 */
	private int[] mWelcomeImgIds = new int[]{
			2130838203,
			2130838204,
			2130838205,
			2130838206,
			2130838207,
			2130838208
	};
	private int mImgIndex = 0;
	private Button mBtnWelcome = null;
	
	private Context mContext = null;
	private GestureDetector gestureDetector;
	private HomeKeyWatcher mHomeKeyWatcher;
	/**
	 * Read from the "FirstShow" intent extra; only when it is true does a further down step on the
	 * last image close the screen.
	 */
	private boolean isFirstShow = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130968831);

		// Touches reach this detector only through onTouchEvent below.
		gestureDetector = new GestureDetector(this, mOnGestureListener);
		
		mHomeKeyWatcher = new HomeKeyWatcher(this);
		// A Home press finishes the screen the same way the button does, with no exit transition;
		// a long press is only logged.
		mHomeKeyWatcher.setOnHomePressedListener(new OnHomePressedListener() {
		    @Override
		    public void onHomePressed() {
		    	LogUtils.debug("WelcomeActivity", "onHomePressed ", new Object[0]);
		    	leave();
		    }
		    @Override
		    public void onHomeLongPressed() {
		    	LogUtils.debug("WelcomeActivity", "onHomeLongPressed ", new Object[0]);
		    }
		});
		// The watch started here is stopped in onDestroy.
		mHomeKeyWatcher.startWatch();
		
		// initData must run before initViews: setting the ImageSwitcher factory builds its child
		// views at once, and makeView uses mContext, which initData assigns.
		initData();
		initViews();

		// Storing the current version here makes WelcomeManager.needShowWelcome return false from
		// now on, even if the user leaves on the first image.
		WelcomeManager.updateWelcomeVersion();
	}

	private OnGestureListener mOnGestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A negative Y difference means the finger moved up, which advances to the next image,
			// while a downward fling goes back. Flings pass isUser false, so the switcher keeps
			// whatever animations a key or tip press last set, or none.
			if (e2.getY() - e1.getY() < 0) {
				downFlip(false);
			} else {
				upFlip(false);
			}
			return true;
		}
	};

	private void leave() {
		// Passing 0, 0 suppresses the exit transition animation.
		overridePendingTransition(0, 0);
		finish();
	}
	@Override
	public void onBackPressed() {
		        overridePendingTransition(0, 0);
				finish();
	}
	
	@Override
	protected void onDestroy() {
		if (mHomeKeyWatcher != null) {
			mHomeKeyWatcher.stopWatch();
		}
		super.onDestroy();
	}
	
	private void upFlip(boolean isUser) {
		// At index 0 nothing happens, so stepping back from the first image is a no-op.
		if (mImgIndex > 0) {
			if (mWelcomeImgIds.length > 0) {
				mImgIndex--;

				if(isUser){
					mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(

							getApplication(), 2131034143));
					mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(

							getApplication(), 2131034145));

				}
				mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);

				setBtnText();
				refreshTips(mImgIndex, mWelcomeImgIds.length);
				
			}

		}
		
	}
	
	private void downFlip(boolean isUser) {
		// Advances only while a later image exists; with six images, index 4 becomes 5, while at
		// index 5 the else branch runs instead.
		if (mImgIndex < mWelcomeImgIds.length - 1) {
			mImgIndex++;
			if (isUser) {
				mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						getApplication(), 2131034140));
				mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(

						getApplication(), 2131034148));

				// 翻到最后一屏时，动画结束后弹出提示
				if (mImgIndex == mWelcomeImgIds.length - 1) {
					// The listener goes on the freshly loaded in-animation, so the toast appears
					// once the last image has finished sliding in, not when the key is pressed.
					mImgSwitcher.getInAnimation().setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

									// A repeat detaches the listener from the in-animation.
									mImgSwitcher
											.getInAnimation()
											.setAnimationListener(null);

								}

								@Override
								public void onAnimationEnd(Animation animation) {

									Toast.makeText(
											WelcomeActivity.this,
											2131428047,
											Toast.LENGTH_LONG).show();

								}
							});
				} else {
					// Earlier pages leave the in-animation without a listener, so no toast appears
					// mid-sequence.
					mImgSwitcher.getInAnimation().setAnimationListener(null);
				}

			}

			mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);

			setBtnText();
			refreshTips(mImgIndex, mWelcomeImgIds.length);
	
		} else {
			// On the last image, a further down step closes the screen only for a first-time
			// showing; otherwise the screen stays put.
			if (isFirstShow) {
				leave();
			}
		}
	}
	
	private void initData() {
		LogUtils.debug("WelcomeActivity", "enter initData", new Object[0]);
		mContext = this;
		// Defaults to false when the extra is absent.
		isFirstShow = getIntent().getBooleanExtra("FirstShow", false);
	}

	private void initViews() {
		LogUtils.debug("WelcomeActivity", "enter initViews", new Object[0]);
		mBtnWelcome = (Button) findViewById(R.id.btn_welcome);
		// Left and right tip views act as tappable back/forward controls and double as position
		// hints through refreshTips.
		mTipLeftView = findViewById(R.id.imgview_tip_left);
		mTipLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upFlip(true);
			}
		});
		mTipRightView = findViewById(R.id.imgview_tip_right);
		mTipRightView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				downFlip(true);
			}
		});
		mBtnWelcome.setOnClickListener(this);
		mImgSwitcher = (ImageSwitcher) findViewById(R.id.imgSwither_welcome);
		// Each child is a full-size ImageView with CENTER_INSIDE, so images are scaled down to fit
		// without cropping.
		mImgSwitcher.setFactory(new ViewFactory() {

			@Override
			public View makeView() {

				ImageView imageView = new ImageView(mContext);
				LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				imageView.setLayoutParams(params);

				imageView.setScaleType(ScaleType.CENTER_INSIDE);

				return imageView;
			}

		});

		// Shows the first image, since mImgIndex is still 0 here.
		if (mWelcomeImgIds != null && mWelcomeImgIds.length > 0) {
			mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
		}

	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keys act on release, and the event is still passed to the superclass afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			leave();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			upFlip(true);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			downFlip(true);
			break;
		default:
			break;
		}

		return super.onKeyUp(keyCode, event);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns whether the detector consumed the event; a fling always reports true.
		return gestureDetector.onTouchEvent(event);
	}

	private void setBtnText() {
		// Only logs the current index after each flip.
		LogUtils.debug("WelcomeActivity", "enter setBtnsVisible", new Object[0]);
		LogUtils.debug("WelcomeActivity", "mImgIndex: " + mImgIndex, new Object[0]);
		if (mImgIndex == mWelcomeImgIds.length - 1) {
		}
	}
    private View mTipLeftView;
    private View mTipRightView;
    /**
     * Hides the left tip on the first image and the right tip on the last, and shows both in
     * between; with six images, index 0 hides the left one, 5 hides the right one and 3 shows
     * both. A one-image sequence matches the first branch and keeps the right tip visible.
     */
    private void refreshTips(int curImgIndex, int totalImgNum) {
    	if (curImgIndex <= 0) {
    		mTipLeftView.setVisibility(View.GONE);
    		mTipRightView.setVisibility(View.VISIBLE);
    	} else if (curImgIndex >= totalImgNum - 1) {
    		mTipRightView.setVisibility(View.GONE);
    		mTipLeftView.setVisibility(View.VISIBLE);
    	} else {
    		mTipLeftView.setVisibility(View.VISIBLE);
    		mTipRightView.setVisibility(View.VISIBLE);
    	}
    }

	@Override
	public void onClick(View v) {
		// Only the welcome button is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.btn_welcome:
			leave();
			break;
		default:
			break;
		}

	}
	
	
}
