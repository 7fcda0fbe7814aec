/*
 * Stand-in for the ad service's configuration: no ad network is reached from this build.
 */
package com.mivorio.dev614544.app687858;

public final class AdConfig {
    public enum Position {
        CONTENT
    }

    private AdConfig() {
    }
}
