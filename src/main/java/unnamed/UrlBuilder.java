/*
 * Base for URL builders tagged with an int type: shouldProcess accepts every request by default,
 * and subclasses produce the final URL in buildUrl, which may throw MalformedURLException.
 */
package unnamed;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.List;

public abstract class UrlBuilder {
	public int type;

	public UrlBuilder(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean shouldProcess(Context context, String url,  List<StringPairSource> parameters) {
		return true;
	}

	public abstract String buildUrl(Context context, String url,  List<StringPairSource> parameters) throws MalformedURLException;
}
