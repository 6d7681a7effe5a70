/*
 * Holds a generated integer resource identifier constant named app_name.
 */
package com.dalrafen.badger;

public final class R$string {
  public static final int app_name = 2131558619;
}
