/*
 * Keeps server data models on disk through FileUtils, each under a fixed string key held in the
 * static fields, and records version strings for four of them in the SharedPreferences file
 * cacheutil. CacheUtilinit must run before any method that touches mpreferences: the NeedUpdate
 * checks, the four versioned saves and the boolean helpers. A NeedUpdate method returns true only
 * when a cached copy exists and, if IsGetVersion is set, the stored version equals the latest one,
 * so true means the cache can be used. The versioned saves write the object and then its version,
 * which the matching check later compares; every other Save and Get pair just writes and reads an
 * object.
 */
package com.rennenex.car.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.model.HomeOtherModel;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.model.HomeVideoModel;
import com.rennenex.car.model.LiveShowModel;
import com.rennenex.car.model.NavigationModel;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.model.SignCarModel;
import com.rennenex.car.model.VersionModel;
import com.rennenex.car.model.WelcomeGuideModel;

public class CacheUtil {

    /**
     * Null until CacheUtilinit assigns it; every method that reads or edits preferences needs that
     * call first.
     */
    public static SharedPreferences mpreferences;

    /**
     * FileUtils keys: a Get and its Save must use the same field, and two fields with the same
     * value would overwrite each other's data.
     */
    private static String carconfigmodel = "carconfigmodel";
    private static String signcarmodel = "signmodel";
    private static String netshowmodel = "netshowmodel";
    private static String netcafelistmodel = "netcafelistmodel";
    private static String home_top_model = "hometopmodel";
    private static String home_fourmodel_industry = "industrymodel";
    private static String home_fourmodel_newCar = "newCarmodel";
    private static String home_fourmodel_guide = "guidemodel";
    private static String home_fourmodel_evaluation = "evaluationmodel";
    private static String home_video = "videomodel";
    //欢迎页模型
    private static String welcome_data = "welcomedata";
    private static String navigation = "navigationmodel";
    private static String home_fourmodel_useCar = "useCarmodel";
    private static String home_fourmodel_culture = "culturemodel";
    private static String home_fourmodel_travel = "travelmodel";
    private static String home_fourmodel_technology = "technologymodel";
    private static String home_fourmodel_market = "marketmodel";
    private static String home_liveshow = "liveshow";


    public static void CacheUtilinit() {
        // Depends on BaseApplication.mContext already being set; MODE_PRIVATE keeps the file to
        // this app.
        mpreferences = BaseApplication.mContext.getSharedPreferences("cacheutil", Context.MODE_PRIVATE);
    }

    /**
     * @return 车型配置缓存是否存在且为最新版本
     */
    public static boolean NeedUpdateCarConfig() {
        // Example: with IsGetVersion true, a stored version of 3 and a latest of 4, the method
        // returns false at once; with both 4 it falls through and returns true only if a car
        // config object is cached. With IsGetVersion false, only the existence check applies.
        boolean flg = false;
        if (BaseActivity.IsGetVersion) {
            // Precondition: whenever IsGetVersion is true, a version model must be stored under
            // BaseActivity.NewVersionModel, because getData() is called on it directly.
            VersionModel model = (VersionModel) FileUtils.getObject(BaseActivity.NewVersionModel);
            // The empty default means that before the first SaveCarConfig any non-empty latest
            // version counts as a mismatch.
            String version = mpreferences.getString("carconfignversion", "");
            // If the version model has no data, the comparison is skipped and only the existence
            // of the cached object decides.
            if (model.getData() != null) {
                if (!version.equals(model.getData().getSolrConfigVersionNew())) {
                    return false;
                }
            }
        }

        if (FileUtils.getObject(carconfigmodel) != null) {
            flg = true;
        }
        return flg;
    }

    /**
     * @return 签到车缓存是否存在且为最新版本
     */
    public static boolean NeedUpdateSignCar() {
        // Same rule as NeedUpdateCarConfig, comparing the signcarversion entry with
        // getAllSignVersion of the latest version data.
        boolean flg = false;

        if (BaseActivity.IsGetVersion) {
            VersionModel model = (VersionModel) FileUtils.getObject(BaseActivity.NewVersionModel);
            String version = mpreferences.getString("signcarversion", "");
            if (model.getData() != null) {
                if (!version.equals(model.getData().getAllSignVersion())) {
                    return false;
                }
            }
        }

        if (FileUtils.getObject(signcarmodel) != null) {
            flg = true;
        }

        return flg;
    }

