/*
 * Holds the int identifier of one XML resource as a constant.
 */
package com.renvozo.libmtsns.Weixin;

public final class R$xml {
	public static final int libmtsns_file_provider_path=2131755011;

	public R$xml() {
	}
}
