/*
 * Sends the app's form-POST and query-string GET requests through one shared Volley queue backed
 * by a thread-safe Apache HTTP client, and turns JSON replies into model objects. init must run
 * before any request, because both execute methods add straight to the static requestQueue. Each
 * request adds a User-Agent carrying the app version code and a session cookie through
 * BaseApplication, and passes reply headers to BaseApplication.checkSessionCookie. It then hands
 * the caller's HttpRequestListener either the body or a NetworkErrorCode. An HTTP 599 reply makes
 * GetInfo fetch a new session id, registering the device first through GetModelInfo when no user
 * id is stored. Each getXxx parser returns null instead of throwing when the JSON cannot be read.
 */
package com.rennenex.car.httputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.model.AAATestModel;
import com.rennenex.car.model.APPVersionModel;
import com.rennenex.car.model.ActivityModel;
import com.rennenex.car.model.ArticledModel;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.BaseMessageModel2;
import com.rennenex.car.model.BaseMessageModel3;
import com.rennenex.car.model.BindOherModel;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.model.CheckBindModel;
import com.rennenex.car.model.CollectionBseriesModel;
import com.rennenex.car.model.CollectionModel;
import com.rennenex.car.model.CollectionPriseModel;
import com.rennenex.car.model.CommenListModel;
import com.rennenex.car.model.CommentDetailModel;
import com.rennenex.car.model.FilterCarDetail;
import com.rennenex.car.model.FocusCommentModel;
import com.rennenex.car.model.HomeOtherModel;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.model.HomeVideoColumn;
import com.rennenex.car.model.HomeVideoModel;
import com.rennenex.car.model.InqueryPriceModel;
import com.rennenex.car.model.LiveShowModel;
import com.rennenex.car.model.MoreLiveShowModel;
import com.rennenex.car.model.MyNewsModel;
import com.rennenex.car.model.NavigationModel;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.model.NewcarModel;
import com.rennenex.car.model.NewsNumModel;
import com.rennenex.car.model.OtherLoginModel;
import com.rennenex.car.model.SearchBseriesModel;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.model.SearchVideoModel;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.model.SignCarDetailModel;
import com.rennenex.car.model.SignCarModel;
import com.rennenex.car.model.SystemNewsModel;
import com.rennenex.car.model.VersionModel;
import com.rennenex.car.model.WelcomeGuideModel;
import com.rennenex.car.util.UserUtils;
import com.orhanobut.logger.Logger;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.packageutils.PackageUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Every member that requests use is static, so one queue, one stack and one client serve the whole
 * process; the instance field is not read by the shown methods.
 */
public class HttpUtils {

    /**
     * Volley network stack wrapping mHttpClient; set only by init, and the queue keeps its own
     * reference to it.
     */
    private static HttpClientStack httpClientStack;

    private static final String TAG = "HttpUtils";

    /**
     * Null until init runs; executePost and executeGet call add on it directly, so a request made
     * before init fails with a NullPointerException rather than the IllegalStateException that
     * getRequestQueue throws.
     */
    private static RequestQueue requestQueue;

    private Context mContext;

    /**
     * The order matters: the stack needs the client and the queue needs the stack. A second call
     * builds and starts a new queue; the old one is not stopped, so requests already added to it
     * are still served there.
     */
    public static void init(final Context context) {
        mHttpClient = HttpUtils.getThreadSafeClient();
        httpClientStack = new HttpClientStack(mHttpClient);
        requestQueue = Volley.newRequestQueue(context, httpClientStack);

    }
    /**
     * Declared after init but static, so init can assign it regardless of position; it holds the
     * client that getThreadSafeClient builds.
     */
    private static AbstractHttpClient mHttpClient;

