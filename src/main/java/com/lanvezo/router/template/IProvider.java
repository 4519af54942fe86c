/*
 * Contract for providers the router builds once and starts with the application context.
 */
package com.lanvezo.router.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
