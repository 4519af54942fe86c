/*
 * Wraps the list of Module entries; the list stays null until setApps assigns one.
 */
package com.lanvezo.ott.data.entity.module;

import java.util.List;

public class ModuleResult{
    private List<Module> Apps;

    public List<Module> getApps() {
        return Apps;
    }

    public void setApps(List<Module> apps) {
        Apps = apps;
    }
}
