/*
 * Single-method callback receiving the FragmentManager and the Fragment attached to it.
 */
package app.fragment.host;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentLifecycleListener {
    void onFragmentAttached(FragmentManager fm, Fragment f);
}
