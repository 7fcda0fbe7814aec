package com.mivorio.dev614544.app687858;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static boolean isAdaptiveGridEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid_enabled);
    }

    /**
     * The width in px that a requested span count was made for.
     */
    public static int getBaseGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.base_grid_width);
    }
}