    /**
     * @return 导航缓存是否存在且为最新版本
     */
    public static boolean NeedUpdateNavigation() {
        // Same rule, comparing navigationversion with getNavigationVersion and then checking for
        // the navigation object.
        boolean flg = false;

        if (BaseActivity.IsGetVersion) {
            VersionModel model = (VersionModel) FileUtils.getObject(BaseActivity.NewVersionModel);
            String version = mpreferences.getString("navigationversion", "");
            if (model.getData() != null) {
                if (!version.equals(model.getData().getNavigationVersion())) {
                    return false;
                }
            }
        }

        if (FileUtils.getObject(navigation) != null) {
            flg = true;
        }

        return flg;
    }

    /**
     * Same rule for the net cafe home data: netshowversion against getWkVersion, then the
     * netshowmodel object. The list stored by SaveNetListShow plays no part in this check.
     */
    public static boolean NeedUpdateNetCafe() {
        boolean flg = false;
        if (BaseActivity.IsGetVersion) {
            VersionModel model = (VersionModel) FileUtils.getObject(BaseActivity.NewVersionModel);
            String version = mpreferences.getString("netshowversion", "");
            if (model.getData() != null) {
                if (!version.equals(model.getData().getWkVersion())) {
                    return false;
                }
            }
        }

        if (FileUtils.getObject(netshowmodel) != null) {
            flg = true;
        }

        return flg;
    }

    /**
     * 获取导航模型
     */
    public static NavigationModel GetNavigationModel() {
        return (NavigationModel) FileUtils.getObject(navigation);
    }

    /**
     * 保存导航模型
     */
    public static void SaveNavigationModel(NavigationModel model) {
        // The object is written before its version, and both steps use the model, so the model and
        // its data must not be null.
        FileUtils.saveObject(navigation, model);
        SharedPreferences.Editor editor = mpreferences.edit();
        editor.putString("navigationversion", model.getData().getVersion());
        // commit() writes synchronously, so a NeedUpdate check right after this call already sees
        // the new version.
        editor.commit();
    }


    /**
     * @return 车型配置
     */
    public static CarConfigModel GetCarConfig() {
        return (CarConfigModel) FileUtils.getObject(carconfigmodel);
    }


    /**
     * 保存车型配置
     */
    public static void SaveCarConfig(CarConfigModel model) {
        FileUtils.saveObject(carconfigmodel, model);
        SharedPreferences.Editor editor = mpreferences.edit();
        // Stored under carconfignversion, the same key NeedUpdateCarConfig reads.
        editor.putString("carconfignversion", model.getData().getVersion());
        editor.commit();
    }

    /**
     * @return 签到车
     */
    public static SignCarModel GetSignCar() {
        return (SignCarModel) FileUtils.getObject(signcarmodel);
    }

    /**
     * 保存签到车
     */
    public static void SaveSignCar(SignCarModel model) {
        FileUtils.saveObject(signcarmodel, model);
        SharedPreferences.Editor editor = mpreferences.edit();
        // The sign-car version sits one level deeper, in the version object inside the data.
        editor.putString("signcarversion", model.getData().getVersion().getVersion());
        editor.commit();
    }

    /**
     * @return 网吧首页数据
     */
    public static NetShowModel GetNetShowModel() {
        return (NetShowModel) FileUtils.getObject(netshowmodel);
    }


    /**
     * 保存网吧首页数据
     */
    public static void SaveNetShow(NetShowModel model) {
        FileUtils.saveObject(netshowmodel, model);
        SharedPreferences.Editor editor = mpreferences.edit();
        editor.putString("netshowversion", model.getData().getVersion());
        editor.commit();
    }

    /**
     * @return 网吧列表
     */
    public static NetShowModel GetNetShowListModel() {
        return (NetShowModel) FileUtils.getObject(netcafelistmodel);
    }


    /**
     * 保存网吧列表
     */
    public static void SaveNetListShow(NetShowModel model) {
        // No version is stored for the list, so no check here can tell when it is out of date.
        FileUtils.saveObject(netcafelistmodel, model);
    }

    /**
     * @return 首页顶部轮播模型
     */
    public static HomeTopModel GetHomeTopModel() {
        return (HomeTopModel) FileUtils.getObject(home_top_model);
    }

    /**
     * 保存首页顶部轮播模型
     */
    public static void SaveHomeTopModel(HomeTopModel model) {
        FileUtils.saveObject(home_top_model, model);
    }


