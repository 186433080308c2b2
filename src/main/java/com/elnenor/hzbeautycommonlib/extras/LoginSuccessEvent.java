package com.elnenor.hzbeautycommonlib.extras;

/**
 * Posted on the EventBus when the user has logged in.
 */
public class LoginSuccessEvent
{
}
