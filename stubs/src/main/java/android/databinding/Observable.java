// Stand-in for the data binding runtime's Observable (android.databinding): an object whose
// properties report their changes to registered callbacks.
package android.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /** propertyId is the BR id of the changed property. */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
