/*
 * Nests three levels: a response holds ResourceData, which holds a list of ResourceItem, and each
 * item lists ResourceUrls that pair an image address with a target address.
 */
package com.elnenor.home.resource;

import java.util.List;

/**
 * JSON model of the switch data: data.item is a list, each item holds its url list. The setters
 * are there for the JSON parser.
 */
public class ResourceResponse2 {

    private ResourceData data;

    public ResourceData getData() {
        return data;
    }

    public void setData(ResourceData data) {
        this.data = data;
    }

    public static class ResourceData {

        /**
         * The getter returns this list object itself, not a copy, so changes made through it alter
         * the model.
         */
        private List<ResourceItem> item;

        public List<ResourceItem> getItem() {
            return item;
        }

        public void setItem(List<ResourceItem> item) {
            this.item = item;
        }

        public static class ResourceItem {

            /**
             * Each item may carry several image and target pairs, in the order the list holds
             * them.
             */
            private List<ResourceUrls> url;

            public List<ResourceUrls> getUrl() {
                return url;
            }

            public void setUrl(List<ResourceUrls> url) {
                this.url = url;
            }

            public static class ResourceUrls{

                /**
                 * The two addresses are independent strings; nothing here checks that both are
                 * set.
                 */
                private String imageUrl;
                private String targetUrl;

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getTargetUrl() {
                    return targetUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public void setTargetUrl(String targetUrl) {
                    this.targetUrl = targetUrl;
                }
            }
        }
    }
}
