/*
 * Builds the app id, app key and debug flag with a builder, and building copies them into the
 * static fields of PayUrls. build() therefore has to run before any code reads PayUrls, and the
 * most recent build wins for the whole process.
 */
package com.elnenor.beautypaylibrary;

public class PayEnvironment {

    private String appId;
    private String appKey;
    private boolean debug;

    private PayEnvironment(PayEnvironmentBuilder builder) {
        this.appId = builder.appId;
        this.debug = builder.debug;
        this.appKey = builder.appKey;
        PayUrls.appId = appId;
        PayUrls.debug = debug;
        PayUrls.appKey = appKey;
    }

    /**
     * Values that are never set are copied as null or false.
     */
    public static class PayEnvironmentBuilder {

        private String appId;
        private String appKey;
        private boolean debug;

        public PayEnvironmentBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public PayEnvironmentBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public PayEnvironmentBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public PayEnvironment build() {
            return new PayEnvironment(this);
        }
    }

}
