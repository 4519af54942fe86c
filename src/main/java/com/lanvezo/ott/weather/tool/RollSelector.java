/*
 * Shows a ring of text views over a string list and styles the selected item differently. Each
 * time the view becomes visible it restarts one animation per item, chosen by rotating through the
 * animation array. The text handed back to callers is the item that was selected at that moment.
 */
package com.lanvezo.ott.weather.tool;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RollSelector extends LinearLayout
{
  private TextView[] tv;

  private String[] str;
  Animation[] animationDef;
  private int animationTime;
  private int selectedItem;
  int pointer;
  private int normalTextSize;
  private int selTextSize;
  private int normalTextColor;
  private int selTextColor;
  private int selBackGround;
  int centerItem;

  public void setSelString(String[] str)
  {
    this.str = str;
  }

  public void setSelItem(int sel)
  {
    this.selectedItem = sel;
  }

  /**
   * Both sides are trimmed before comparing, and the first match wins. When nothing matches, the
   * previous selection is kept.
   */
  public void setSelStr(String selstr)
  {
    for (int i = 0; i < this.str.length; i++)
    {
      if (this.str[i].trim().equals(selstr.trim()))
      {
        setSelItem(i);
        break;
      }
    }
  }

  public void setAnimationTime(int animationTime)
  {
    this.animationTime = animationTime;
  }

  /**
   * This reads pointer, not selectedItem. A choice made through setSelItem or setSelStr shows up
   * here only after the next visibility change copies it across.
   */
  public String getSelText()
  {
    return this.str[this.pointer].trim();
  }

  public void setBackground(int resId)
  {
    setBackgroundResource(resId);
  }

  protected RollSelector()
  {
    super(null);
  }

  protected void onVisibilityChanged(View changedView, int visibility)
  {
    this.pointer = this.selectedItem;
    // A value of 0 is View.VISIBLE. Any other visibility change only copies the selection and
    // passes the event on.
    if (visibility == 0)
    {
      for (int i = 0; i < this.tv.length; i++)
      {
      
        if (this.selectedItem == i)
        {
          this.tv[i].setBackgroundResource(this.selBackGround);
          this.tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.selTextSize);
          this.tv[i].setTextColor(this.selTextColor);
        }
        else
        {
          this.tv[i].setBackgroundResource(0);
          this.tv[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.normalTextSize);
          this.tv[i].setTextColor(this.normalTextColor);
        }
        // Both indices rotate. With three views, pointer 1 and centerItem 1: i = 0 animates view 1
        // with animation 0, i = 1 animates view 2 with animation 1, and i = 2 animates view 0 with
        // animation 2.
        this.tv[((this.pointer + i) % this.tv.length)].startAnimation(this.animationDef[((this.centerItem - 1 + i) % this.tv.length)]);
      }
      // The pointed-at item ends up opaque white over the selected color.
      this.tv[this.pointer].setTextColor(Color.WHITE);
    }
    super.onVisibilityChanged(changedView, visibility);
  }
}
