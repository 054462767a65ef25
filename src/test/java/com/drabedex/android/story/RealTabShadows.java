/*
 * These shadow classes replace Robolectric's tab and SDK-sandbox shadows, so the tab screens run
 * their real framework code in tests.
 */
package com.drabedex.android.story;

import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabActivity / ShadowTabHost / ShadowTabSpec fake the tab machinery
 * (getTabHost() returns a new detached TabHost, addTab() only records the spec, no child activity is started).
 * These empty shadows replace them, so the real TabActivity / TabHost / LocalActivityManager code runs.
 */
public class RealTabShadows {
    /**
     * Extending ShadowActivityGroup keeps the shadow behaviour TabActivity gets as a subclass of
     * ActivityGroup.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    /**
     * An empty shadow leaves every TabSpec method to the framework.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** API 35 ActivityThread.performLaunchActivity asks the (unsupported) IPackageManager for the SDK sandbox package. */
    @Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @org.robolectric.annotation.Implementation
        protected static boolean isSdkSandboxActivityIntent(android.content.Context context, android.content.Intent intent) {
            // Returning false sends every launch down the ordinary activity path without asking
            // the package manager.
            return false;
        }
    }
}
