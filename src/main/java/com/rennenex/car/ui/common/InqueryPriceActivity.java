/*
 * Shows one car and dealer inquiry parsed from the "inquerydata" intent extra, lets the user enter
 * a name and phone number, and posts the inquiry together with the parsed details. init parses the
 * extra into model, fills the views, and prefills the contact fields from the "basecookie"
 * preferences. onClick sends back-button taps to finish and submit taps through validation to
 * SendRequest, which builds the form from model and the fields. SendRequest saves the contact
 * details before posting. On success the activity returns result code 201 and closes.
 */
package com.rennenex.car.ui.common;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.InqueryPriceModel;
import com.rendavel.projectutils.fileutils.SharePreferenceUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class InqueryPriceActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_re_back;
    private DraweeView car_img;
    private TextView car_name;
    private TextView car_xq;
    private TextView car_type;
    private TextView tv_dp;
    private TextView tv_address;
    private Button btn_go;
    private EditText edit_name;
    private EditText edit_phone;
    /**
     * getStringExtra returns null when the extra is absent, so the "" initializer does not survive
     * init in that case.
     */
    private String inquerydata = "";
    /**
     * Set once in init and read by SendRequest; when it stays null, init has already called
     * finish.
     */
    private InqueryPriceModel model;
    private SharePreferenceUtils utils;
    /**
     * basename and basephone hold contact details: init fills them from preferences, and
     * SendRequest overwrites them with the form text.
     */
    private String basename="";
    private String basephone="";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_inquerycar;
    }

    @Override
    protected void init() {
        utils = SharePreferenceUtils.getInstance(mContext);
        inquerydata = getIntent().getStringExtra("inquerydata");
        btn_re_back = (RelativeLayout) v(R.id.btn_re_back);
        btn_re_back.setOnClickListener(this);
        car_img = (DraweeView) v(R.id.image_view);
        edit_name = (EditText) v(R.id.edit_name);
        edit_phone = (EditText) v(R.id.edit_phone);
        car_name = (TextView) v(R.id.car_name);
        car_xq = (TextView) v(R.id.car_xq);
        car_type = (TextView) v(R.id.car_type);
        tv_dp = (TextView) v(R.id.tv_dp);
        tv_address = (TextView) v(R.id.tv_address);
        btn_go = (Button) v(R.id.btn_go);
        btn_go.setOnClickListener(this);

        // Without the extra there is no car to ask about: a toast is shown and the screen closes.
        if (inquerydata != null) {
            // A null result means the extra could not be turned into a model, which is handled the
            // same way as a missing extra.
            model = HttpUtils.GetInqueryPriceModel(inquerydata);
            if (model == null) {
                ToastUtils.showToast(mContext, "获取数据错误！");
                finish();
                return;
            }
            // With no picture URL, the image view is left as the layout defines it.
            if (model.getCspic() != null) {
                car_img.setImageURI(Uri.parse(model.getCspic()));
            }
            car_name.setText(model.getBseries_name());
            car_xq.setText(model.getModel_name());
            // A fixed label that does not come from the model.
            car_type.setText("4S-");
            tv_dp.setText(model.getJxs_name());
            tv_address.setText(model.getJxs_address());

            // An empty default means a first-time user sees blank fields.
            basephone = utils.getString("basecookie", "basephone", "");
            basename = utils.getString("basecookie", "basename", "");

            if (!TextUtils.isEmpty(basephone)){
                edit_phone.setText(basephone);
            }
            if (!TextUtils.isEmpty(basename)){
                // the stored name may be URL-encoded twice
                try {
                    basename = URLDecoder.decode(basename, "UTF-8");
                    // The second decode removes the outer encoding layer: "A B" is stored as
                    // "A%2BB", the first decode gives "A+B" and the second gives "A B".
                    basename = URLDecoder.decode(basename, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                edit_name.setText(basename);
            }

        } else {
            ToastUtils.showToast(mContext, "获取数据错误！");
            finish();
        }
    }

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View view) {
        // Both listeners registered in init share this switch; other view ids do nothing.
        switch (view.getId()) {
            case R.id.btn_re_back:
                finish();
                break;
            case R.id.btn_go:
                // The name is not trimmed, so a name made only of spaces passes this check.
                if (edit_name.getText().toString().length() < 1) {
                    Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_LONG).show();
                    break;
                }
                // Only the length is checked, not whether the characters are digits: a
                // 10-character entry is rejected, while any 11 characters are accepted.
                if (edit_phone.getText().toString().length() != 11) {
                    Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
                    break;
                }
                SendRequest();
                break;
        }
    }


    /**
     * Copies the form text into basename and basephone, builds the request parameters from the
     * fields and model, saves the contact details, then posts asynchronously.
     */
    private void SendRequest(){
        basename=edit_name.getText().toString();
        basephone=edit_phone.getText().toString();
        // Both callbacks close this dialog, so it does not stay on screen after either outcome.
        ShowProgressdialog("数据提交中...");
        HashMap<String, String> hash = new HashMap<>();
        hash.put("name",edit_name.getText().toString());
        hash.put("phone",edit_phone.getText().toString());
        // Concatenating with "" turns the style id into a string, because the map holds only
        // strings.
        hash.put("style_id",""+model.getStyle_id());
        hash.put("bseries",model.getBseries());
        hash.put("bseries_name",model.getBseries_name());
        hash.put("logo",model.getLogo());
        hash.put("logo_name",model.getLogo_name());
        hash.put("model",model.getModel());
        hash.put("model_name",model.getModel_name());
        hash.put("province",model.getProvince());
        hash.put("provinceid",model.getProvinceid());
        hash.put("city",model.getCity());
        hash.put("cityid",model.getCityid());
        hash.put("jxs_id",model.getJxs_id());
        hash.put("jxs_name",model.getJxs_name());
        hash.put("jxs_address",model.getJxs_address());
        hash.put("from",model.getFrom());
        hash.put("minprice",model.getMinprice());
        hash.put("maxprice",model.getMaxprice());

        // Saving happens before the post, so the details are kept even when submission fails.
        // The name is kept URL-encoded twice, as init decodes it twice.
        if (!TextUtils.isEmpty(basename)){
            try {
                utils.saveString("basecookie","basename",URLEncoder.encode(URLEncoder.encode(basename, "UTF-8"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The phone number is stored as typed, without encoding.
        if (!TextUtils.isEmpty(basephone)){
            utils.saveString("basecookie","basephone",basephone);
        }

        // Only one of the two callbacks below runs for a request, and each starts by closing the
        // progress dialog.
        HttpUtils.executePost(mContext, Constants.SUBMIT_INQUERY_PRICE, hash, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                CloseProgressBar();
                LogUtils.d("onSuccess" + result);

                Toast.makeText(InqueryPriceActivity.this, "您的信息已经提交，请耐心等候~~",Toast.LENGTH_LONG).show();
                // Result code 201 tells the calling screen that the inquiry was submitted.
                setResult(201);
                finish();
            }

            @Override
            public void onFailure(int errCode, String reason) {
                CloseProgressBar();
                LogUtils.d("onFailure:" + reason);
                // The activity stays open after a failure, so the user can submit again with the
                // same prefilled data.
                Toast.makeText(InqueryPriceActivity.this, "提交失败:" + reason,Toast.LENGTH_LONG).show();
            }
        });

    }
}
