// Stand-in for the support library's android.support.v4.app.Fragment, which Glide 3's
// Glide.with() overloads name; the app's fragments are androidx ones, so none is this type.
package android.support.v4.app;

public class Fragment {
}
