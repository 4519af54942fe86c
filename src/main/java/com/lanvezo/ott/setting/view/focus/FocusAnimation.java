/*
 * The constructor attaches a hidden ImageView to the zoom layout, and setAllViewChangeFoucs then
 * wraps the focus listener of each focusable view in the tree. On focus gain the view is
 * remembered, and refreshScaleImage asks the listener for a bitmap, sizes the ImageView to 1.1
 * times the view plus the padding on each side, and centres it over the view. When the remembered
 * view loses focus, the image is hidden. The frame, padding and listener setters can be called
 * before or after the walk.
 */
package com.lanvezo.ott.setting.view.focus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Focus effect of the operator settings screens: the focused view's picture (from the
 * OnScaleImageChangeListener) shows enlarged over it in the zoom layout, framed by the focus
 * image. Every focusable view under the walked layout is hooked, and the context, when it is a
 * FocusInterface, is told of each focus change.
 */
public class FocusAnimation {

    private static final float SCALE = 1.1f;

    private final Context mContext;
    private final SurfaceView mSurfaceView;
    private final FrameLayout mZoomLayout;
    private final ImageView mZoomImage;
    private OnScaleImageChangeListener mScaleImageListener;
    private int mOffset = 0;
    private int mFocusImageRes = 0;
    private View mFocusedView = null;

    public FocusAnimation(Context context, SurfaceView surfaceView, FrameLayout zoomLayout) {
        mContext = context;
        mSurfaceView = surfaceView;
        mZoomLayout = zoomLayout;
        if (mSurfaceView != null) {
            // Puts the surface above the window and lets its transparent pixels show what lies
            // beneath.
            mSurfaceView.setZOrderOnTop(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        mZoomImage = new ImageView(context);
        mZoomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mZoomImage.setVisibility(View.INVISIBLE);
        if (mZoomLayout != null) {
            // Starts at 0 by 0 and invisible; refreshScaleImage gives it a real size and position.
            mZoomLayout.addView(mZoomImage, new FrameLayout.LayoutParams(0, 0));
        }
    }

    /** Frame drawn around the enlarged picture. */
    public void setFoucsImage(int resId) {
        mFocusImageRes = resId;
        mZoomImage.setBackgroundResource(resId);
    }

    /** Padding between the frame and the picture, in pixels. */
    public void setOffset(int offset) {
        mOffset = offset;
        mZoomImage.setPadding(offset, offset, offset, offset);
    }

    public void setScaleImageListener(OnScaleImageChangeListener l) {
        mScaleImageListener = l;
    }

    /** Hooks the focus change of every focusable view below root (root included). */
    public void setAllViewChangeFoucs(ViewGroup root) {
        hook(root);
    }

    private void hook(View view) {
        // The enlarged image itself is never hooked, even if it lies under the walked root.
        if (view == mZoomImage) {
            return;
        }
        if (view.isFocusable()) {
            // An existing listener is kept and called first, so hooking does not break the view's
            // own focus handling.
            final View.OnFocusChangeListener old = view.getOnFocusChangeListener();
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (old != null) {
                        old.onFocusChange(v, hasFocus);
                    }
                    onViewFocusChange(v, hasFocus);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void onViewFocusChange(View v, boolean hasFocus) {
        if (mContext instanceof FocusInterface) {
            ((FocusInterface) mContext).FoucsEvent(v, hasFocus);
        }
        if (hasFocus) {
            mFocusedView = v;
            refreshScaleImage(v);
        } else if (v == mFocusedView) {
            mFocusedView = null;
            mZoomImage.setVisibility(View.INVISIBLE);
        }
    }

    /** Takes a new picture of the view (its content changed) and shows it enlarged again. */
    public void refreshScaleImage(View v) {
        Bitmap bitmap = mScaleImageListener == null ? null : mScaleImageListener.getViewBitmap(v);
        if (bitmap == null || mZoomLayout == null) {
            mZoomImage.setVisibility(View.INVISIBLE);
            return;
        }
        int[] viewPos = new int[2];
        int[] zoomPos = new int[2];
        v.getLocationInWindow(viewPos);
        // Both positions are window coordinates, so their difference places the image in the zoom
        // layout's own space.
        mZoomLayout.getLocationInWindow(zoomPos);
        // For example, a 200x100 view with offset 5 gives 230x120; the margins then shift the
        // image 15 px left and 10 px up so it is centred over the view.
        int width = (int) (v.getWidth() * SCALE) + 2 * mOffset;
        int height = (int) (v.getHeight() * SCALE) + 2 * mOffset;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = viewPos[0] - zoomPos[0] - (width - v.getWidth()) / 2;
        lp.topMargin = viewPos[1] - zoomPos[1] - (height - v.getHeight()) / 2;
        mZoomImage.setLayoutParams(lp);
        mZoomImage.setImageBitmap(bitmap);
        if (mFocusImageRes != 0) {
            mZoomImage.setBackgroundResource(mFocusImageRes);
        }
        mZoomImage.setVisibility(View.VISIBLE);
        // Raised above the zoom layout's other children so the picture is not covered.
        mZoomImage.bringToFront();
    }
}
