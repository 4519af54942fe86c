// Stand-in for the data binding runtime's DataBindingUtil (android.databinding): inflates a binding
// layout (or sets it as an activity's content) and returns the binding made for its root view.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    /**
     * The component handed to bindings when the caller gives none. The app has no instance
     * binding adapters, so no component class is generated and there is none.
     */
    private static final DataBindingComponent sDefaultComponent = null;

    private DataBindingUtil() {
    }

    /**
     * Always null, because this stub has no setDefaultComponent; the library lets that method
     * change the default.
     */
    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /**
     * Inflates layoutId and binds it. With attachToParent the new views go into parent and the
     * binding is made for them; returns null when layoutId is not a binding layout.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(bindingComponent, parent, startChildren, layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** Sets layoutId as the activity's content and returns the binding of its root view. */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(getDefaultComponent(), contentView, 0, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) DataBinderMapper.getDataBinder(bindingComponent, root, layoutId);
    }

    /** Binds the one view the layout added to parent after its first startChildren children. */
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent component,
            ViewGroup parent, int startChildren, int layoutId) {
        int added = parent.getChildCount() - startChildren;
        // The library binds several added roots together, as for a merge layout; this stub throws
        // instead.
        if (added != 1) {
            throw new IllegalStateException("Binding layout " + layoutId + " added " + added
                    + " root views; one is expected");
        }
        return bind(component, parent.getChildAt(startChildren), layoutId);
    }
}
