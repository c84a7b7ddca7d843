// Stand-in for the Android support library's FragmentTransaction. Only Glide 3.7.0's support-fragment
// path names it, and this app never runs that path (it calls Glide.with(Activity)), so it is empty.
package android.support.v4.app;

public abstract class FragmentTransaction {
}
