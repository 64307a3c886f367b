package com.welderel.utils;

import java.util.ArrayList;

import org.apache.http.Header;

public interface DownloadListener {

  /**
   * Called with the downloaded bytes, or with null when nothing was downloaded.
   */
  void onResult(byte[] result);

  void onError(int errorCode);

  void onCancelled();

  /**
   * Non-null text makes the request a UTF-8 POST and takes precedence over getRequestBytes.
   */
  String getRequestText();

  byte[] getRequestBytes();

  ArrayList<Header> getHeaders();

  int getTimeout();

}
