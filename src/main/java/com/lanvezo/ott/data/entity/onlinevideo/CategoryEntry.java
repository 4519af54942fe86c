/*
 * Holds the code and name of a first-level category, both null until set.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

/**
 * A first-level category entry (firstLevels of CategoryItem and ContainerResult).
 */
public class CategoryEntry implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints the code and name in quotes.
        return "CategoryEntry{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
