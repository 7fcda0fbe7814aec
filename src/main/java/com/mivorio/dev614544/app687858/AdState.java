package com.mivorio.dev614544.app687858;

/**
 * When an interstitial lets its pending action run: NONE and IMMEDIATE at once, ON_CLOSE when
 * the ad closes, ON_CLOSE_OR_FAIL when it closes or fails to load.
 */
public final class AdState {
    public static final int NONE = 0;
    public static final int IMMEDIATE = 1;
    public static final int ON_CLOSE = 2;
    public static final int ON_CLOSE_OR_FAIL = 3;

    private AdState() {
    }
}
