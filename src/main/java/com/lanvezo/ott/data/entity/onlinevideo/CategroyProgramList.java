/*
 * Public list of CategoryProgram entries that stays null until something assigns it.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

public class CategroyProgramList {
    public List<CategoryProgram> items;
}
