/*
 * Compile-time constants for a version name, build type, debug flag, a timeout value and an
 * application id.
 */
package app.buildinfo;

/**
 * <p>Description:  BuildInfo,构建信息常量</p>
 */
public final class BuildInfo {
    public static final String versionName = "5.0.0";

    public static final String buildType = "release";

    public static final boolean debug = false;

    public static final int timeoutMillis = 5000;

    public static final String applicationId = "com.mikepenz.fastadapter";

}
