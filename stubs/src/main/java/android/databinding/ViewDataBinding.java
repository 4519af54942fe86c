// Stand-in for the data binding runtime's ViewDataBinding (android.databinding): the base of the
// generated layout bindings. It finds a layout's views (mapBindings), schedules and runs the
// binding's executeBindings after a change (requestRebind / executePendingBindings), and lets an
// included layout's binding run as part of the binding that includes it.
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    /** Tag prefix of a view whose slot is given by the number after it, e.g. "binding_3". */
    private static final String BINDING_TAG_PREFIX = "binding_";
    /** Tag prefix of a layout's root view, e.g. "layout/video_detail_header_0" (slot 0). */
    private static final String LAYOUT_TAG_PREFIX = "layout";

    /** The binding each bound root view belongs to. */
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<View, ViewDataBinding>();

    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    /** Number of observable fields the subclass tracks; this app's bindings observe none. */
    private final int mLocalFieldCount;
    /**
     * The library schedules rebinds with a Choreographer frame callback on API 16 and up; this
     * stub always posts to a main-looper Handler.
     */
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            // The library waits until the root view is attached to a window before rebinding; this
            // stub rebinds at once.
            executePendingBindings();
        }
    };
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    /** The binding of the layout that includes this one, or null. */
    private ViewDataBinding mContainingBinding;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
        mLocalFieldCount = localFieldCount;
    }

    /** Marks every expression of the layout dirty and schedules a rebind. */
    public abstract void invalidateAll();

    /** True while some change has not been applied to the views yet. */
    public abstract boolean hasPendingBindings();

    /** Applies the dirty expressions to the views. */
    protected abstract void executeBindings();

    /**
     * Sets the layout variable with this BR id; returns false when the layout has no such
     * variable. Layouts with variables override this.
     */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Called when an observed field of a variable changes; returns true when that needs a rebind.
     * Layouts that observe fields override this.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /** The outermost view of the layout. */
    public View getRoot() {
        return mRoot;
    }

    /**
     * Schedules executePendingBindings on the main thread (once, however often it is asked). The
     * binding of an included layout asks the binding that includes it instead.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mUIThreadHandler.post(mRebindRunnable);
    }

    /**
     * Applies pending changes now, on the calling (main) thread. For an included layout the whole
     * including binding runs, which runs this one in turn.
     */
    public void executePendingBindings() {
        if (mContainingBinding == null) {
            executeBindingsInternal();
        } else {
            mContainingBinding.executePendingBindings();
        }
    }

    private void executeBindingsInternal() {
        if (mIsExecutingPendingBindings) {
            // A change made while the views are being updated is applied in a later pass.
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        // No OnRebindCallback can observe or cancel this pass; the stub has none.
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /** Runs an included layout's binding from the including binding's executeBindings. */
    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Makes binding an included layout of this one: its rebinds then go through this binding. */
    protected void setContainedBinding(ViewDataBinding binding) {
        if (binding != null) {
            binding.mContainingBinding = this;
        }
    }

    /** Records this binding as the one of the given root view. */
    protected void setRootTag(View view) {
        // The library stores the binding in the root view's tag under R.id.dataBinding; this stub
        // keeps it in a weak map instead.
        synchronized (sBindings) {
            sBindings.put(view, this);
        }
    }

    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        synchronized (sBindings) {
            return sBindings.get(view);
        }
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    /**
     * Finds the layout's views under root and returns them by slot: the root (tag
     * "layout/<name>_<slot>") and each view tagged "binding_<slot>" take the slot in their tag; a
     * view with an id listed in viewsWithIds takes the slot mapped to that id; an included layout's
     * root (tag "layout/<name>_0") under a tagged parent is bound with its own binding, which takes
     * the slot given for it in includes. Views bound by another binding are left out.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view,
            Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        int indexInIncludes = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            int underscore = tag.lastIndexOf('_');
            if (underscore > 0 && isNumeric(tag, underscore + 1)) {
                int index = Integer.parseInt(tag.substring(underscore + 1));
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)
                && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
            int index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
            if (bindings[index] == null) {
                bindings[index] = view;
            }
            indexInIncludes = includes == null ? -1 : index;
            isBound = true;
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewGroup.getChildAt(i);
            boolean isInclude = false;
            if (indexInIncludes >= 0 && indexInIncludes < includes.layouts.length
                    && includes.layouts[indexInIncludes] != null
                    && child.getTag() instanceof String) {
                String childTag = (String) child.getTag();
                // Only includes with a single root are recognised here; the library also binds
                // includes of merge layouts.
                if (childTag.endsWith("_0") && childTag.startsWith("layout") && childTag.indexOf('/') > 0) {
                    String layoutName = childTag.substring(childTag.indexOf('/') + 1, childTag.length() - 2);
                    String[] layouts = includes.layouts[indexInIncludes];
                    // Each child's search starts again at the first listed layout, so a second
                    // include of the same layout lands on the first entry's filled slot. The
                    // library searches on from the last match.
                    for (int k = 0; k < layouts.length; k++) {
                        if (layoutName.equals(layouts[k])) {
                            int index = includes.indexes[indexInIncludes][k];
                            int layoutId = includes.layoutIds[indexInIncludes][k];
                            if (bindings[index] == null) {
                                bindings[index] = DataBindingUtil.bind(bindingComponent, child, layoutId);
                            }
                            isInclude = true;
                            break;
                        }
                    }
                }
            }
            if (!isInclude) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static boolean isNumeric(String s, int start) {
        if (start >= s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The layouts included by a binding's layout, per slot of the view that includes them. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        /**
         * The view in slot index includes these layouts (by name); each one's binding takes the
         * matching slot in includeIndexes and is made from the matching layout id.
         */
        public void setIncludes(int index, String[] layouts, int[] includeIndexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = includeIndexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
