/*
 * A plain holder: its fields are public and also reachable through getters and setters, so a
 * direct write and a setter call change the same value. Nothing here checks or derives a field.
 * Unset fields keep Java's defaults, 0 for the numbers and null for the texts.
 */
package com.elnenor.specialActivity.bean;

/**
 * One activity (topic) as the activity list, the join dialogs and the ActivitySet table hold it.
 * Built from a list entry (SpecialActivityApi.convertSpecialBean, SpecialReq.SpecialBeenToActivityBeen),
 * from a topic's detail, or from a table row; the counters are changed in place by the pages.
 */
public class ActivitySetInfoBeen {
    /**
     * A long kept apart from topic_id, which is text; each is set on its own, and neither is
     * filled from the other.
     */
    public long id;
    public String topic_id;
    public String title;
    public String cover_img_url;
    /**
     * like_num and article_num are numbers, while readNum is text, and the topic detail gives all
     * three counts as strings, so only these two need converting when one is built from the other.
     */
    public long like_num;
    public long article_num;
    public String user_id;
    public String nickname;
    public String sex;
    public String avatar;
    public String label;
    public String content;
    public String time_range;
    /**
     * status_code and status_text are set separately; nothing here keeps them in step.
     */
    public int status_code;
    public String status_text;
    /**
     * Held as text, so whatever form the source gives for the read count is kept as is.
     */
    public String readNum;
    /**
     * A long whose unit depends on whoever fills it; no conversion happens here.
     */
    public long add_time;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTopic_id() { return topic_id; }
    public void setTopic_id(String topic_id) { this.topic_id = topic_id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCover_img_url() { return cover_img_url; }
    public void setCover_img_url(String cover_img_url) { this.cover_img_url = cover_img_url; }
    public long getLike_num() { return like_num; }
    public void setLike_num(long like_num) { this.like_num = like_num; }
    public long getArticle_num() { return article_num; }
    public void setArticle_num(long article_num) { this.article_num = article_num; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime_range() { return time_range; }
    public void setTime_range(String time_range) { this.time_range = time_range; }
    public int getStatus_code() { return status_code; }
    public void setStatus_code(int status_code) { this.status_code = status_code; }
    public String getStatus_text() { return status_text; }
    public void setStatus_text(String status_text) { this.status_text = status_text; }
    public String getReadNum() { return readNum; }
    public void setReadNum(String readNum) { this.readNum = readNum; }
    public long getAdd_time() { return add_time; }
    public void setAdd_time(long add_time) { this.add_time = add_time; }
}
