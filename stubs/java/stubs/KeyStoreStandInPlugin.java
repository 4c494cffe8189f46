package stubs;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric hook (found through META-INF/services): installs the Android Keystore stand-in
 * before each test's application is created, so the settings store can open its encrypted prefs.
 */
public final class KeyStoreStandInPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        AndroidKeyStoreStandIn.register();
    }
}
