/*
 * Composite key of tab code, cell code and index, used as the key type of the index map passed to
 * bindData; equality and hashing both use all three fields.
 */
package com.lanvezo.ott.launcher.data.plugin;

public class PluginKeySet {
    public String tabCode = "";
    public String cellCode = "";
    public int index;

    public PluginKeySet(String tabCode, String cellCode, int index) {
        this.tabCode = tabCode;
        this.cellCode = cellCode;
        this.index = index;
    }

    @Override
    public int hashCode() {
        // Sums the two string hashes and the index, so keys that are equal by equals always hash
        // alike.
        return tabCode.hashCode() + cellCode.hashCode()
                + index;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null) {
            if (obj instanceof PluginKeySet) {
                PluginKeySet set = (PluginKeySet) obj;
                if (tabCode.equals(set.tabCode)
                        && set.index == index
                        && cellCode.equals(set.cellCode)) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces tab-cell-index; for example, codes home and c1 with index 2 give home-c1-2.
        sb.append(tabCode).append("-")
                .append(cellCode).append("-")
                .append(index);
        return sb.toString();
    }
}
