/*
 * Single callback that reports only whether an operation succeeded.
 */
package com.ixrilix.android.share.listener;

public abstract interface WXListener
{
  public abstract void OnResult(boolean success);
}
