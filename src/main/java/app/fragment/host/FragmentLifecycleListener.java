package app.fragment.host;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

/**
 * One abstract method, so a lambda can implement it.
 */
public interface FragmentLifecycleListener {
    void onFragmentAttached(q_2 fm, Fragment f);
}
