/*
 * Resolves a path string to one shared IProvider instance per destination class. init must run
 * once first: it builds each class named in routerMap by reflection as an IProviderGroup and lets
 * it fill Warehouse.providersIndex with path-to-RouteMeta entries. navigation wraps the path in a
 * Postcard, and completion copies the matching RouteMeta destination onto it. The provider is then
 * taken from the Warehouse.providers cache, or built with its no-argument constructor, given the
 * application context and cached. Before init the index is empty, so no path finds a destination.
 */
package com.lanvezo.router;

import android.app.Application;
import android.content.Context;

import com.lanvezo.router.model.Postcard;
import com.lanvezo.router.model.RouteMeta;
import com.lanvezo.router.template.IProvider;
import com.lanvezo.router.template.IProviderGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 路由处理
 */
public class MyRouter {

    private final static String TAG = MyRouter.class.getSimpleName();

    private static final MyRouter ourInstance = new MyRouter();
    /**
     * Read and written only inside the synchronized init, so the table is loaded at most once.
     */
    private volatile static boolean hasInit = false;

    private Context mContext;

    //声明模块生成路由辅助类set类型容器
    private Set<String> routerMap = new HashSet<>();

    public static MyRouter getInstance() {
        return ourInstance;
    }

    private MyRouter() {
        // 注册路由表类
        routerMap.add("com.lanvezo.ott.throttle.ThrottleImplProvider");
    }

    /**
     * Later calls do nothing, even with another Application, so mContext keeps the first
     * application context.
     */
    public synchronized void init(Application application) {
        if (!hasInit) {
            mContext = application.getApplicationContext();
            // 配置路由表
            loadRouterMap();
            hasInit = true;
        }
    }

    public Object navigation(String path) {
        Postcard postcard = new Postcard(path);
        completion(postcard);

        // Unchecked cast: the destination is whatever class the RouteMeta registered for this
        // path.
        Class<? extends IProvider> destination = (Class<? extends IProvider>) postcard.getDestination();
        IProvider provider = Warehouse.providers.get(destination);
        if (provider == null) {
            Logger.d(TAG, "destination is null.");
            // If construction or init throws, the error is printed, nothing is cached and
            // navigation returns null.
            try {
                IProvider instance = destination.getConstructor().newInstance();
                instance.init(mContext);
                Warehouse.providers.put(destination, instance);
                provider = instance;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.d(TAG, "destination is not null.");
        }

        postcard.setProvider(provider);
        return postcard.getProvider();
    }

    private void loadRouterMap() {
        // Each table class loads on its own; a class that cannot be found or built is printed and
        // skipped, and the rest still load.
        for (String className : routerMap) {
            try {
                Class<?> clazz = Class.forName(className);
                IProviderGroup iProviderGroup = (IProviderGroup) clazz.getConstructor().newInstance();
                iProviderGroup.loadInto(Warehouse.providersIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void completion(Postcard postcard) {
        if (postcard != null && postcard.getPath() != null) {
            // Lookup is by exact path string; an unknown path leaves the Postcard without a
            // destination.
            RouteMeta routeMeta = Warehouse.providersIndex.get(postcard.getPath());
            if (routeMeta != null) {
                Logger.d(TAG, "completion routemeta not null.");
                postcard.setDestination(routeMeta.getDestination());
            } else {
                Logger.d(TAG, "completion routemeta is null.");
            }
        }
    }
}