    /**
     * Lets other code add its own requests to the same queue, and fails loudly instead of
     * returning null when init has not run.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }


    /**
     * Posts params as a form body. The listener is called on the thread Volley delivers to, which
     * is the main looper by default. A 599 status also starts a new session request through
     * GetInfo, unless the request was itself the session or device request.
     */
    public static void executePost(final Context context, final String api, final HashMap<String, String> params,
                                   final HttpRequestListener listener) {
        // StringRequest decodes the body with the charset named in the reply's Content-Type
        // header, falling back to Volley's default when none is given.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null body is reported with the same code as a transport failure, so
                        // callers cannot tell the two cases apart.
                        if (response!=null) {
                            listener.onSuccess(response);
                        }else{
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley leaves networkResponse null when no HTTP reply arrived, for example after
                // a timeout or with no connection. That case, and any status other than 599, all
                // map to NET_CONNECTION_ERROR.
                if (error.networkResponse!=null) {
                    if (error.networkResponse.statusCode==599) {
                        // GetInfo sends its own POST through this method. If that POST also gets a
                        // 599, no other GetInfo starts, or the two would call each other without end.
                        if (!api.equals(Constants.GET_SESSION) && !api.equals(Constants.USER_GET_DEVICE)) {
                            GetInfo();
                        }
                        // The caller's failure is reported whether or not a session request was
                        // started. The original request is not sent again here, so the caller must
                        // repeat it once the new session is stored.
                        listener.onFailure(NetworkErrorCode.NO_SERVER_SESSIONID.getCode(), NetworkErrorCode.NO_SERVER_SESSIONID.getDescription());
                    }else {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());

                    }
                }else{
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Precondition: params must be non-null, since the log call dereferences it before
                // Volley encodes the map into the form body.
                Logger.d(api + ": " + params.toString());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse (
                    NetworkResponse response) {
                        // Runs on a Volley network thread before delivery, so the reply's headers
                        // reach BaseApplication.checkSessionCookie before the listener sees the
                        // body.
                        BaseApplication.checkSessionCookie(response.headers);
                return super.parseNetworkResponse(response);
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base Request returns an immutable empty map; replacing it with a
                // HashMap is what lets the puts below work instead of throwing
                // UnsupportedOperationException.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                        || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                // With an app version code of 25, for example, the header value becomes
                // "INA_APP;VersionCode=25".
                headers.put("User-Agent","INA_APP;VersionCode="+PackageUtils.getInstance(context).getMyApplicationVersionCode());
                // The cookie is added when Volley asks for headers at send time, not when the
                // request object is built, so a session stored meanwhile is used.
                BaseApplication.addSessionCookie(headers);
                return headers;
            }
        };

        // First attempt times out after 5000 ms and one retry is allowed. With the default backoff
        // multiplier of 1, the retry timeout is 5000 + 5000 × 1 = 10000 ms. Under Volley's default
        // behaviour a 599 reply is not retried and goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requires init to have run; see requestQueue.
        requestQueue.add(stringRequest);
    }

    /**
     * Same handling as executePost, but with Request.Method.GET; params go into the query string.
     */
    public static void executeGet(final Context context, final String api, final HashMap<String, String> params,
                                  final HttpRequestListener listener) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, api,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the endpoint is logged on success, not the body.
                        LogUtils.d(api + ":");
                        if (response!=null) {
                            listener.onSuccess(response);
                        }else{
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike executePost, every error is logged here, including those without an HTTP
                // reply.
                Log.e("HttpUtils", "VolleyError:"+error.toString());
                if (error.networkResponse!=null) {
                    if (error.networkResponse.statusCode==599) {
                        // No endpoint check is needed here: GetInfo and GetModelInfo only send
                        // POSTs through executePost, which carries its own guard, so a failing GET
                        // starts exactly one session or device request.
                        GetInfo();
                        listener.onFailure(NetworkErrorCode.NO_SERVER_SESSIONID.getCode(), NetworkErrorCode.NO_SERVER_SESSIONID.getDescription());
                    }else {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());

                    }
                }else{
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley's stacks build no body for GET, so these params reach the server only
                // through the getUrl override below.
                Logger.d(api+": "+params.toString());
                return params;
            }

