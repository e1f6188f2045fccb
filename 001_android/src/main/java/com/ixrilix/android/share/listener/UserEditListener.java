package com.ixrilix.android.share.listener;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Callbacks for an edit step: going back, confirming a share with a string map, a finished bitmap,
 * and failure.
 */
public abstract interface UserEditListener
{
  public abstract void onClickBack(String snsType);

  public abstract void onClickShare(boolean success, HashMap<String, String> shareInfo);

  public abstract void onPicFinish(Bitmap bitmap);

  public abstract void onFail(String snsType, String message);
}
