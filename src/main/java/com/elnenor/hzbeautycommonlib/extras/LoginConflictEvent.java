package com.elnenor.hzbeautycommonlib.extras;

/**
 * Posted on the EventBus when the account was logged in elsewhere and this login ended.
 */
public class LoginConflictEvent
{
}
