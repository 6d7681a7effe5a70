/*
 * Holds a generated integer resource identifier for the application name string.
 */
package com.renvozo.arkernelinterface;

public final class R$string {
  public static final int app_name = 2131558619;
}
