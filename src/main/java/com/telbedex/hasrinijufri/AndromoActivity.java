/*
 * Base screen that each subclass configures through abstract hooks. onCreate runs its steps in a
 * fixed order. First it may paint the window with the theme's background colour. Then it calls the
 * subclass's setContentView, and only after that does it read the support action bar, so a bar
 * installed there is the one configured. Next it shows or hides that bar and logs one screen view.
 * Up presses come back through onOptionsItemSelected, which either starts a parent screen or
 * closes this one.
 */
package com.telbedex.hasrinijufri;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.telbedex.hasrinijufri.stubs.Analytics;

/**
 * The frame every screen of the app shares: content view, action bar, window colour, analytics
 * and the up button.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getHandleCustomWindowColor()) {
            // The colour comes from the theme's windowBackground attribute; ColorHelper gives
            // transparent when the theme defines none.
            getWindow().setBackgroundDrawable(new ColorDrawable(ColorHelper.getWindowColor(this)));
        }
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the window has no action bar, and then neither the up
        // arrow nor the bar's visibility is touched.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                // The arrow appears only when the subclass reports a reachable parent; its presses
                // arrive in onOptionsItemSelected as android.R.id.home.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        // This runs on every onCreate, so a screen recreated after a configuration change logs a
        // second view with the same type and title.
        Analytics.logScreenView(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected abstract void setContentView();

    /**
     * Fully qualified class names, tried in array order by the up button; a name with no loadable
     * class is skipped.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * True makes up simply finish, whatever getParentClassNamesArray returns.
     */
    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Up returns to the first parent screen that exists in the app; a detail screen, or one
        // without a parent, just closes.
        if (!isDetailActivity()) {
            for (String className : getParentClassNamesArray()) {
                try {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an instance of the parent that is already in
                    // the task back to the top and closes the screens above it, instead of
                    // stacking a new copy.
                    startActivity(new Intent(this, Class.forName(className)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        // Reached for a detail screen, for an empty array, or when none of the named classes
        // exists.
        finish();
        return true;
    }
}
