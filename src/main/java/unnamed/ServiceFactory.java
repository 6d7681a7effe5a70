package unnamed;

import android.content.Context;

public class ServiceFactory {
	// returns the first supported provider, falling back to the default one
	public static ConfigInfo createProvider(Context context) {
		if (PrimaryConfigInfo.isSupported(context)) {
			return new PrimaryConfigInfo(context);
		} else if (SecondaryConfigInfo.isSupported(context)) {
			return new SecondaryConfigInfo(context);
		}
		return new DefaultConfigInfo();
	}
}
