package com.elnenor.video.render2.view;

public class BlackMaskView {
}
