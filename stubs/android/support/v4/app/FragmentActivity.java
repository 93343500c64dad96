// Stand-in for the support library's android.support.v4.app.FragmentActivity, which Glide 3's
// Glide.with() overloads name; the app's activities are androidx ones, so none is this type.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
