/*
 * Single no-argument callback, invoked when a share dialog has closed.
 */
package com.ixrilix.android.share.listener;

public abstract interface IxrilixShareDialogOnCloseListener
{
  public abstract void onDialogClosed();
}
