/*
 * Lists three face actions (open mouth, blink, eyebrow), each carrying a lowercase type name
 * string.
 */
package com.elnenor.sticker;

/**
 * 动画类型
 */
public enum FaceAction {
    // 张嘴
    OpenMouth("openmouth"),
    // 眨眼
    Blink("blink"),
    // 挑眉
    EyeBrow("eyebrow");

    public String typeName;

    FaceAction(String typeName) {
        this.typeName = typeName;
    }
}
