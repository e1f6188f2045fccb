package com.ixrilix.android.share.model;

/**
 * Plain holder for an error's code, message and detail strings, with a getter and setter for each.
 * All three stay null until they are set.
 */
public class ErrorCode
{
  private String code;
  private String message;
  private String detail;

  public String getCode() {
    return this.code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return this.message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDetail() {
    return this.detail;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }
}
