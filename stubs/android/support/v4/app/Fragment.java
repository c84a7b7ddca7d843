// Stand-in for the Android support library's Fragment, written for this app's calls: the tab pages
// override onCreateView/onDestroy/onDetach and use getActivity(), getResources() and
// requestPermissions() with its answer; Glide 3.7.0 extends it, so the lifecycle methods stay overridable.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;

    public Fragment() {
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public final Resources getResources() {
        // Unattached, this throws NullPointerException; the library's throws
        // IllegalStateException.
        return mActivity.getResources();
    }

    // The answer comes back to this fragment's onRequestPermissionsResult, through its activity.
    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
