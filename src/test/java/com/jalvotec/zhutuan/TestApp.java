package com.jalvotec.zhutuan;

import com.jalvotec.zhutuan.constant.MyApp;

/**
 * The app's MyApp for tests. Robolectric calls onTerminate after every test, which Android never
 * does on a device; MyApp's onTerminate exits the process (System.exit), so it is left out here.
 */
public class TestApp extends MyApp {
	@Override
	public void onTerminate() {
	}
}
