/*
 * Renders each search result Item as a row of two text views. The first shows the title and person
 * name, with the title part at one text size and the name at another. The second shows the sub
 * type, the rating or the source, depending on the flags. When searching by title with keywords,
 * highLight colours keyword matches on a background thread and posts the text back. A per-call
 * token kept in the TextView tag lets only the latest request for a recycled row apply its text.
 * Focus changes switch marquee scrolling and selection on and off.
 */
package com.lanvezo.search.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.search.R;
import com.lanvezo.search.utils.UriForward;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends LinearPageAdapter<Item> implements View.OnFocusChangeListener {

    /**
     * Read by the highlight thread when it runs, not when it is started, so a later set before it
     * runs changes what is matched.
     */
    private String searchKeywords;
    private boolean search_by_title = true;
    private boolean show_SubType = false;
    /**
     * When true the second text shows the sub type or the rating; when false it shows the item's
     * source.
     */
    private boolean mIsHavaOneSouceData = true;

    public SearchResultAdapter(LinearPageParams params, List<Item> list) {
        super(params, list);
    }

    public void setSearchByTitle(boolean searchbytitle) {
        this.search_by_title = searchbytitle;
    }

    public void setShow_SubType(boolean show_SubType) {
        this.show_SubType = show_SubType;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = list.get(position);
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_video, null);
        }
        convertView.setFocusable(true);
        convertView.setOnFocusChangeListener(this);
        TextView titleText = (TextView) convertView.findViewById(R.id.name);
        TextView tvRatingLevel = (TextView) convertView.findViewById(R.id.rating_level);

        String mtitle = item.getTitle();
        String mPersonName = item.getPersonName();
        // The separator is the single full-width space U+3000, so title length + 1 covers the
        // title plus separator. For "Abc" and "Li" the text has length 6, the first span covers
        // 0–4 and the second 4–6. A null person name is appended as the text "null".
        String mTitleandPerson = mtitle + "　" + mPersonName;
        SpannableString mResulttext = new SpannableString(mTitleandPerson);

        //这里是分开设置字体的大小；其中titlelength +1 是加上一个空格
        mResulttext.setSpan(new AbsoluteSizeSpan(convertView.getResources().getDimensionPixelSize(R.dimen.t_point_5)), 0, mtitle.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mResulttext.setSpan(new AbsoluteSizeSpan(convertView.getResources().getDimensionPixelSize(R.dimen.t_4)), mtitle.length() + 1, mTitleandPerson.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The root view of item_video must implement IVoiceViewListener, or this cast throws;
        // voice control matches the row by its title.
        IVoiceViewListener v = (IVoiceViewListener) convertView;
        v.setVoiceTagName(mtitle);

        titleText.setText(mResulttext);
        // Clearing the token here makes any highlight still pending from an earlier bind of this
        // recycled view drop its result.
        titleText.setTag(R.id.name, null);
        // When the thread finishes, the row shows only the title with coloured matches, replacing
        // the sized title-and-name text.
        if (search_by_title && !TextUtils.isEmpty(searchKeywords)) {
            highLight(titleText, item.getTitle(), item.getSearchName());
        }

        if (mIsHavaOneSouceData) {
            if (show_SubType) {
                tvRatingLevel.setText(item.getSubType());
            } else {
                String rating;
                // A rating of exactly "0.0" is shown as blank rather than as a zero score.
                if (item.getRatinglevel().equals("0.0")) {
                    rating = "";
                } else {
                    rating = item.getRatinglevel();
                }
                tvRatingLevel.setText(rating);
            }
        } else {
            // An empty or null source falls back to the type_name_ott string.
            if (TextUtils.isEmpty(item.getSource())) {
                tvRatingLevel.setText(convertView.getContext().getResources().getString(R.string.type_name_ott));
            } else {
                tvRatingLevel.setText(item.getSource());
            }
        }
        // The separator is hidden under every tenth row and the last one. With 25 items, positions
        // 9, 19 and 24 hide it.
        if ((position + 1) % 10 == 0 || position == getCount() - 1) {
            convertView.findViewById(R.id.spreate_line).setVisibility(View.INVISIBLE);
        } else {
            convertView.findViewById(R.id.spreate_line).setVisibility(View.VISIBLE);
        }
        // The Item is kept as the row's tag so click handling can read the chosen result.
        convertView.setTag(item);
        return convertView;
    }

    private void highLight(final TextView tvTitle, final String title, final String letter) {
        // A fresh object each call, compared by identity, so only this call's result can match the
        // tag later.
        final Object token = new Object();
        tvTitle.setTag(R.id.name, token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String _key = searchKeywords;

                    // With no keyword or no search name, the plain title is posted instead.
                    if (_key == null || _key.equals("") || letter == null || letter.equals("")) {
                        setTextIfCurrent(tvTitle, token, title);
                        return;
                    }
                    // The keyword is used as a case-insensitive regular expression. If it does not
                    // compile, the exception is caught and printed, and the row keeps the text set
                    // in getView.
                    Pattern p = Pattern.compile(_key, Pattern.CASE_INSENSITIVE);
                    Matcher m;
                    // A Chinese keyword is matched against the title. Any other keyword is matched
                    // against the search name, and those match offsets are applied at the same
                    // positions in the title.
                    if (isChinese(_key)) {
                        m = p.matcher(title);
                    } else {
                        m = p.matcher(letter);
                    }
                    SpannableStringBuilder spannable = new SpannableStringBuilder(title);
                    while (m.find()) {
                        CharacterStyle color = null;
                        // Matches are red normally, or the gray-mode colour when UriForward
                        // reports the gray flag.
                        if (!UriForward.isGrayFlag()) {
                            color = new ForegroundColorSpan(tvTitle.getContext().getResources().getColor(R.color.c_ff0000));
                        } else {
                            color = new ForegroundColorSpan(tvTitle.getContext().getResources().getColor(R.color.whole_background_color_gray));
                        }
                        spannable.setSpan(color, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setTextIfCurrent(tvTitle, token, spannable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The text is applied on the UI thread through post, and only while the tag still holds this
     * exact token.
     */
    private static void setTextIfCurrent(final TextView tv, final Object token, final CharSequence text) {
        tv.post(new Runnable() {
            @Override
            public void run() {
                if (tv.getTag(R.id.name) == token) {
                    tv.setText(text);
                }
            }
        });
    }

    public boolean isChinese(String chineseContent) {
        if (chineseContent == null) {
            return false;
        }
        // True for one or more characters in U+4E00–U+9FA5, optionally followed by digits 1–9.
        // "周杰伦2" is true, while "abc" and "中0" are false.
        if (chineseContent.matches("[\\u4e00-\\u9fa5]+[1-9]*")) {
            return true;
        }
        return false;
    }

    public void setIsHavaOneSouceData(boolean isHavaOneSouceData) {
        this.mIsHavaOneSouceData = isHavaOneSouceData;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        TextView mTextView = (TextView) view.findViewById(R.id.name);
        if (b) {
            // A repeat limit of -1 makes the marquee repeat without end. Selecting the row also
            // selects its children, which lets the title marquee scroll while focused.
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTextView.setMarqueeRepeatLimit(-1);
            }

            view.setSelected(true);
        } else {
            // On losing focus, marquee devices switch back to an end ellipsis and stop repeating.
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee()) {
                mTextView.setEllipsize(TextUtils.TruncateAt.END);
                mTextView.setMarqueeRepeatLimit(0);
            }

            view.setSelected(false);
        }

    }
}
