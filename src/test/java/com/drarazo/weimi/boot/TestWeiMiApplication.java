package com.drarazo.weimi.boot;

import android.content.ContentProvider;

import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test starts it (robolectric.properties). The app's threads live on from one test
 * into the next, and Robolectric builds a provider that such a thread asks for between two tests
 * with no application or the old one, so its queries fail or reach the old test's database. Such
 * providers are dropped before each test and built again on first use.
 */
public class TestWeiMiApplication extends WeiMiApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		Map<String, ContentProvider> providers = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "providers");
		providers.values().removeIf(provider -> provider.getContext() != this);
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
