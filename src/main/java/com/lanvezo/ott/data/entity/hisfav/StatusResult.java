/*
 * Wraps one Status read from the data field. The Status holds an item index, an offset, an item
 * code and a favorited flag.
 */
package com.lanvezo.ott.data.entity.hisfav;

public class StatusResult {

  private Status data;

  /**
   * Returns null when data was never populated.
   */
  public final Status getStatus() {
    return data;
  }

  public static final class Status {

    int itemIndex;
    long offset;
    String itemCode;
    boolean isFavorited;

    public int getItemIndex() {
      return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
      this.itemIndex = itemIndex;
    }

    public long getOffset() {
      return offset;
    }

    public void setOffset(long offset) {
      this.offset = offset;
    }

    /**
     * itemCode can be set here but has no getter in this class.
     */
    public void setItemCode(String itemCode) {
      this.itemCode = itemCode;
    }

    public boolean isFavorited() {
      return isFavorited;
    }

    public void setFavorited(boolean favorited) {
      isFavorited = favorited;
    }
  }

}
