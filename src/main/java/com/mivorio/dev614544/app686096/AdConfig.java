package com.mivorio.dev614544.app686096;

/**
 * Holds the banner placement values that AdManager.loadBanner takes.
 */
public class AdConfig {
    /** Where on the screen a banner is placed. */
    public enum Location {
        CONTENT
    }
}
