// Stand-in for the data binding runtime's TextViewBindingAdapter (android.databinding.adapters): the
// setter a binding uses for android:text, which leaves the view alone when the text is unchanged so
// that its selection and layout are kept.
package android.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && (oldText == null || oldText.length() == 0))) {
            return;
        }
        // Plain text whose characters match a Spanned old text is still set here; the library
        // skips it.
        if (text instanceof Spanned) {
            // Same characters with other spans is still a change.
            if (text.equals(oldText)) {
                return;
            }
        } else if (!(oldText instanceof Spanned) && TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
