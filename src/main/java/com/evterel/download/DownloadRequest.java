/*
 * Carries one download's URL, file name, expected length, MIME type and start time between
 * components as a Serializable intent extra.
 */
package com.evterel.download;

import java.io.Serializable;

/**
 * One file for DownloadService. startTime is 0 for a new download and the row's start_time for a
 * restart.
 */
public class DownloadRequest implements Serializable {
  public String url;
  public String name;
  public long contentLength;
  public String mimetype;
  public long startTime;
}
