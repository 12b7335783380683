// Stand-in for the YouTube Android Player API: why initialising failed.
package com.google.android.youtube.player;

/**
 * Outcome of initialising a YouTube view.
 */
public enum YouTubeInitializationResult {
    SUCCESS
}
