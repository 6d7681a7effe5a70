/*
 * Integer resource identifiers for two string resources.
 */
package com.renvozo.pushkit;

public final class R$string {
  public static final int app_name = 2131558619;
  
  public static final int pushkit_channel = 2131558676;
}
