/*
 * Keeps one process-wide set of settings for the material center API: debug flags, interface
 * version, and three source parameters naming the calling app, its version and its project. A
 * Builder collects values, checks them and copies them all into the lazily created singleton,
 * which callers then read through getInstance. getBaseEndPoint picks the host from the debug flag,
 * and getDebugDataInd turns the data flag into a string. Until build runs, string settings are
 * null and both flags are true.
 */
package cn.garmevio.materialcenter.api;

import android.text.TextUtils;

/**
 * 模板中心接口配置类
 */
public final class MaterialCenterApiConfiguration {

    /**
     * 应用名称
     */
    public static final String APP_NAME = "material_platform_android";

    /**
     * Chosen by getBaseEndPoint: the debug host when isDebug is true, otherwise this one.
     */
    private static final String BASE_END_POINT = "http://open.materialcenter.example/";
    private static final String BASE_END_POINT_4_DEBUG = "http://tw.materialcenter.example/";

    private static MaterialCenterApiConfiguration INSTANCE;

    /**
     * These true defaults hold only before build; build copies the Builder's flags, which are
     * false unless set.
     */
    private boolean isDebug = true;//是否调试模式。默认为 true。
    private boolean isDebugData = true;

    /**
     * 模板中心接口版本。默认为 2.0.0。
     */
    private String mMaterialCenterAppVer;

    /**
     * 模板中心来源参数，应用名称
     */
    private String mAppName4ComeFrom;

    /**
     * 模板中心来源参数，应用版本
     */
    private String mAppVer4ComeFrom;

    /**
     * 模板中心来源参数，项目名称
     */
    private String mPrjName4ComeFrom;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MaterialCenterApiConfiguration() {
        super();
    }

    /**
     * Builder never makes a new configuration: build writes into the singleton, so a second build
     * replaces every value of the first.
     */
    public static class Builder {

        private boolean isDebug;//是否调试模式
        private boolean isDebugData;

        /**
         * 模板中心接口版本。默认为 2.0.0。
         */
        private String materialCenterAppVer;

        /**
         * 模板中心来源参数，应用名称
         */
        private String appName4ComeFrom;

        /**
         * 模板中心来源参数，应用版本
         */
        private String appVer4ComeFrom;

        /**
         * 模板中心来源参数，项目名称
         */
        private String prjName4ComeFrom;

        public void build() {
            // Validation runs before the singleton is touched, so a failing check throws and
            // leaves the current settings unchanged.
            checkField();
            MaterialCenterApiConfiguration config = MaterialCenterApiConfiguration.getInstance();

            config.setDebug(isDebug);
            config.setDebugData(isDebugData);
            config.setMaterialCenterAppVer(materialCenterAppVer);
            config.setAppName4ComeFrom(appName4ComeFrom);
            config.setAppVer4ComeFrom(appVer4ComeFrom);
            config.setPrjName4ComeFrom(prjName4ComeFrom);
        }

        /**
         * TextUtils.isEmpty counts both null and the empty string as empty. An empty version is
         * replaced with 2.0.0 on the Builder itself. An empty app name, app version or project
         * name throws RuntimeException, checked in that order.
         */
        public void checkField() {
            if (TextUtils.isEmpty(materialCenterAppVer)) {
                // 默认设置接口版本号是 2.0.0
                materialCenterAppVer = "2.0.0";
            }
            if (TextUtils.isEmpty(appName4ComeFrom)) {
                throw new RuntimeException("AppName4ComeFrom  can't be empty or null.");
            }
            if (TextUtils.isEmpty(appVer4ComeFrom)) {
                throw new RuntimeException("AppVer4ComeFrom  can't be empty or null.");
            }
            if (TextUtils.isEmpty(prjName4ComeFrom)) {
                throw new RuntimeException("ProjectName4ComeFrom can't be empty or null.");
            }
        }

