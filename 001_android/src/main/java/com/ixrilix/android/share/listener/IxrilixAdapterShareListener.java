/*
 * Single callback reporting a share's success flag, network type and message.
 */
package com.ixrilix.android.share.listener;

public abstract interface IxrilixAdapterShareListener
{
  public abstract void shareFinish(boolean success, String snsType, String message);
}
