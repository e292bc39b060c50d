/*
 * Runs CacheUtil's sign-car check through its states in one test: nothing cached, a saved model
 * before versions are known, a server version that matches, a newer one, then a resave. The
 * server's versions are faked by saving a VersionModel under BaseActivity.NewVersionModel and
 * raising the static IsGetVersion flag, so the flag has to be lowered after each test. In every
 * assertion, a true from NeedUpdateSignCar means the cache is usable.
 */
package com.rennenex.car.util;

import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.SignCarModel;
import com.rennenex.car.model.VersionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cache freshness rule: a cached model is usable when it exists and, once the content
 * versions were fetched, when it was saved with the version the server names.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    @After
    public void tearDown() {
        // IsGetVersion is static and outlives the test; left true, the next test would start with
        // versions already counted as fetched.
        BaseActivity.IsGetVersion = false;
    }

    private static SignCarModel signCar(String version) {
        return BaseApplication.gson.fromJson("{\"code\":200,\"data\":{\"version\":{\"version\":\"" + version
                + "\"},\"allsign\":[],\"hotsign\":[]}}", SignCarModel.class);
    }

    private static void serverVersions(String allSignVersion) {
        FileUtils.saveObject(BaseActivity.NewVersionModel, BaseApplication.gson.fromJson(
                "{\"code\":200,\"data\":{\"allSignVersion\":\"" + allSignVersion + "\"}}", VersionModel.class));
        BaseActivity.IsGetVersion = true;
    }

    @Test
    public void signCarCacheIsUsableOnlyWhenSavedWithTheServersVersion() {
        assertFalse("nothing cached", CacheUtil.NeedUpdateSignCar());
        CacheUtil.SaveSignCar(signCar("3"));
        assertTrue("cached, versions not fetched yet", CacheUtil.NeedUpdateSignCar());
        serverVersions("3");
        assertTrue("cached with the current version", CacheUtil.NeedUpdateSignCar());
        // With "3" cached and "4" on the server, the check gives false until a model saved with
        // "4" replaces the cached one.
        serverVersions("4");
        assertFalse("the server has a newer version", CacheUtil.NeedUpdateSignCar());
        CacheUtil.SaveSignCar(signCar("4"));
        assertTrue(CacheUtil.NeedUpdateSignCar());
    }
}
