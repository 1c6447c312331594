/*
 * Makes each set value reach at most one observer call. setValue raises a pending flag, and each
 * wrapped observer atomically clears the flag before delivering. A new subscription therefore does
 * not replay the last value, and with several observers only the first to run receives it.
 */
package ui.componentes;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// delivers each set value to observers only once
public class SingleEventLiveData<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    private void dispatchOnce(Observer<? super T> observer, T value) {
        if (this.pending.compareAndSet(true, false)) {
            observer.onChanged(value);
        }

    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        SingleEventLiveData<T> liveData = this;
        super.observe(owner, (value) -> liveData.dispatchOnce(observer, value));
    }

    @Override
    public void setValue(T value) {
        // Raised before super.setValue so that the dispatch it triggers sees the flag.
        this.pending.set(true);
        super.setValue(value);
    }
}
