/*
 * Holds the resource ID of one boolean resource as a compile-time constant.
 */
package com.renvozo.library.eva;

public final class R$bool
{
  public static final int eva_is_verify = 2130903043;
}
