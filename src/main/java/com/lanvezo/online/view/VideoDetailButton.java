/*
 * A button-style layout with an icon and a text label that builds its voice keywords from its own
 * label. mType picks the keyword set: type 0 adds the collect phrases under the collect tag, type
 * 4 maps the device-switching label to the move-play tag, and other types register the label under
 * itself. ButterKnife binds the views in onFinishInflate, so setText and setImageResId need the
 * view to be inflated first, or the fields are still null.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class VideoDetailButton extends BestvLinearLayout {

    @BindView(R.id.image_view)
    ImageView mImageIcon;
    @BindView(R.id.tvText)
    TextView mTvText;

    /**
     * Defaults to 0, so collect keywords are registered unless setType is called.
     */
    private int mType;

    /**
     * This constructor skips initView, so no background is loaded.
     */
    public VideoDetailButton(Context context) {
        super(context);
    }

    public VideoDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoDetailButton(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        // The popup background drawable is loaded onto this layout itself, not onto the icon.
        ImageUtils.loadRes(R.drawable.full_img_pop_bg, this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void setImageResId(int resId) {
        ImageUtils.loadRes(resId, mImageIcon);
    }

    public void setText(String text) {
        mTvText.setText(text);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }


    @Override
    public VoiceRegBag getVoiceRegBag() {
        // The label text is always the first value. An unbound or empty label falls back to the
        // base class's bag.
        if ((mTvText != null) && (mTvText.getText() != null)
                && !TextUtils.isEmpty(mTvText.getText().toString())) {
            // 以按钮自身的文字作为识别词
            String tipText = mTvText.getText().toString();
            // build key value
            HashMap<String, List<String>> keys = new HashMap<>();

            List<String> values = new ArrayList<>();
            values.add(tipText);
            // 收藏
            if (mType == 0) {
                values.addAll(Arrays.asList(getResources().getStringArray(
                        R.array.text_collect)));
                String key = getResources().getString(R.string.voice_tag_short_video_collect);
                keys.put(key, values);
            } else if (mType == 4) {
                // Device switching
                if (tipText.equals(getContext().getString(R.string.device_switching))) {
                    values.add(getContext().getString(R.string.voice_tag_move_play));
                    keys.put(getContext().getString(R.string.voice_tag_move_play), values);
                } else {
                    keys.put(tipText, values);
                }
            } else {
                keys.put(tipText, values);
            }

            return new VoiceRegBag(keys);
        } else {
            return super.getVoiceRegBag();
        }
    }
}
