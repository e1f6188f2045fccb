/*
 * Single callback that receives the chosen friend as one string.
 */
package com.ixrilix.android.share.listener;

public abstract interface OnSelectShareFrienListener
{
  public abstract void onSelectShareFrien(String friend);
}
