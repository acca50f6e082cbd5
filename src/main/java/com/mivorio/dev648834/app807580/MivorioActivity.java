/*
 * Subclasses fill in the abstract hooks, and onCreate calls them in a fixed order: theme choice,
 * the framework's onCreate, setupContentView, then the enabled check. initToolbar is separate and
 * must run once the subclass has an action bar, or it does nothing.
 */
package com.mivorio.dev648834.app807580;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the detail style, sets the content view, closes a screen
 * whose gate says no, and puts the screen's title on the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Gate for the app's features. Only "none" opens without a purchase, and none is sold here. */
    public static class AppHelper {
        public boolean isFeatureEnabled(Context context, String key) {
            return "none".equals(key);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isActivityEnabled();

    protected abstract void setupContentView();

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getDetailStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void reloadAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and before any view is inflated, or the
        // detail style would not apply.
        if (isDetailActivity()) {
            setTheme(getDetailStyle());
        }
        super.onCreate(savedInstanceState);
        setupContentView();
        // finish comes after setupContentView, so a disabled screen still builds its layout before
        // it closes.
        if (!isActivityEnabled()) {
            finish();
        }
    }

    protected void initToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            // The up arrow shows on every screen except the one that reports itself as home.
            actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
    }
}
