/*
 * Renders the top-level category strip as centered TextViews, each showing a category name and
 * tagged with its CategoryEntry. The selected row takes the base adapter's
 * topicCategoryListSelectedId so other views can point focus at it. Every row sends right and down
 * focus to the base adapter's configured ids. A per-row key listener moves left focus to the
 * previous child and consumes right presses on the last row.
 */
package com.lanvezo.online.adapter;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;

public class FirstLevelCategoryAdapter extends SubListTitleAdapter<CategoryEntry> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_first_level_category, null);
        }

        // Any id left over from a recycled selected row is cleared before the selection check
        // below decides again.
        convertView.setId(View.NO_ID);
        convertView.setFocusable(true);
        convertView.setFocusableInTouchMode(true);

        TextView categoryTitle = (TextView)convertView;

        CategoryEntry category = ts.get(position);
        String categoryName = category.getName();
        categoryTitle.setGravity(Gravity.CENTER);
        categoryTitle.setText(categoryName);
        convertView.setTag(category);

        // Only the row at selectedPosition receives the selected id and color; other rows also
        // lose any compound drawables.
        if (position == this.selectedPosition) {
            convertView.setId(topicCategoryListSelectedId);
            parent.getContext().getResources();
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.category_selected));
        } else {
            convertView.setId(View.NO_ID);
            categoryTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            categoryTitle.setTextColor(parent.getContext().getResources().getColor(R.color.category_unselected));
        }
        convertView.setNextFocusRightId(this.rightFocusId);
        convertView.setNextFocusDownId(this.downFocusId);
        convertView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean result = false;
                if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN && position > 0) {
                    // The neighbour is looked up by child index position-1 in the parent, and the
                    // key is consumed once focus is requested.
                    View leftView = parent.getChildAt(position-1);
                    leftView.requestFocus();
                    result = true;
                } else if (position == getCount() -1 &&
                        keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    result = true;
                }
                return result;
            }
        });
        return convertView;
    }

    @Override
    public void setSelectedItem(Object t) {
        // Objects that are not CategoryEntry are ignored; for an entry not in the list, indexOf
        // yields -1.
        if(t instanceof CategoryEntry){
            this.setSlectedPosition(this.ts.indexOf(t));
        }

    }
}
