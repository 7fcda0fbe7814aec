package com.mivorio.dev614544.app687858;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides, layout, toolbar and Up navigation to the parent
 * named by getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int overridesResId = getDetailOverridesResId();
        if (overridesResId != 0)
            getTheme().applyStyle(overridesResId, true);
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected int getDetailOverridesResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Called when a delayed ad may load; screens load their banner here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = findParentClass(this);
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class named by the activity's parent names that loads and is not the activity's
     * own, or null.
     */
    private static Class<?> findParentClass(MivorioActivity activity) {
        for (String name : activity.getParentClassNamesArray()) {
            try {
                Class<?> parentClass = Class.forName(name);
                if (parentClass != activity.getClass())
                    return parentClass;
            } catch (ClassNotFoundException e) {
                // Not in this app: try the next name.
            }
        }
        return null;
    }

    public static class NavigationHelper {
        public boolean isParentReachable(MivorioActivity activity, String style) {
            return findParentClass(activity) != null;
        }
    }
}
