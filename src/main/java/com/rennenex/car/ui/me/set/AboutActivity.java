/*
 * Shows the about screen with a fixed title and, when the view with id about_url is tapped, opens
 * a fixed web address in whichever app handles ACTION_VIEW.
 */
package com.rennenex.car.ui.me.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private ImageView image_view;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void init() {
        SetTitle("关于大料汽车");
    }

    @Override
    protected void initSaveInstance(Bundle bundle) {

    }

    /**
     * Public with a single View parameter, which is the signature a layout's android:onClick
     * attribute needs; ids other than about_url are ignored.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.about_url:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://portal.example/");
                intent.setData(content_url);
                startActivity(intent);
                break;
        }

    }
}
