package app.model;

import java.util.ArrayList;

/**
 * Plain list of key/data pairs. data is untyped, so callers must cast it.
 */
public class AdContainer {
    public ArrayList<AdItem> items = new ArrayList<AdItem>();

    public static class AdItem {
        public String key;
        public Object data;

        public AdItem() {
        }
    }
}
