/*
 * Caches the app's settings, which are stored as Base64-encoded JSON in a key-value store. The
 * settings are decoded again only when the stored string changes or two hours pass, and the GPS
 * switch is read from them.
 */
package unnamed;

import android.util.Base64;

import androidx.annotation.NonNull;

public class SettingsCache implements SwitchSource {
	public final KeyValueStore store;    // 用来获取存储值的接口
	public String cachedSettingsString = null;    // 配置字符串
	public JsonMap.JsonWrapper settings;    // 解析后的settings对象
	public long cacheTestTime = 0;    // 上次解析settings时的系统时间

	public SettingsCache(KeyValueStore store) {
		this.store = store;
		settings = JsonMap.wrap("");    // 初始为空配置
	}

	@Override
	public boolean isGpsEnabled() {
		// A missing gps_switch defaults to 0, which means disabled.
		return getSettings().getInt("gps_switch", 0) != 0;
	}

	@NonNull // 从旧值或者存储中获取配置，同时完成解析
	public final JsonMap.JsonWrapper getSettings() {
		String current = store.get(ConfigKeys.SETTINGS);    // 从存储中取
		if (!StringUtils.isEqual(current, cachedSettingsString)    // 新取到的String值和旧的不相等 或者 距上次缓存时间超过两小时
				|| System.currentTimeMillis() - cacheTestTime > 7200000L) {
			cachedSettingsString = current;
			settings = JsonMap.wrap(new String(Base64.decode(current, Base64.DEFAULT)));    // 解析settings
			// Because cacheTestTime starts at 0, the first getSettings call always decodes,
			// whatever the stored string is.
			cacheTestTime = System.currentTimeMillis();
		}
		return settings;
	}
}
