/*
 * Stand-in of Google Play services' code scanner module, for local runs and tests only.
 * The scanner UI is a Play services module that can't run here. This shadow of
 * GmsBarcodeScanning (registered in robolectric.properties) lets the library build its own
 * client, so ML Kit's start-up runs as on a device, and hands the app that client with startScan
 * answered by the code a run gives it through scan(String): a barcode with that raw value, or a
 * cancelled scan when none was given. Every other call goes to the library's client.
 */
package stub.device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = GmsBarcodeScanning.class, isInAndroidSdk = false)
public class ShadowCodeScanner {

    private static String next;

    /** The code the next scan reads, as if the user pointed the camera at it. */
    public static void scan(String code) {
        next = code;
    }

    @Implementation
    protected static GmsBarcodeScanner getClient(Context context, GmsBarcodeScannerOptions options) {
        GmsBarcodeScanner client = reflector(Library.class).getClient(context, options);
        return (GmsBarcodeScanner) Proxy.newProxyInstance(ShadowCodeScanner.class.getClassLoader(),
                new Class<?>[]{GmsBarcodeScanner.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startScan")) {
                        String code = next;
                        next = null;
                        return code == null ? Tasks.forCanceled() : Tasks.forResult(new Barcode(barcode(code)));
                    }
                    try {
                        return method.invoke(client, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** A QR code holding the text. */
    private static BarcodeSource barcode(String code) {
        return (BarcodeSource) Proxy.newProxyInstance(ShadowCodeScanner.class.getClassLoader(),
                new Class<?>[]{BarcodeSource.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRawValue":
                        case "getDisplayValue":
                            return code;
                        case "getRawBytes":
                            return code.getBytes(StandardCharsets.UTF_8);
                        case "getFormat":
                            return Barcode.FORMAT_QR_CODE;
                        case "getValueType":
                            return Barcode.TYPE_TEXT;
                        default:
                            return null;
                    }
                });
    }

    @Resetter
    public static void reset() {
        next = null;
    }

    /** The library's own GmsBarcodeScanning. */
    @ForType(GmsBarcodeScanning.class)
    interface Library {
        @Static
        @Direct
        GmsBarcodeScanner getClient(Context context, GmsBarcodeScannerOptions options);
    }
}
