/*
 * Compile-time constants for a build: version name and code, channel name, build type, debug flag
 * and application id. Being static final strings and primitives, they are inlined into any class
 * that reads them.
 */
package app.config;

/**
 * <p>Description:  AppConfig,构建信息常量</p>
 */
public final class AppConfig {
    public static final String versionName = "2.9.0";

    public static final int versionCode = 36;

    public static final String channelName = "channeltx";

    public static final String buildType = "release";

    public static final boolean debug = false;

    public static final String applicationId = "com.lorretia.zjz";

}
