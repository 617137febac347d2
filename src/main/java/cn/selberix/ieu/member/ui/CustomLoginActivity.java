/*
 * Customizes the library's login screen: it drops the toolbar, places the login content in its own
 * container layout and makes the system bars transparent with dark status-bar text.
 */
package cn.selberix.ieu.member.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.selberix.ieu.member.R;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.gyf.immersionbar.ImmersionBar;

public class CustomLoginActivity extends UserLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar styling is applied here because setStatusBarMode is left empty.
        ImmersionBar
                .with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
    }

    @Override
    protected void initToolBar() {
        // no toolbar, do nothing
    }

    @Override
    protected boolean needToolbar() {
        return false;
    }

    @Override
    protected void setupViews() {
        // mContentView must exist in this layout, since it is used below without a null check.
        setContentView(R.layout.custom_activity_container);
        mViewGroup = findViewById(R.id.aliuser_main_content);
        if (mViewGroup != null) {
            if (activityIsTranslucent) {
                mViewGroup.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        mContentView = findViewById(R.id.aliuser_content);
        // mViewGroup is passed as the parent only to resolve layout parameters and is not
        // attached; the view is then added to mContentView.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(getLayoutContent(), mViewGroup, false);
        mContentView.addView(viewGroup);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void setDefaultTheme() {
        // keep the current theme, do nothing
    }

    @Override
    protected void setStatusBarMode() {
        // status bar is set up in onCreate
    }
}
