/*
 * Serializable so UpdateChecker can pass the parsed update document to the dialog inside its
 * arguments Bundle.
 */
package com.evterel.download;

import java.io.Serializable;

/**
 * The update document: a newer version, its notes, its size in bytes and where to get it.
 */
public class UpdateInfo implements Serializable {
  public int versionCode;
  public String versionName;
  public String description;
  public long size;
  public String url;
}
