package com.ixrilix.android.share.model;

/**
 * Mutable share result whose success starts false and whose title and text start as empty strings.
 */
public class ShareState
{
  public boolean success = false;
  public String title = "";

  public String text = "";
}
