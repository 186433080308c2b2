package com.elnenor.home.resource;

/**
 * JSON model with getters only, so every value comes from deserialization.
 */
public class ResourceResponse2 {

    private ResourceData data;

    public ResourceData getData() {
        return data;
    }

    public static class ResourceData {

        private ResourceItem item;

        public ResourceItem getItem() {
            return item;
        }

        public static class ResourceItem {
            /**
             * Pairs a banner image with the link it opens.
             */
            public static class ResourceUrls{

                private String imageUrl;
                private String targetUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getTargetUrl() {
                    return targetUrl;
                }
            }
        }
    }
}
