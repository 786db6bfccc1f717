/*
 * Fragment that returns a view held in rootView instead of inflating one. onCreateView first
 * detaches that view from any earlier parent so it can be attached again, and returns null while
 * rootView is unset.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class CachedViewFragment extends Fragment {
    public int pageIndex;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reuse the cached view: detach it from its current root first
        if (null != rootView && null != rootView.getParent())
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
