/*
 * Callbacks for a share's full course: its start, whether authorization is needed, authorization
 * start and finish, and the final outcome.
 */
package com.ixrilix.android.share.listener;

public abstract interface IxrilixSnsShareListener
{
  public abstract void shareStart(String snsType, boolean needOauth);

  public abstract void oAuthStart();

  public abstract void oAuthFinish(boolean success, String snsType, String message, int code, String result);

  public abstract void shareFinish(boolean success, String snsType, String message);
}
