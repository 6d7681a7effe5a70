/*
 * Holds one int identifier for an XML resource named for file-provider paths.
 */
package com.renvozo.libmtsns.Tencent;

public final class R$xml {
  public static final int libmtsns_file_provider_path = 2131755011;
}
