/*
 * Single no-argument callback named onShowFriend, with no other members.
 */
package com.ixrilix.android.share.listener;

public abstract interface IxrilixDialogEditShowFriendListener
{
  public abstract void onShowFriend();
}
