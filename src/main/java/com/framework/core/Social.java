/*
 * Holds only the Network enum; the private constructor keeps the class from being instantiated.
 */
package com.framework.core;

/**
 * The social networks the platform code can check for and open.
 */
public final class Social {
    public enum Network {
        FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP
    }

    private Social() {
    }
}
