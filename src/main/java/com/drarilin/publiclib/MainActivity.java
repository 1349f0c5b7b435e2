/*
 * Entry activity that opens the password login fragment at creation, placed in the container that
 * getContextViewId reports to the QMUI fragment host.
 */
package com.drarilin.publiclib;

import android.os.Bundle;

import com.drarilin.publiclib.utils.BaseActivity;

/**
 * Login entry activity: shows the password login.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startFragment(new LoginPwdFragment());
    }

    protected int getContextViewId() {
        return R.id.publiclib_container;
    }
}
