package com.renvozo.library.gdprsdk;

public final class R$string
{
  /**
   * String resource id for the app name.
   */
  public static final int app_name = 2131558619;
}
