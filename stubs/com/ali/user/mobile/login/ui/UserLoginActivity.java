// Stand-in for the Ali member (havana) sign-in SDK's login screen (not served by any registry).
package com.ali.user.mobile.login.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The member SDK's login screen, to be subclassed: onCreate applies the theme and status bar hooks,
 * builds the views ({@link #setupViews()}, by default a plain container holding the login content) and
 * the toolbar when {@link #needToolbar()}. Nobody is signed in from here by the stand-in; leaving the
 * screen just finishes it.
 */
public class UserLoginActivity extends AppCompatActivity {
    /** Outer container of the screen. */
    protected ViewGroup mViewGroup;
    /** Container that the login content is added to. */
    protected ViewGroup mContentView;
    /** Whether the activity's theme is translucent. */
    protected boolean activityIsTranslucent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDefaultTheme();
        super.onCreate(savedInstanceState);
        android.content.res.TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        activityIsTranslucent = a.getBoolean(0, false);
        a.recycle();
        setStatusBarMode();
        setupViews();
        if (needToolbar()) {
            initToolBar();
        }
    }

    /** Applies the SDK's theme; the stand-in keeps the manifest's. */
    protected void setDefaultTheme() {
    }

    /** Styles the status bar; the stand-in leaves it as it is. */
    protected void setStatusBarMode() {
    }

    protected boolean needToolbar() {
        return true;
    }

    /** Sets up the action bar title when the screen has one. */
    protected void initToolBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Builds the screen: a container, with the login content (if the app provides a layout for it) inside. */
    protected void setupViews() {
        FrameLayout outer = new FrameLayout(this);
        FrameLayout content = new FrameLayout(this);
        outer.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(outer);
        mViewGroup = outer;
        mContentView = content;
        int layout = getLayoutContent();
        if (layout != 0) {
            getLayoutInflater().inflate(layout, mContentView, true);
        }
    }

    /**
     * The layout of the login form: the app's layout named {@code aliuser_login_content}, or 0 when the app
     * has none.
     */
    protected int getLayoutContent() {
        return getResources().getIdentifier("aliuser_login_content", "layout", getPackageName());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
