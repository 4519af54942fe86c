/*
 * Drives a three-position focus marker. Position 1 shows operTag at its layout offset. Position 2
 * shows operTag shifted down by span. Position 0 fades operTag out and shows closeTag instead.
 * onKeyDown maps DPAD UP and DOWN onto six transition methods; each one calls
 * context.resetCityOper and runs view animations whose listeners flip the activity's setDefCity,
 * setDelCity and setCloseCity flags. isPlay is raised while an animation runs, so key presses
 * during it are dropped. resetCurPosition snaps the markers into place without motion, choosing
 * position 1 or 2 from context.setDefFlag.
 */
package com.lanvezo.ott.weather.view;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanvezo.ott.weather.BesweatherActivity;
import com.lanvezo.ott.weather.R;

/**
 * [operTag 三种状态]
 * 
 */
public class CityOperFrm extends RelativeLayout {
	/**
	 * Owning activity: its setDefFlag field decides which positions can be reached, and its flag
	 * setters and resetCityOper are called as the marker moves.
	 */
	BesweatherActivity context;

	private OperCitySelTag operTag;
	private CloseTag closeTag;
	/**
	 * Two-stage animation sets, rebuilt by each transition. The first stage's end listener reads
	 * the as2 field at the moment it fires, so as2 must still hold the second stage then; the
	 * isPlay guard in onKeyDown ensures this for key-driven moves.
	 */
	AnimationSet as1, as2;

	/**
	 * 0 means closeTag is shown, 1 means operTag is at rest, 2 means operTag is shifted by span.
	 * The field starts at 1, which matches operTag's untranslated layout.
	 */
	public int curpostion = 1;

	/**
	 * In two-stage moves only the second stage clears this flag, so it stays true across both
	 * stages.
	 */
	public boolean isPlay = false;

	private int span = 0;

	public CityOperFrm(BesweatherActivity context) {
		super(context);

		setFocusable(true);

		this.context = context;

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		operTag = new OperCitySelTag(context);
		closeTag = new CloseTag(context);

		RelativeLayout.LayoutParams operTagRelLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		operTagRelLayoutParams.topMargin = (int) context.getResources()
				.getDimension(R.dimen.dtag_mtop);
		operTagRelLayoutParams.leftMargin = (int) context.getResources()
				.getDimension(R.dimen.dtag_mleft);

		RelativeLayout.LayoutParams closeTagRelLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeTagRelLayoutParams.topMargin = (int) context.getResources()
				.getDimension(R.dimen.ctag_mtop);
		closeTagRelLayoutParams.leftMargin = (int) context.getResources()
				.getDimension(R.dimen.ctag_mleft);

		// closeTag is added after operTag, so where the two overlap closeTag draws on top.
		addView(operTag, operTagRelLayoutParams);
		addView(closeTag, closeTagRelLayoutParams);

		// Vertical pixel distance between position 1 and position 2; every translation to or from
		// position 2 uses it.
		span = BesweatherActivity.resetWidth(94);
	}

