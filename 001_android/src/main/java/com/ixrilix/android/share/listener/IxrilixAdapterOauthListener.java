/*
 * Callbacks an adapter fires when authorization starts and ends, with its outcome.
 */
package com.ixrilix.android.share.listener;

public abstract interface IxrilixAdapterOauthListener
{
  public abstract void oAuthStart();

  public abstract void oAuthFinish(boolean success, String snsType, String message, int code, String result);
}
