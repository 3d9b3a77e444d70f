/*
 * The Application that Robolectric runs the app in (robolectric.properties): it installs the
 * stand-in for the Android keystore before any screen opens.
 */
package stubs.robolectric;

import android.app.Application;

import java.security.Security;

public class RobolectricHostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
