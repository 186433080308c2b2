/*
 * Supplies a RhythmMediaSource from two settable fields: setPath feeds getAudioPath and setSpeed
 * feeds getVolume, with defaults of an empty path and 1.0, while getAudioTrimStart always returns
 * 1000.
 */
package com.elnenor.videologlibs.previewedit.speed;

import com.elnenor.videotemplatelibs.rhythm.player2.RhythmMediaSource;

public class SpeedConfig extends RhythmMediaSource
{
    private String path = "";
    private float speed = 1.0f;


    public void setPath(String path)
    {
        this.path = path;
    }

    @Override
    public String getAudioPath()
    {
        return path;
    }

    @Override
    public float getVolume()
    {
        return speed;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }


    @Override
    public int getAudioTrimStart()
    {
        return 1000;
    }
}
