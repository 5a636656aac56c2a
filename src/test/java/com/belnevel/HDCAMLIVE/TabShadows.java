/*
 * Four of these shadows declare no methods, so every call on TabHost, TabSpec, TabActivity and
 * ActivityGroup reaches framework code instead of Robolectric's recording shadows. Child replaces
 * ShadowActivity for every Activity but keeps all its other behaviour by extending it, and only
 * reroutes getParent. NoSdkSandbox answers the one framework check that would otherwise fail while
 * a tab starts.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabHost, TabSpec, TabActivity and ActivityGroup only record the
 * tabs and never start their activities. These shadows (robolectric.properties) replace them, so
 * the framework's real code runs MainActivity's tabs through its LocalActivityManager.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	/** A tab's activity has MainActivity as its parent (Robolectric's ShadowActivity keeps a parent of its own). */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected Activity getParent() {
			// Activity.attach sets mParent. LocalActivityManager passes the tab host activity as
			// the parent when it starts a tab, and an activity started on its own has null here.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/** A tab's activity is never a sandboxed SDK's (the real check asks a package service Robolectric lacks). */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Returning false sends every intent down the framework's ordinary activity path.
			return false;
		}
	}
}