        /**
         * 设置模板中心来源参数，应用名称
         *
         * @param appName4ComeFrom 应用名称
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setAppName4ComeFrom(String appName4ComeFrom) {
            this.appName4ComeFrom = appName4ComeFrom;
            return this;
        }

        /**
         * 设置模板中心来源参数，应用版本
         *
         * @param appVer4ComeFrom 应用版本
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setAppVer4ComeFrom(String appVer4ComeFrom) {
            this.appVer4ComeFrom = appVer4ComeFrom;
            return this;
        }

        /**
         * 设置是否调试模式。
         *
         * @param debug true 调试模式
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * 设置是否调试数据模式。
         *
         * @param debug true 调试数据模式
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setDebugData(boolean debug) {
            isDebugData = debug;
            return this;
        }

        /**
         * 设置模板中心接口版本
         *
         * @param version 模版中心接口的版本
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setMaterialCenterAppVer(String version) {
            materialCenterAppVer = version;
            return this;
        }

        /**
         * 设置模板中心来源参数，项目名称
         *
         * @param prjName4ComeFrom 项目名称
         * @return MaterialCenterApiConfiguration.Builder
         */
        public MaterialCenterApiConfiguration.Builder setPrjName4ComeFrom(String prjName4ComeFrom) {
            this.prjName4ComeFrom = prjName4ComeFrom;
            return this;
        }
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test under the lock stops two threads from both creating one.
     */
    public static MaterialCenterApiConfiguration getInstance() {
        if (INSTANCE == null) {
            synchronized (MaterialCenterApiConfiguration.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MaterialCenterApiConfiguration();
                }
            }
        }
        return INSTANCE;
    }

    public String getAppName4ComeFrom() {
        return mAppName4ComeFrom;
    }

    public String getAppVer4ComeFrom() {
        return mAppVer4ComeFrom;
    }

    /**
     * 获取基础点接口
     *
     * @return String 基础点接口
     */
    public String getBaseEndPoint() {
        // With isDebug true, including the default before any build, this returns
        // BASE_END_POINT_4_DEBUG.
        return isDebug ? BASE_END_POINT_4_DEBUG : BASE_END_POINT;
    }

    /**
     * 获取是否数据调试模式。默认为 1。
     *
     * @return String 调试模式。1：是调试数据；2：不是调试数据。
     */
    public String getDebugDataInd() {
        // Concatenating with an empty string gives the text form: true yields "1", false yields
        // "2".
        return isDebugData ? 1 + "" : 2 + "";
    }

    /**
     * 获取模板中心接口版本
     *
     * @return String 模板中心接口版本
     */
    public String getMaterialCenterAppVer() {
        return mMaterialCenterAppVer;
    }

    /**
     * 项目名称
     *
     * @return String 项目名称
     */
    public String getPrjName4ComeFrom() {
        return mPrjName4ComeFrom;
    }

    /**
     * 是否调试模式
     *
     * @return boolean true 调试模式
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否调试数据模式
     *
     * @return boolean true 调试数据模式
     */
    public boolean isDebugData() {
        return isDebugData;
    }

    /**
     * These public setters change the singleton directly and skip checkField, so values set here
     * may be null or empty.
     */
    public void setAppName4ComeFrom(String appName4ComeFrom) {
        mAppName4ComeFrom = appName4ComeFrom;
    }

    public void setAppVer4ComeFrom(String appVer4ComeFrom) {
        mAppVer4ComeFrom = appVer4ComeFrom;
    }

    /**
     * Changing debug here immediately switches the host getBaseEndPoint returns.
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDebugData(boolean debugData) {
        isDebugData = debugData;
    }

    public void setMaterialCenterAppVer(String materialCenterAppVer) {
        mMaterialCenterAppVer = materialCenterAppVer;
    }

    public void setPrjName4ComeFrom(String prjName4ComeFrom) {
        mPrjName4ComeFrom = prjName4ComeFrom;
    }
}