    /**
     * @return home_fourmodel_industry
     */
    public static HomeOtherModel GetHome_fourmodel_industry() {
        // The nine HomeOtherModel categories share one type and differ only by key; each Get pairs
        // with the Save that names the same field.
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_industry);
    }

    /**
     * home_fourmodel_industry
     */
    public static void SaveHome_fourmodel_industry(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_industry, model);
    }

    /**
     * @return home_fourmodel_newCarModel
     */
    public static HomeOtherModel Gethome_fourmodel_newCarModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_newCar);
    }

    /**
     * home_fourmodel_newCarModel
     */
    public static void Savehome_fourmodel_newCarModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_newCar, model);
    }


    /**
     * @return home_fourmodel_guideModel
     */
    public static HomeOtherModel Gethome_fourmodel_guideModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_guide);
    }

    /**
     * home_fourmodel_guideModel
     */
    public static void Savehome_fourmodel_guideModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_guide, model);
    }

    /**
     * @return home_fourmodel_evaluationModel
     */
    public static HomeOtherModel Gethome_fourmodel_evaluationModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_evaluation);
    }


    /**
     * @return home_fourmodel_useCarModel
     */
    public static HomeOtherModel Gethome_fourmodel_useCarModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_useCar);
    }

    /**
     * home_fourmodel_usCarModel
     */
    public static void Savehome_fourmodel_usCarModel(HomeOtherModel model) {
        // Writes the useCar key, so Gethome_fourmodel_useCarModel reads what this saves.
        FileUtils.saveObject(home_fourmodel_useCar, model);
    }

    /**
     * @return home_fourmodel_cultureModel
     */
    public static HomeOtherModel Gethome_fourmodel_cultureModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_culture);
    }

    /**
     * home_fourmodel_cultureModel
     */
    public static void Savehome_fourmodel_cultureModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_culture, model);
    }

    /**
     * @return home_fourmodel_travelModel
     */
    public static HomeOtherModel Gethome_fourmodel_travelModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_travel);
    }

    /**
     * home_fourmodel_travelModel
     */
    public static void Savehome_fourmodel_travelModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_travel, model);
    }

    /**
     * home_fourmodel_technologyModel
     */
    public static void Savehome_fourmodel_technologyModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_technology, model);
    }

    /**
     * @return home_fourmodel_technologyModel
     */
    public static HomeOtherModel Gethome_fourmodel_technologyModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_technology);
    }

    /**
     * home_fourmodel_marketModel
     */
    public static void Savehome_fourmodel_marketModel(HomeOtherModel model) {
        FileUtils.saveObject(home_fourmodel_market, model);
    }

    /**
     * @return home_fourmodel_marketModel
     */
    public static HomeOtherModel Gethome_fourmodel_marketModel() {
        return (HomeOtherModel) FileUtils.getObject(home_fourmodel_market);
    }

    /**
     * home_fourmodel_evaluationModel
     */
    public static void Savehome_fourmodel_evaluationModel(HomeOtherModel model) {
        // Pairs with Gethome_fourmodel_evaluationModel through the same key.
        FileUtils.saveObject(home_fourmodel_evaluation, model);
    }

    /**
     * @return HomeVideoModel
     */
    public static HomeVideoModel GetHomeVideoModel() {
        return (HomeVideoModel) FileUtils.getObject(home_video);
    }

    /**
     * HomeVideoModel
     */
    public static void SaveHomeVideoModel(HomeVideoModel model) {
        FileUtils.saveObject(home_video, model);
    }

    public static boolean getBoolean_SP(final String key, final boolean defaultValue) {
        // Boolean flags live in the same cacheutil file as the version strings, so a flag key must
        // not reuse one of those names.
        return mpreferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean_SP(final String key, final boolean value) {
        // commit() makes the value readable at once through getBoolean_SP.
        mpreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * WelcomeGuideModel
     */
    public static void Savehome_WelcomeGuideModel(WelcomeGuideModel model) {
        FileUtils.saveObject(welcome_data, model);
    }

    /**
     * @return WelcomeGuideModel
     */
    public static WelcomeGuideModel GetWelcomeGuideModel() {
        return (WelcomeGuideModel) FileUtils.getObject(welcome_data);
    }

    /**
     * 保存生活秀模型
     */
    public static void SaveLiveShowModel(LiveShowModel model) {
        FileUtils.saveObject(home_liveshow, model);
    }

    /**
     * @return 生活秀模型
     */
    public static LiveShowModel GetLiveShowModel() {
        return (LiveShowModel) FileUtils.getObject(home_liveshow);
    }
}
