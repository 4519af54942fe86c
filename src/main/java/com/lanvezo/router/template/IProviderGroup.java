/*
 * Contract for route tables that add path-to-RouteMeta entries into the index map passed in.
 */
package com.lanvezo.router.template;

import com.lanvezo.router.model.RouteMeta;

import java.util.Map;

public interface IProviderGroup {
    void loadInto(Map<String, RouteMeta> providerIndex);
}