	/**
	 * Zero-duration animations with fillAfter apply their end values at once. This method also
	 * clears isPlay, which unblocks onKeyDown.
	 */
	public void resetCurPosition() {
		isPlay = false;
		// Without setDefFlag the marker rests at position 1 and the default flag is raised; with
		// it, position 1 is skipped and the marker rests at position 2.
		if (!context.setDefFlag) {

			// Alpha 0 to 0, held by fillAfter and repeated forever, keeps closeTag fully
			// transparent; the scale of 1 to 1 changes nothing visible.
			AlphaAnimation aa1 = new AlphaAnimation(0f, 0f);
			ScaleAnimation sa1 = new ScaleAnimation(1, 1, 1, 1,
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 1);
			as1 = new AnimationSet(true);
			AlphaAnimation aa2 = new AlphaAnimation(0f, 1f);

			aa1.setFillAfter(true);
			aa1.setRepeatCount(Animation.INFINITE);
			aa1.setRepeatMode(AlphaAnimation.REVERSE);
			aa1.setDuration(0);

			sa1.setFillAfter(true);
			sa1.setRepeatCount(Animation.INFINITE);
			sa1.setRepeatMode(ScaleAnimation.REVERSE);
			sa1.setDuration(0);

			aa2.setFillAfter(true);
			aa2.setDuration(0);

			as1.addAnimation(aa1);
			as1.addAnimation(sa1);

			closeTag.startAnimation(as1);
			// With zero duration and fillAfter, operTag shows fully opaque at its layout position,
			// replacing any fade or offset animation it had before.
			operTag.startAnimation(aa2);
			context.setDefCity(true);
			curpostion = 1;
		} else {

			AlphaAnimation aa1 = new AlphaAnimation(0f, 0f);
			ScaleAnimation sa1 = new ScaleAnimation(1, 1, 1, 1,
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 1);
			as1 = new AnimationSet(true);
			AlphaAnimation aa2 = new AlphaAnimation(0f, 1f);
			// Combined with the alpha step in one set with fillAfter, this places operTag opaque
			// at the position-2 offset immediately.
			TranslateAnimation tsani = new TranslateAnimation(0, 0, 0, span);

			aa1.setFillAfter(true);
			aa1.setRepeatCount(Animation.INFINITE);
			aa1.setRepeatMode(AlphaAnimation.REVERSE);
			aa1.setDuration(0);

			sa1.setFillAfter(true);
			sa1.setRepeatCount(Animation.INFINITE);
			sa1.setRepeatMode(ScaleAnimation.REVERSE);
			sa1.setDuration(0);

			as1.addAnimation(aa1);
			as1.addAnimation(sa1);

			AnimationSet as = new AnimationSet(true);
			as.setFillAfter(true);
			as.setDuration(0);
			as.addAnimation(tsani);
			as.addAnimation(aa2);

			// In this branch closeTag gets only the alpha animation; the as1 set built above is
			// never started.
			closeTag.startAnimation(aa1);
			operTag.startAnimation(as);

			context.setDelCity(true);
			curpostion = 2;
		}
	}

