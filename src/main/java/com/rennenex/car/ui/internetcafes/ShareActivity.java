/*
 * BaseActivity subclass that returns 0 as its layout ID and leaves both setup hooks, init and
 * initSaveInstance, empty.
 */
package com.rennenex.car.ui.internetcafes;

import android.os.Bundle;

import com.rennenex.car.base.BaseActivity;

public class ShareActivity extends BaseActivity {



    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void initSaveInstance(Bundle saveInstanceState) {

    }

    @Override
    protected void init() {

    }

}
