/*
 * Registers ThrottleImpl as the router provider for path "/service/throttle", writing into
 * Warehouse.providersIndex rather than into the map argument.
 */
package com.lanvezo.ott.throttle;

import com.lanvezo.router.Warehouse;
import com.lanvezo.router.model.RouteMeta;
import com.lanvezo.router.template.IProviderGroup;

import java.util.Map;

public class ThrottleImplProvider implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        Warehouse.providersIndex.put("/service/throttle", RouteMeta.build("/service/throttle", ThrottleImpl.class));
    }
}
