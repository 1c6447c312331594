package app;

import android.app.Application;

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
}
