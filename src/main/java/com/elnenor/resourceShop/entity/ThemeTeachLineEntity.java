/*
 * Holds one teach-line theme parsed by Gson from the material center's JSON: the theme's top-level
 * fields and, under group, its lines, each with its own tags, prompts and maker. Gson fills the
 * private fields through their SerializedName keys, and the classes offer only getters, so the
 * objects are read-only after parsing. Every id and flag arrives as a String, so a caller compares
 * or parses it itself.
 */
package com.elnenor.resourceShop.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A teach-line theme of the material center: its id (art_id), name, statistics id and its lines
 * (group), each with tags, prompts and the user who made it.
 */
public class ThemeTeachLineEntity {
    @SerializedName("art_id")
    private String art_id;
    @SerializedName("name")
    private String name;
    @SerializedName("stat_id")
    private String stat_id;
    /**
     * Gson leaves this null when the key is absent, so a caller checks before iterating; the same
     * holds for tags, prompt and user_info.
     */
    @SerializedName("group")
    private List<GroupBean> group;

    /**
     * Getters mostly use camel case while the JSON keys keep underscores, e.g. art_id is read by
     * getArtId.
     */
    public String getArtId() {
        return art_id;
    }

    public String getName() {
        return name;
    }

    public String getStatId() {
        return stat_id;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    /**
     * One line of the theme; the list keeps the order of the JSON array.
     */
    public static class GroupBean {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("tj_id")
        private String tj_id;
        @SerializedName("cover")
        private String cover;
        @SerializedName("source")
        private String source;
        @SerializedName("tags")
        private List<TagsBean> tags;
        /**
         * difficulty, is_prompt, ratio and is_hot stay the raw strings from the JSON; nothing here
         * parses or checks them.
         */
        @SerializedName("difficulty")
        private String difficulty;
        @SerializedName("is_prompt")
        private String is_prompt;
        @SerializedName("prompt_pic")
        private String prompt_pic;
        @SerializedName("ratio")
        private String ratio;
        @SerializedName("prompt")
        private List<PromptBean> prompt;
        @SerializedName("user_info")
        private UserInfoBean user_info;
        @SerializedName("is_hot")
        private String is_hot;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTjId() {
            return tj_id;
        }

        public String getCover() {
            return cover;
        }

        public String getSource() {
            return source;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public String getIsPrompt() {
            return is_prompt;
        }

        public String getPromptPic() {
            return prompt_pic;
        }

        public String getRatio() {
            return ratio;
        }

        public List<PromptBean> getPrompt() {
            return prompt;
        }

        /**
         * Unlike most getters, getUser_info and getIs_hot keep the JSON key's underscore.
         */
        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String getIs_hot() {
            return is_hot;
        }

        /**
         * A tag as an id and text pair, e.g. {"id":"3","content":"x"} gives getId "3" and
         * getContent "x".
         */
        public static class TagsBean {
            @SerializedName("id")
            private String id;
            @SerializedName("content")
            private String content;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * A prompt with its own id, a title and its content text.
         */
        public static class PromptBean {
            @SerializedName("id")
            private String id;
            @SerializedName("title")
            private String title;
            @SerializedName("content")
            private String content;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        /**
         * Both fields are kept as the strings the JSON holds, with no check of the picture
         * address.
         */
        public static class UserInfoBean {
            @SerializedName("user_name")
            private String user_name;
            @SerializedName("user_pic")
            private String user_pic;

            public String getUserName() {
                return user_name;
            }

            public String getUserPic() {
                return user_pic;
            }
        }
    }
}
