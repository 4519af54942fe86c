package com.lanvezo.router;

import com.lanvezo.router.model.RouteMeta;
import com.lanvezo.router.template.IProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Route tables shared by MyRouter and the generated IProviderGroup classes.
 */
public class Warehouse {
    /**
     * Provider class to its single initialised instance.
     */
    public static Map<Class, IProvider> providers = new HashMap<>();

    /**
     * Route path to its route meta, filled by IProviderGroup.loadInto.
     */
    public static Map<String, RouteMeta> providersIndex = new HashMap<>();
}