            @Override
            public String getUrl() {
                // A GET sends no body, so each param is added to the query, e.g. "&page=2".
                String url = super.getUrl();
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        url += (url.contains("?") ? "&" : "?") + Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue());
                    }
                }
                return url;
            }

            @Override
            protected Response<String> parseNetworkResponse (
                    NetworkResponse response) {
                // Same cookie handling as in executePost, so GET replies can also carry a new
                // session cookie.
                BaseApplication.checkSessionCookie(response.headers);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header building as executePost: an immutable empty map is swapped for a
                // HashMap before the User-Agent and cookie are added.
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("User-Agent", "INA_APP;VersionCode="
                        + PackageUtils.getInstance(context).getMyApplicationVersionCode());
                BaseApplication.addSessionCookie(headers);
                return headers;
            }
        };
        // Same timing as executePost: 5000 ms, then one retry at 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }
    public static boolean isfrist=true;
    /**
     * Registers the device when no user id is known: it posts device id, platform, model and OS
     * version to USER_GET_DEVICE. On a 200 reply it saves the returned user_id and session_id, so
     * the next GetInfo finds a user id and posts to GET_SESSION instead. Because the request
     * targets USER_GET_DEVICE, a 599 reply to it does not start another GetInfo.
     */
    private static  void   GetModelInfo(){
        TelephonyManager tm = (TelephonyManager) BaseApplication.mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        HashMap<String, String> map=new HashMap<>();
        // getDeviceId can throw when the phone-state permission is missing. Here any exception
        // still puts a fixed device_id in the map and the request goes ahead, whereas GetInfo
        // gives up at the same failure.
        try {
            map.put("device_id", tm.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
            map.put("device_id","11111111111111");
        }

        map.put("device_plant","android");
        map.put("device_name", Build.MODEL);
        // Build.VERSION.SDK is the API level as a string, so API 23 on release "6.0" sends
        // "23:6.0".
        map.put("device_os", Build.VERSION.SDK+":"+Build.VERSION.RELEASE);
        HttpUtils.executePost(BaseApplication.mContext, Constants.USER_GET_DEVICE, map, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess");
                // A null model means the body could not be parsed, so the user sees a toast
                // instead of a crash.
                BaseMessageModel3 model=getBaseModel3(result);
                if (model == null) {
                    ToastUtils.showToast(BaseApplication.mContext, "服务器返回数据异常");
                } else {
                    // Only code 200 counts as success; any other code shows the server's own
                    // message and nothing is stored.
                    if (model.getCode() == 200) {
                        LogUtils.d("获取设备信息成功!!");
                        SharedPreferences sharedPreferences= BaseApplication.mContext.getSharedPreferences("driverInfo",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("user_id",model.getData().getUser_id());
                        editor.putString("session_id",model.getData().getSession_id());
                        // commit writes synchronously on the thread running this listener, the
                        // main looper by default. "driverInfo" is where GetInfo reads user_id, and
                        // the same pair is also written to "session".
                        editor.commit();
                        SharedPreferences sharedPreferences1= BaseApplication.mContext.getSharedPreferences("session",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1=sharedPreferences1.edit();
                        editor1.putString("session_id",model.getData().getSession_id());
                        editor1.putString("user_id",model.getData().getUser_id());
                        editor1.commit();

                    } else {
                        ToastUtils.showToast(BaseApplication.mContext,model.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                // Failure is only logged; nothing retries, so registration is attempted again only
                // when a later 599 calls GetInfo.
                LogUtils.d("onFailure"+reason);

            }
        });

    }
    //获取cookie
    public static void GetInfo()
    {
        // The user id comes from the logged-in user when BaseActivity.IS_USER_LOGIN is set,
        // otherwise from the "driverInfo" preferences with "" as the default. An empty id sends
        // the flow to GetModelInfo, otherwise user_id and device_id are posted to GET_SESSION.
        LogUtils.d("重新获取session");
        TelephonyManager tm = (TelephonyManager)BaseApplication.mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String DeviceID =null;
        try {
           DeviceID= tm.getDeviceId();
        } catch (Exception e) {
            // Without a device id no request is sent at all; the stored session stays as it was
            // until a later 599 calls this again.
            ToastUtils.showToast(BaseApplication.mContext,"请打开电话权限");
            e.printStackTrace();
            return;
        }
        String user_id = null;
        if (BaseActivity.IS_USER_LOGIN) {
            // The id is turned into a string by concatenation, so an id of 42 becomes "42"; any id
            // yields a non-empty string and therefore the GET_SESSION path.
            user_id = UserUtils.getUserInfo().getId() + "";
        } else {
            SharedPreferences pref = BaseApplication.mContext.getSharedPreferences("driverInfo", Context.MODE_PRIVATE);
            user_id = pref.getString("user_id", "");
        }
        // TextUtils.isEmpty is true for both null and "", so a guest who never registered ends up
        // in GetModelInfo.
        if (TextUtils.isEmpty(user_id)) {
            GetModelInfo();

        } else {

            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            map.put("device_id", DeviceID);
            // Posted to GET_SESSION, so if this request itself gets a 599, executePost's guard
            // keeps it from calling GetInfo again.
            HttpUtils.executePost(BaseApplication.mContext, Constants.GET_SESSION, map, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess");
                    BaseMessageModel model = getBaseModel(result);
                    if (model == null) {
                        ToastUtils.showToast(BaseApplication.mContext, "服务器返回数据异常");
                    } else if (model.getCode() == 200) {
                        // For a logged-in user only the "session" file is updated and "driverInfo"
                        // keeps its session id; a guest gets the new id in both files.
                        if (!BaseActivity.IS_USER_LOGIN) {
                            SharedPreferences sharedPreferences = BaseApplication.mContext.getSharedPreferences("driverInfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Here getData() is the session id string itself, while the device
                            // reply in GetModelInfo carries an object with user_id and session_id.
                            editor.putString("session_id", model.getData());
                            editor.commit();
                        }
                        SharedPreferences sharedPreferences1 = BaseApplication.mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                        editor1.putString("session_id", model.getData());
                        editor1.commit();
                    } else {
                        ToastUtils.showToast(BaseApplication.mContext, model.getMessage());
                    }
                }


                @Override
                public void onFailure(int errCode, String reason) {
                    // Every failure, a 599 reply included, shows the same toast and starts nothing
                    // further.
                    LogUtils.d("onFailure获取cookie失败，网络超时");
                    ToastUtils.showToast(BaseApplication.mContext, "获取cookie失败，网络异常");
                }
            });
        }

    }

    /**
     * Every parser in this class follows one shape: any exception from fromJson is caught and
     * printed, and null is returned, so callers must check for null as GetInfo and GetModelInfo
     * do.
     */
    public static LiveShowModel GetLiveShowModel(String json) {
        LiveShowModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,LiveShowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static MoreLiveShowModel GetMoreLiveShowModel(String json) {
        MoreLiveShowModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,MoreLiveShowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static WelcomeGuideModel getWelcomeGuideModel(String json) {
        WelcomeGuideModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,WelcomeGuideModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Used by GetInfo, where the model's data field is read as the session id string.
     */
    public static BaseMessageModel getBaseModel(String json) {
        BaseMessageModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,BaseMessageModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    /**
     * Parses straight into the nested ShareModel.Data type, so the JSON given must be that inner
     * object, not the full reply that GetShareModel reads.
     */
    public static ShareModel.Data getSharedate(String json) {
        ShareModel.Data o = null;
        try {
            o = BaseApplication.gson.fromJson(json,ShareModel.Data.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }


    public static OtherLoginModel getOtherLoginModel(String json) {
        OtherLoginModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,OtherLoginModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static APPVersionModel getAPPVersionModel(String json) {
        APPVersionModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,APPVersionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Used by GetModelInfo, where the data object supplies both user_id and session_id.
     */
    public static BaseMessageModel3 getBaseModel3(String json) {
        BaseMessageModel3 o = null;
        try {
            o = BaseApplication.gson.fromJson(json,BaseMessageModel3.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static SignCarModel getSignCarModel(String json) {
        SignCarModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SignCarModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static NetShowModel getNetShowModel(String json) {
        NetShowModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,NetShowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static NavigationModel getNavigationModel(String json) {
        NavigationModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,NavigationModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CarConfigModel getCarConfigModel(String json) {
        CarConfigModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CarConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static FilterCarDetail getFilterCarDetailModel(String json) {
        FilterCarDetail o = null;
        try {
            o = BaseApplication.gson.fromJson(json,FilterCarDetail.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static SignCarDetailModel getSignCarDetailModel(String json) {
        SignCarDetailModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SignCarDetailModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }


    /**
     * Same null-on-failure shape, returning the second base reply model.
     */
    public static BaseMessageModel2 getBaseModel2(String json) {
        BaseMessageModel2 o = null;
        try {
            o = BaseApplication.gson.fromJson(json,BaseMessageModel2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    /**
     * Reads the full share reply; see getSharedate for the inner data alone.
     */
    public static ShareModel GetShareModel(String json) {
        ShareModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,ShareModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static NewsNumModel GetNewsNumModel(String json) {
        NewsNumModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,NewsNumModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CollectionModel GetCollectionModel(String json) {
        CollectionModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CollectionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CollectionBseriesModel GetCollectionBseriesModel(String json) {
        CollectionBseriesModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CollectionBseriesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static MyNewsModel GetMyNewsModel(String json) {
        MyNewsModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,MyNewsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static SystemNewsModel GetSystemNewsModel(String json) {
        SystemNewsModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SystemNewsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static HomeTopModel GetHomeTopModel(String json) {
        HomeTopModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,HomeTopModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static HomeVideoModel GetHomeVideoList(String json) {
        HomeVideoModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,HomeVideoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static HomeVideoColumn GetHomeVideoColunmModel(String json) {
        HomeVideoColumn o = null;
        try {
            o = BaseApplication.gson.fromJson(json,HomeVideoColumn.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static HomeOtherModel GetHomeOtherModel(String json) {
        HomeOtherModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,HomeOtherModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static NewcarModel GetNewCarModel(String json) {
        NewcarModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,NewcarModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static SearchStoryModel GetSearchStoryModel(String json) {
        SearchStoryModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SearchStoryModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static SearchVideoModel GetSearchVideoModel(String json) {
        SearchVideoModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SearchVideoModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static AAATestModel GetAAATestModel(String json) {
        AAATestModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,AAATestModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static SearchBseriesModel GetSearchBseriesModel(String json) {
        SearchBseriesModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,SearchBseriesModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static InqueryPriceModel GetInqueryPriceModel(String json) {
        InqueryPriceModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,InqueryPriceModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static ArticledModel GetArticledModel(String json) {
        ArticledModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,ArticledModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static FocusCommentModel GetFocusCommentModel(String json) {
        FocusCommentModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,FocusCommentModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CommenListModel GetCommenListModel(String json) {
        CommenListModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CommenListModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CommentDetailModel GetCommenDetailModel(String json) {
        CommentDetailModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CommentDetailModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static ActivityModel GetActivityModel(String json) {
        ActivityModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,ActivityModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CollectionPriseModel GetCollectionPriseModel(String json) {
        CollectionPriseModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CollectionPriseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static VersionModel GetVersionModel(String json) {
        VersionModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,VersionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static CheckBindModel GetCheckBindModel(String json) {
        CheckBindModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,CheckBindModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    public static BindOherModel GetBindOherModel(String json) {
        BindOherModel o = null;
        try {
            o = BaseApplication.gson.fromJson(json,BindOherModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Builds a default client only to borrow its params and scheme registry, then builds a second
     * client around a ThreadSafeClientConnManager with them. This lets Volley's several network
     * dispatcher threads share the one client that init wraps in HttpClientStack.
     */
    public static DefaultHttpClient getThreadSafeClient() {

        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        // DefaultHttpClient's default connection manager serves one connection at a time; the
        // thread-safe manager pools connections so concurrent requests from the queue do not
        // clash.
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);

        return client;
    }


}
