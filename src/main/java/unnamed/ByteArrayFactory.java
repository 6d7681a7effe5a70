/*
 * Gives a byte-array pool the sizing, allocation and tag rules for byte[].
 */
package unnamed;

import androidx.annotation.NonNull;

/** Array pool adapter for byte arrays. */
public final class ByteArrayFactory implements ArrayPoolAdapter<byte[]> {
  @Override
  public int sizeOf(byte[] data) {
    return data.length;
  }

  @NonNull
  @Override
  public byte[] newArray(int length) {
    return new byte[length];
  }

  @Override
  public int getUnitSize() {
    // Each element is one byte, so an array's byte size equals its length.
    return 1;
  }

  @NonNull
  @Override
  public String getTag() {
    return "ByteArrayPool";
  }
}
