package com.jalvotec.zhutuan;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.jalvotec.zhutuan.constant.MyApp;

import org.robolectric.Robolectric;

/**
 * The app's MyApp for tests. Robolectric calls onTerminate after every test, which Android never
 * does on a device; MyApp's onTerminate exits the process (System.exit), so it is left out here.
 * Android creates the manifest's content providers as the process starts, before onCreate;
 * Robolectric only when one is first asked for, so they are created here.
 */
public class TestApp extends MyApp {
	@Override
	public void onCreate() {
		try {
			for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
			}
		} catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void onTerminate() {
	}
}
