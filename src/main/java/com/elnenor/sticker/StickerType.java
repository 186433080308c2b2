/*
 * Names the sticker categories used in sticker configuration and maps each one to a drawing layer
 * number through getLayer.
 */
package com.elnenor.sticker;

public class StickerType {
    public static final String Face = "face";
    public static final String Head = "head";
    public static final String Eye = "eye";
    public static final String Nose = "nose";
    public static final String Mouth = "mouth";

    public static final String Shoulder = "shoulder";
    public static final String Foreground = "foreground";

    public static final String Frame = "frame";
    public static final String WaterMark = "watermark";
    public static final String Shape = "shape";

    public static int getLayer(String type) {
        // The comparison is case-sensitive and accepts null. Face parts take layers 0 to 5,
        // foreground takes 10, frame takes 11 and shape takes 16. Watermark and any unknown or
        // null type keep the default 15.
        int layer = 15;

        if (Face.equals(type)) {//人脸的滤镜
            layer = 0;
        } else if (StickerType.Head.equals(type)) {//头饰
            layer = 1;
        } else if (Eye.equals(type)) {//眼睛相关的
            layer = 2;
        } else if (Nose.equals(type)) {//鼻子相关
            layer = 3;
        } else if (Mouth.equals(type)) {//嘴巴相关
            layer = 4;
        } else if (Shoulder.equals(type)) {//肩膀相关
            layer = 5;
        } else if (Foreground.equals(type)) {//前景
            layer = 10;
        } else if (Frame.equals(type)) {//相框
            layer = 11;
        } else if (WaterMark.equals(type)) {//水印
        } else if (Shape.equals(type)) {//形变
            layer = 16;
        }

        return layer;
    }


}
