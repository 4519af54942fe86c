/*
 * Holds a favourite's item code, category code, title and uri as plain get/set properties with no
 * checks.
 */
package com.lanvezo.ott.data.entity.hisfav;

/**
 * A favourite as sent to the history/favourite service; History adds the play position.
 */
public class Favorite {
    /**
     * The fields have package access, so classes in this package can read and set them without the
     * accessors.
     */
    String itemCode;
    String categoryCode;
    String title;
    String uri;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Prints every field. Since each value sits inside quotes, a null shows as 'null'.
        return "Favorite{" +
                "itemCode='" + itemCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", title='" + title + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
