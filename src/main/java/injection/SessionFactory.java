/*
 * Builds ScanSession objects from three providers: a Context and two PreferenceStore instances.
 * Each get() call asks all three providers again and passes the values to newInstance, which
 * constructs a new ScanSession. Whether sessions are shared depends entirely on whoever holds this
 * factory, because it caches nothing.
 */
package injection;

import android.content.Context;

import app.storage.PreferenceStore;

public final class SessionFactory implements h0.b_2<ScanSession> {
    private final f4.a_2<Context> contextProvider;
    private final f4.a_2<PreferenceStore> firstStoreProvider;
    private final f4.a_2<PreferenceStore> secondStoreProvider;

    /**
     * Both stores share the type PreferenceStore, so only argument position keeps them apart.
     * Swapping them compiles without error but hands ScanSession the wrong store in each slot.
     */
    public SessionFactory(f4.a_2<Context> contextProvider, f4.a_2<PreferenceStore> firstStoreProvider,
                          f4.a_2<PreferenceStore> secondStoreProvider) {
        this.contextProvider = contextProvider;
        this.firstStoreProvider = firstStoreProvider;
        this.secondStoreProvider = secondStoreProvider;
    }

    public static SessionFactory create(f4.a_2<Context> contextProvider, f4.a_2<PreferenceStore> firstStoreProvider,
                                        f4.a_2<PreferenceStore> secondStoreProvider) {
        return new SessionFactory(contextProvider, firstStoreProvider, secondStoreProvider);
    }

    /**
     * Passes the stores through in the same order, first then second, to the ScanSession
     * constructor.
     */
    public static ScanSession newInstance(Context context, PreferenceStore firstStore,
                                          PreferenceStore secondStore) {
        return new ScanSession(context, firstStore, secondStore);
    }

    @Override
    public ScanSession get() {
        return newInstance(contextProvider.get(), firstStoreProvider.get(),
                secondStoreProvider.get());
    }
}
