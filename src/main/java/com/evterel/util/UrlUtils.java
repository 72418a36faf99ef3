/*
 * Tells typed text that is a web address apart from search words, and makes it loadable.
 */
package com.evterel.util;

import java.util.regex.Pattern;

public class UrlUtils {

  private static final Pattern SCHEME = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+");

  /** A host with at least one dot, an optional port and an optional path. */
  private static final Pattern ADDRESS = Pattern.compile("[\\w-]+(\\.[\\w-]+)+(:\\d+)?([/?#]\\S*)?");

  /**
   * Returns a loadable URL for text that is a web address, or null for anything else, such as
   * search words. An address without a scheme gets https:// when https is true, else http://.
   */
  public static String guessUrl(String text, boolean https) {
    text = text.trim();
    if (SCHEME.matcher(text).matches()) {
      return text;
    }
    if (ADDRESS.matcher(text).matches()) {
      return (https ? "https://" : "http://") + text;
    }
    return null;
  }
}
