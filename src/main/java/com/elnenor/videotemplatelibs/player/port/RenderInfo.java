package com.elnenor.videotemplatelibs.player.port;

/**
 * 播放结果，通过{@link RenderInfo#isValid()}判断结果是否有效
 */
public interface RenderInfo {

    /**
     * 结果是否有效
     *
     * @return 是否有效
     */
    boolean isValid();

    /**
     * PlayerResult returns whatever its setIndex last stored.
     */
    int getIndex();
}
