package com.elnenor.videologlibs.resource;

/**
 * GetValue is explicit, not ordinal; Continue is 204, so values are not contiguous.
 */
public enum Type$State
{
    Normal(0),
    Need_download(1),    //需要下载
    Downloading(2),      //下载中
    Wait(3),             //等待下载
    Fail(4),             //失败
    New(5),
    Continue(204),
    ;

    private final int value;

    Type$State(int value)
    {
        this.value = value;
    }

    public int GetValue()
    {
        return value;
    }
}
