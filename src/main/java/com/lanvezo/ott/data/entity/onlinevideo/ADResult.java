/*
 * Wraps the ADCollection of one ad position.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * Reply of the ad service: the media resources of one ad position.
 */
public class ADResult {
    /**
     * Starts as a new ADCollection, so getItems returns null only after setItems(null).
     */
    private ADCollection Items = new ADCollection();

    public ADCollection getItems() {
        return Items;
    }

    public void setItems(ADCollection items) {
        Items = items;
    }

    @Override
    public String toString() {
        return "ADResult{" +
                "Items=" + Items +
                '}';
    }
}
