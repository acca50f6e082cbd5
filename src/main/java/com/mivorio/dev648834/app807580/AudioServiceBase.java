/*
 * The abstract class has no members of its own; it only nests the PlaybackState enum.
 */
package com.mivorio.dev648834.app807580;

/** The audio service's states, as its broadcasts name them. */
public abstract class AudioServiceBase {
    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }
}
