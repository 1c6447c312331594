package ui.componentes;

import androidx.lifecycle.n_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.v_2;

import java.util.concurrent.atomic.AtomicBoolean;

// delivers each set value to observers only once
public class SingleEventLiveData<T> extends u_2<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    private void dispatchOnce(v_2 observer, Object value) {
        // compareAndSet clears the flag for the first observer to see it, so with several
        // observers only one gets each value.
        if (this.pending.compareAndSet(true, false)) {
            observer.a(value);
        }

    }

    @Override
    public void f(n_2 owner, v_2<? super T> observer) {
        SingleEventLiveData<T> liveData = this;
        super.f(owner, (value) -> liveData.dispatchOnce(observer, value));
    }

    @Override
    public void l(T value) {
        // The flag is set before delivery so the wrapped observer finds it pending. Resubscribing
        // after delivery receives nothing.
        this.pending.set(true);
        super.l(value);
    }
}
