/*
 * A named list of GenericLayoutItem entries; toString prints only the name and leaves the layout
 * list out.
 */
package com.lanvezo.ott.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GenericSubjectItem<T> implements Serializable {
    private static final long serialVersionUID = 2L;
    public String name;
    public ArrayList<GenericLayoutItem<T>> data;

    @Override
    public String toString() {
        String ret = "\nGenericSubjectItem: ";
        ret += "name=" + name;
        ret += "\n";
        return ret;
    }
}
