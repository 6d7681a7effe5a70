package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class TimestampedDigest {

	/**
	 * Receives the timestamp and the result of a digest calculation.
	 */
	public interface DigestCallback
	{
		public void onDigest(final long currentTimeMillis, final byte[] hmac );
	}

	/**
	 * Calculates a SHA-256 digest of both Strings followed by the current time in milliseconds.
	 * @param data0 the input data
	 * @param data1 additional input data appended to the first String
	 * @param digestCallback receives the timestamp and the digest; may be null.
	 * @throws NoSuchAlgorithmException if SHA-256 is not available.
	 */
	public static void generateDigest(final String data0, final String data1, final DigestCallback digestCallback) throws NoSuchAlgorithmException {
		// Throws before the time is read, so the callback never runs if SHA-256 is missing.
		final MessageDigest digest = MessageDigest.getInstance("SHA-256");

		final long currentTimeMillis = System.currentTimeMillis();
		// Plain concatenation without separators, e.g. "ab" + "c" + 1000 hashes the same text as
		// "a" + "bc" + 1000.
		final String dataAll = data0 + data1 + currentTimeMillis;
		byte[] hmac;
		try {

			hmac = digest.digest(dataAll.getBytes("UTF-8"));

			if (digestCallback != null) {
				// The same timestamp that was hashed is passed on, so the receiver can rebuild the
				// input.
				digestCallback.onDigest(currentTimeMillis, hmac);
			}
		} catch (UnsupportedEncodingException e) {
			Log.w("Generator", "getHmac(): UnsupportedEncodingException: Exception when writing the log file.");
		}
	}
}
