// Stand-in for the app-generated DataBinderMapper (android.databinding), which maps a binding
// layout to its generated binding class. This one finds the class by the layout's name, as the data
// binding compiler names it ("video_detail_header" -> VideoDetailHeaderBinding) in the app's
// databinding package, and calls its static bind(View, DataBindingComponent).
package android.databinding;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Unlike the generated mapper, which switches on layoutId over a fixed list of layouts, this stub
 * finds the binding class by reflection from the layout name in the root's tag. It falls back to
 * layoutId's resource name only when the tag gives none.
 */
class DataBinderMapper {
    /** Packages that hold the app's generated binding classes. */
    private static final String[] BINDING_PACKAGES = {"com.lanvezo.online.databinding"};

    private DataBinderMapper() {
    }

    /**
     * The binding for a root view inflated from layoutId, or null when the layout has no binding
     * class. The root's tag ("layout/<name>_0") names the layout; without it the layout id's
     * resource name is used.
     */
    static ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String layoutName = null;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String s = (String) tag;
            int slash = s.indexOf('/');
            if (s.startsWith("layout") && slash > 0 && s.endsWith("_0")) {
                layoutName = s.substring(slash + 1, s.length() - 2);
            }
        }
        if (layoutName == null) {
            try {
                layoutName = view.getResources().getResourceEntryName(layoutId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
        Class<?> bindingClass = findBindingClass(layoutName);
        if (bindingClass == null) {
            return null;
        }
        if (!(tag instanceof String)) {
            throw new RuntimeException("view must have a tag: binding layout " + layoutName);
        }
        try {
            Method bind = bindingClass.getMethod("bind", View.class, DataBindingComponent.class);
            return (ViewDataBinding) bind.invoke(null, view, bindingComponent);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(bindingClass.getName() + " has no bind(View, DataBindingComponent)", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static Class<?> findBindingClass(String layoutName) {
        String simpleName = toClassName(layoutName) + "Binding";
        for (String pkg : BINDING_PACKAGES) {
            try {
                Class<?> c = Class.forName(pkg + "." + simpleName, true, DataBinderMapper.class.getClassLoader());
                if (ViewDataBinding.class.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    /** "video_detail_header" -> "VideoDetailHeader". */
    private static String toClassName(String layoutName) {
        StringBuilder sb = new StringBuilder(layoutName.length());
        boolean upper = true;
        for (int i = 0; i < layoutName.length(); i++) {
            char c = layoutName.charAt(i);
            if (c == '_') {
                upper = true;
            } else if (upper) {
                sb.append(Character.toUpperCase(c));
                upper = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
