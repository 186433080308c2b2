package com.elnenor.account.customview;

/**
 * A rounded-corner crop of a picture; the program only declares a field of this type
 * (edit/adapter/ActiviTySetHolder) and crops through RoundCornerTransformation.
 */
public class RoundCornerCrop {
}
