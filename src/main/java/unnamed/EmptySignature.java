/*
 * A Glide cache key that adds nothing to the disk cache key digest; obtain() always returns the
 * one shared INSTANCE.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature
  implements Key
{
  public static final EmptySignature INSTANCE = new EmptySignature();

  @NonNull
  public static EmptySignature obtain()
  {
    return INSTANCE;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
  {
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
