package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

/**
 * Base of the app's screens: the detail theme overrides, the content view hook, the toolbar, Up to
 * the parent screen and the delayed ad load.
 */
public class MivorioActivity extends AppCompatActivity {

    /** Tells whether the app's theme family (R.string.theme_name) is the given one. */
    public static class ThemeHelper {
        public boolean isThemeActive(Context context, String themeName) {
            return themeName.equals(context.getString(R.string.theme_name));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the views are inflated with the detail style.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before the toolbar lookup below.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            // The action bar exists here because the toolbar was just set as the support action
            // bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Ads load once the screen is up, after the first layout.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    /** Sets the layout of the screen. */
    protected void setContentView() {
    }

    /** The DetailOverrides style that the theme's detailOverrides attribute names. */
    protected int getDetailOverridesResId() {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.detailOverrides, value, true);
        // resourceId is 0 when the theme does not set the attribute.
        return value.resourceId;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    /** Class names of the screens that Up leads to; the first is opened. */
    public String[] getParentClassNamesArray() {
        // An empty array leaves Up to the default handling in onOptionsItemSelected.
        return new String[0];
    }

    public void onDelayedAdLoad() {
    }

    public void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] parents = getParentClassNamesArray();
        // Only Up, and only when a parent is named, is handled here.
        if (item.getItemId() == android.R.id.home && parents.length > 0) {
            // CLEAR_TOP reuses a parent already in the back stack and drops the screens above it;
            // finish closes this one too.
            startActivity(new Intent().setClassName(this, parents[0]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
