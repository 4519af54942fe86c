// Generated code: this is the class Glide's annotation processor (com.github.bumptech.glide:compiler)
// would generate for com.lanvezo.ott.ui.utils.OttGlideModule; written by hand because the build runs no
// annotation processor. Glide loads it by reflection (Class.forName) when it first initialises.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.lanvezo.ott.ui.utils.GlideRequests;
import com.lanvezo.ott.ui.utils.OttGlideModule;
import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * The single OttGlideModule instance, built once in the constructor and used by every delegating
   * call below.
   */
  private final OttGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new OttGlideModule();
    // Guarded by Glide's own log tag, so the discovery messages appear only when that tag is
    // enabled at DEBUG.
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.lanvezo.ott.ui.utils.OttGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    // Only the app module receives applyOptions; the okhttp3 module takes part only through
    // registerComponents below.
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    // Library modules found on the classpath (the okhttp3 integration's @GlideModule) come first,
    // then the app module, as in the generated code.
    new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
    // Because it runs last, the app module can replace or add to what the okhttp3 module
    // registered.
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    // Delegated, so the app module's answer decides whether Glide also looks for modules in the
    // manifest.
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no module class is excluded.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // GlideApp casts Glide.with(..) to GlideRequests, so Glide must build its request managers
    // with this factory.
    return new GlideRequests.Factory();
  }
}
