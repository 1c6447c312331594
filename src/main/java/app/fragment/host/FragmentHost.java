/*
 * Subclasses supply view lookup by id and a readiness check; the deprecated instantiateFragment
 * passes its arguments straight to Fragment.instantiate.
 */
package app.fragment.host;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {
    public abstract View findViewById(int id);
    public abstract boolean isReady();
    @Deprecated
    public Fragment instantiateFragment(Context c, String className, Bundle args) {
        return Fragment.instantiate(c, className, args);
    }
}
