package com.calvidor.sdk;

/**
 * Immutable configuration for the SDK wrapper.
 */
public final class WrapperConfig {

    /** Application identifier. */
    public static final String APP_ID = "YOUR_APP_ID";

    /** Base domain for ad server communication. */
    public static final String SERVER_HOST = "ad-server.example";

    /** Base domain for analytics / reporting. */
    public static final String STATS_SERVER_HOST = "stats-server.example";

    /** When true, internal debug logging is suppressed. */
    public static final boolean DISABLE_DEBUG_LOGS = true;
}
