/*
 * Groups the PlaybackState enum of player states; the class itself has no instances.
 */
package com.mivorio.dev614544.app687858;

public final class AudioPlayback {
    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }

    private AudioPlayback() {
    }
}
