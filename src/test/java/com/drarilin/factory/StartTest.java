package com.drarilin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drarilin.factory.activity.MainActivity;
import com.drarilin.publiclib.LoginPwdFragment;

import org.junit.Test;

/** Issue 9: start, log in. */
public class StartTest extends AppTest {

    @Test
    public void freshStartShowsLogin() {
        MainActivity activity = launch();
        assertEquals(LoginPwdFragment.class, activity.getCurrentFragment().getClass());
        System.out.println("First screen: " + texts(activity));
    }

    @Test
    public void loginOpensMainScreen() {
        MainActivity main = signIn();
        assertEquals("MainFragment", main.getCurrentFragment().getClass().getSimpleName());
        System.out.println("Main screen: " + texts(main));
    }
}
