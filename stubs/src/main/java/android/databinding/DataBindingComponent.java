// Stand-in for the app-generated DataBindingComponent (android.databinding). The data binding
// compiler gives it one getter per class of instance (non-static) binding adapters; this app's
// binding adapters are all static, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
