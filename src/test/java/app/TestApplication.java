package app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The tests' application (robolectric.properties). Retrofit chooses its platform by java.vm.name
 * once per class loader: loaded here, before any test, as on a device ("Dalvik"), it hands every
 * callback to the main looper, where the app's callbacks expect to run.
 */
public class TestApplication extends Application {

    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestApplication.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Creates the manifest's content providers (ML Kit's start-up among them), as the platform does at start. */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // A test's application is a new process's: the view-model factory that keeps the
            // process's Application, and ML Kit's process-wide context, start empty.
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            for (java.lang.reflect.Field f : com.google.mlkit.common.sdkinternal.MlKitContext.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == com.google.mlkit.common.sdkinternal.MlKitContext.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(android.content.ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
