/*
 * Picks the first screen from the app saved under "select_app". An app that parses and has type
 * "30" opens MainFragment; anything else, including no saved app, opens LoginPwdFragment. Launch
 * extras with a non-empty "action" are passed to receiveAction after 2000 ms. The floating-window
 * helper is initialised on every creation.
 */
package com.drarilin.factory.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.drarilin.factory.R;
import com.drarilin.factory.fragment.MainFragment;
import com.drarilin.factory.fragment.MyMessageFragment;
import com.drarilin.factory.utils.FloatingUtils;
import com.drarilin.publiclib.LoginPwdFragment;
import com.drarilin.publiclib.model.AppModel;
import com.drarilin.publiclib.utils.BaseActivity;

import my.function_library.HelperClass.HelperManager;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppModel app = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("select_app", ""), AppModel.class);
        if(app != null && "30".equals(app.type)) {
            MainFragment mainFragment = new MainFragment();
            startFragment(mainFragment);
        } else {
            LoginPwdFragment loginFragment = new LoginPwdFragment();
            startFragment(loginFragment);
        }

        final Bundle bundle = getIntent().getExtras();
        if(bundle != null && !TextUtils.isEmpty(bundle.getString("action"))){
            getMyHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bundle is final so this delayed runnable can use it. The first fragment
                    // was started before the runnable was posted.
                    receiveAction(bundle);
                }
            }, 2000);
        }

        //初始化
        FloatingUtils.getSington().init(this);
    }

    protected int getContextViewId() {
        return R.id.container;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void receiveAction(Bundle bundle){
        // Only the factory message action is handled, and "isshow" defaults to false when it is
        // absent.
        if(bundle != null && "com.drarilin.action.factory_message".equals(bundle.getString("action"))) {
            boolean isShow = bundle.getBoolean("isshow",false);
            if (isShow) {
                // Opens the message list only once: it is skipped if the activity is destroyed or
                // a MyMessageFragment is already on the stack.
                if(!isDestroyed() && indexOfByStack("MyMessageFragment") == -1){
                    MyMessageFragment myMessageFragment = new MyMessageFragment();
                    startFragment(myMessageFragment);
                }
            } else {
                // Otherwise refreshes whichever of the two fragments is found by tag and is
                // visible; both can be refreshed in one call.
                MainFragment mainFragment = (MainFragment)findFragmentByTag("MainFragment");
                if(mainFragment != null && mainFragment.isVisible()){
                    mainFragment.getMessage();
                }

                MyMessageFragment myMessageFragment = (MyMessageFragment)findFragmentByTag("MyMessageFragment");
                if(myMessageFragment != null && myMessageFragment.isVisible()){
                    myMessageFragment.getMessage();
                }
            }
        }
    }

}