	/**
	 * Slides operTag down by span over 300 ms after hiding closeTag; the default flag is swapped
	 * for the delete flag as soon as the slide begins.
	 */
	public void moveDefToDel() {
		context.resetCityOper(context.setDefFlag);

		closeTag.setVisibility(View.INVISIBLE);

		TranslateAnimation tsani = new TranslateAnimation(0, 0, 0, span);
		tsani.setFillAfter(true);
		tsani.setDuration(300);
		tsani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				operTag.start();
				isPlay = true;

				context.setDefCity(false);
				context.setDelCity(true);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;

				// A span-to-span translation that repeats forever replaces the finished slide, so
				// operTag stays drawn at the position-2 offset until another animation replaces
				// it.
				TranslateAnimation tsani = new TranslateAnimation(0, 0, span,
						span);
				tsani.setRepeatMode(TranslateAnimation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				operTag.startAnimation(tsani);
			}
		});
		operTag.startAnimation(tsani);

	}

	/**
	 * Reverse slide from span back to 0. The default flag is raised again only when setDefFlag is
	 * false, which matches resetCurPosition.
	 */
	public void moveDelToDef() {
		context.resetCityOper(context.setDefFlag);
		closeTag.setVisibility(View.INVISIBLE);

		TranslateAnimation tsani = new TranslateAnimation(0, 0, span, 0);
		tsani.setFillAfter(true);
		tsani.setDuration(300);
		tsani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				operTag.start();
				isPlay = true;

				context.setDelCity(false);
				if (!context.setDefFlag) {
					context.setDefCity(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;
				TranslateAnimation tsani = new TranslateAnimation(0, 0, 0, 0);
				tsani.setRepeatMode(TranslateAnimation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				operTag.startAnimation(tsani);
			}
		});
		operTag.startAnimation(tsani);

	}

	/**
	 * operTag shrinks, fades and rises for 100 ms; then closeTag grows and fades in for another
	 * 100 ms. Keys stay blocked for the full 200 ms.
	 */
	public void moveDefToCls() {
		context.resetCityOper(context.setDefFlag);

		// The pivot at (1,1) relative to self is the bottom-right corner; operTag shrinks toward
		// it to 0.5% of its width and 5% of its height.
		ScaleAnimation sa1 = new ScaleAnimation(1, 0.005f, 1, 0.05f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		ScaleAnimation sa2 = new ScaleAnimation(0.3f, 1, 0.3f, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

		AlphaAnimation aa1 = new AlphaAnimation(1, 0);
		AlphaAnimation aa2 = new AlphaAnimation(0, 1);

		TranslateAnimation ta1 = new TranslateAnimation(0, 0, 0, -200);
		// closeTag enters from 40 px to the left and 50 px below its layout position, growing from
		// 30% scale.
		TranslateAnimation ta2 = new TranslateAnimation(-40, 0, 50, 0);

		as1 = new AnimationSet(true);
		as2 = new AnimationSet(true);

		as1.addAnimation(sa1);
		as1.addAnimation(aa1);
		as1.addAnimation(ta1);

		as2.addAnimation(sa2);
		as2.addAnimation(aa2);
		as2.addAnimation(ta2);

		as1.setFillAfter(true);
		as1.setDuration(100);
		as1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;
				context.setDefCity(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The second stage starts only when the first one ends. closeTag becomes visible
				// here because it was created invisible or was hidden by an earlier transition.
				closeTag.startAnimation(as2);
				closeTag.start();
				closeTag.setVisibility(View.VISIBLE);
			}
		});

		as2.setFillAfter(true);
		as2.setDuration(100);
		as2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				context.setCloseCity(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;
				operTag.stop();
			}
		});

		operTag.startAnimation(as1);
	}

	/**
	 * Mirror of moveDefToCls: closeTag shrinks to 30%, fades and drifts to (-40, 50), then operTag
	 * grows back while dropping from 200 px above to its layout offset.
	 */
	public void moveClsToDef() {
		context.resetCityOper(context.setDefFlag);

		ScaleAnimation sa1 = new ScaleAnimation(1, 0.3f, 1, 0.3f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		ScaleAnimation sa2 = new ScaleAnimation(0.005f, 1, 0.05f, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

		AlphaAnimation aa1 = new AlphaAnimation(1, 0);
		AlphaAnimation aa2 = new AlphaAnimation(0, 1);

		TranslateAnimation ta1 = new TranslateAnimation(0, -40, 0, 50);
		TranslateAnimation ta2 = new TranslateAnimation(0, 0, -200, 0);

		as1 = new AnimationSet(true);
		as2 = new AnimationSet(true);

		as1.addAnimation(sa1);
		as1.addAnimation(aa1);
		as1.addAnimation(ta1);

		as2.addAnimation(sa2);
		as2.addAnimation(aa2);
		as2.addAnimation(ta2);

		as1.setFillAfter(true);
		as1.setDuration(100);
		as1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;

				context.setCloseCity(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// closeTag is hidden only after its fade finishes, and operTag's entry stage
				// starts in the same callback.
				operTag.startAnimation(as2);
				operTag.start();
				closeTag.setVisibility(View.INVISIBLE);
			}
		});

		as2.setFillAfter(true);
		as2.setDuration(100);
		as2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// onKeyDown calls this method only when setDefFlag is false, so from there this
				// check always passes.
				if (!context.setDefFlag) {
					context.setDefCity(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;
				closeTag.stop();
			}
		});

		closeTag.startAnimation(as1);
	}

	/**
	 * Same hand-over as moveDefToCls, but starting from position 2, so the delete flag is cleared
	 * instead of the default flag.
	 */
	public void moveDelToCls() {
		context.resetCityOper(context.setDefFlag);

		ScaleAnimation sa1 = new ScaleAnimation(1, 0.005f, 1, 0.05f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		ScaleAnimation sa2 = new ScaleAnimation(0.3f, 1, 0.3f, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

		AlphaAnimation aa1 = new AlphaAnimation(1, 0);
		AlphaAnimation aa2 = new AlphaAnimation(0, 1);

		// The rise starts at span because operTag is currently held at the position-2 offset; with
		// a span of 94 px it would travel 294 px.
		TranslateAnimation ta1 = new TranslateAnimation(0, 0, span, -200);
		TranslateAnimation ta2 = new TranslateAnimation(-40, 0, 50, 0);

		as1 = new AnimationSet(true);
		as2 = new AnimationSet(true);

		as1.addAnimation(sa1);
		as1.addAnimation(aa1);
		as1.addAnimation(ta1);

		as2.addAnimation(sa2);
		as2.addAnimation(aa2);
		as2.addAnimation(ta2);

		as1.setFillAfter(true);
		as1.setDuration(100);
		as1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isPlay = true;

				context.setDelCity(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				closeTag.startAnimation(as2);
				closeTag.start();
				closeTag.setVisibility(View.VISIBLE);
			}
		});

		as2.setFillAfter(true);
		as2.setDuration(100);
		as2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				context.setCloseCity(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isPlay = false;
				operTag.stop();
			}
		});

		operTag.startAnimation(as1);
	}

	/**
	 * closeTag leaves as in moveClsToDef, then operTag drops from 200 px above and lands on the
	 * position-2 offset, where it is held.
	 */
	public void moveClsToDel() {
		context.resetCityOper(context.setDefFlag);

		ScaleAnimation sa1 = new ScaleAnimation(1, 0.3f, 1, 0.3f,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
		ScaleAnimation sa2 = new ScaleAnimation(0.005f, 1, 0.05f, 1,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

		AlphaAnimation aa1 = new AlphaAnimation(1, 0);
		AlphaAnimation aa2 = new AlphaAnimation(0, 1);

		TranslateAnimation ta1 = new TranslateAnimation(0, -40, 0, 50);
		TranslateAnimation ta2 = new TranslateAnimation(0, 0, -200, span);

		as1 = new AnimationSet(true);
		as2 = new AnimationSet(true);

		as1.addAnimation(sa1);
		as1.addAnimation(aa1);
		as1.addAnimation(ta1);

		as2.addAnimation(sa2);
		as2.addAnimation(aa2);
		as2.addAnimation(ta2);

		as1.setFillAfter(true);
		as1.setDuration(100);

		as1.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isPlay = true;
				context.setCloseCity(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				operTag.startAnimation(as2);
				operTag.start();
				closeTag.setVisibility(View.INVISIBLE);
			}
		});

		as2.setFillAfter(true);
		as2.setDuration(100);
		as2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				context.setDelCity(true);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				isPlay = false;

				TranslateAnimation tsani = new TranslateAnimation(0, 0, span,
						span);
				tsani.setRepeatMode(TranslateAnimation.REVERSE);
				tsani.setRepeatCount(Animation.INFINITE);
				operTag.startAnimation(tsani);
				closeTag.stop();
			}
		});

		closeTag.startAnimation(as1);
	}

	/**
	 * Only UP and DOWN change state, and every key is reported as handled. UP from 2 goes to 1, or
	 * straight to 0 when setDefFlag is set. DOWN from 0 skips position 1 in the same case. Calls
	 * made while isPlay is true are ignored.
	 */
	public boolean onKeyDown(int keyCode) {
		// This method takes no KeyEvent, so it does not override View.onKeyDown and is reached
		// only through explicit calls.
		if (isPlay) {
			return true;
		}
		// Each branch sets curpostion as soon as its transition starts, not when the animation
		// ends.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (curpostion == 1) {
				context.resetCityOper(context.setDefFlag);

				moveDefToCls();

				curpostion = 0;
			} else if (curpostion == 2) {
				if (!context.setDefFlag) {
					context.resetCityOper(context.setDefFlag);

					moveDelToDef();
					curpostion = 1;
				} else {
					context.resetCityOper(context.setDefFlag);
					
					moveDelToCls();

					curpostion = 0;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (curpostion == 0) {
				if (!context.setDefFlag) {
					context.resetCityOper(context.setDefFlag);
					
					moveClsToDef();
					curpostion = 1;
				} else {
					context.resetCityOper(context.setDefFlag);
					
					moveClsToDel();
					curpostion = 2;
				}
			} else if (curpostion == 1) {
				context.resetCityOper(context.setDefFlag);
				
				moveDefToDel();
				curpostion = 2;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
	}

}
