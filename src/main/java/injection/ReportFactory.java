/*
 * Builds ReportData objects from two providers. get() fetches a Context and a ScanSession from
 * them on every call and passes both to newInstance, so each call yields a new ReportData.
 */
package injection;

import android.content.Context;

public final class ReportFactory implements h0.b_2<ReportData> {
    private final f4.a_2<Context> contextProvider;
    private final f4.a_2<ScanSession> sessionProvider;

    public ReportFactory(f4.a_2<Context> contextProvider, f4.a_2<ScanSession> sessionProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
    }

    public static ReportFactory create(f4.a_2<Context> contextProvider,
                                       f4.a_2<ScanSession> sessionProvider) {
        return new ReportFactory(contextProvider, sessionProvider);
    }

    /**
     * The session arrives as Object and is cast, so passing anything other than a ScanSession
     * throws ClassCastException.
     */
    public static ReportData newInstance(Context context, Object session) {
        return new ReportData(context, (ScanSession) session);
    }

    @Override
    public ReportData get() {
        return newInstance(contextProvider.get(), sessionProvider.get());
    }
}
