package com.rennenex.car.base;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric, which has no folder of native libraries for SoLoader: Robolectric
 * uses this class in place of BaseApplication ("Test" + its name).
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
