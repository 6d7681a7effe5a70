/*
 * Maps the wire numbers 0 and 1 of a cloud-type field to enum constants and back, for use with the
 * protobuf lite runtime.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum RealtimeVideo$PublicCloudType
    implements Internal.EnumLite {
  RESERVED_RTVPCT(0),
  AGORA(1),
  /**
   * UNRECOGNIZED stands for numbers this enum does not list, and forNumber never returns it.
   */
  UNRECOGNIZED(-1),

  ;

  public static final int RESERVED_RTVPCT_VALUE = 0;
  public static final int AGORA_VALUE = 1;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RealtimeVideo$PublicCloudType valueOf(int value) {
    return forNumber(value);
  }

  public static RealtimeVideo$PublicCloudType forNumber(int value) {
    switch (value) {
      case 0: return RESERVED_RTVPCT;
      case 1: return AGORA;
      // Numbers other than 0 and 1 give null, so callers must handle a null result.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RealtimeVideo$PublicCloudType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The runtime's number lookup delegates to forNumber, with the same null result for unlisted
   * numbers.
   */
  public static final Internal.EnumLiteMap<
      RealtimeVideo$PublicCloudType> internalValueMap =
        new Internal.EnumLiteMap<RealtimeVideo$PublicCloudType>() {
          public RealtimeVideo$PublicCloudType findValueByNumber(int number) {
            return RealtimeVideo$PublicCloudType.forNumber(number);
          }
        };



  public final int value;

  RealtimeVideo$PublicCloudType(int value) {
    this.value = value;
  }

}
