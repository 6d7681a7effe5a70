/*
 * Defines four numbered failure kinds, 0 to 3, plus UNRECOGNIZED as a protobuf lite enum, with
 * number lookups that share the forNumber switch.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum RealtimeVideo$VideoFailedType
    implements Internal.EnumLite {
  VFT_RESERVED(0),
  VFT_CHANNEL_INNER_ERROR(1),
  VFT_CHANNEL_JOING_TIMEOUT(2),
  VFT_CHANNEL_BEING_TIMEOUT(3),
  /**
   * UNRECOGNIZED carries -1 and has no case in forNumber, so a lookup never yields it.
   */
  UNRECOGNIZED(-1),

  ;

  public static final int VFT_RESERVED_VALUE = 0;
  public static final int VFT_CHANNEL_INNER_ERROR_VALUE = 1;
  public static final int VFT_CHANNEL_JOING_TIMEOUT_VALUE = 2;
  public static final int VFT_CHANNEL_BEING_TIMEOUT_VALUE = 3;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RealtimeVideo$VideoFailedType valueOf(int value) {
    return forNumber(value);
  }

  public static RealtimeVideo$VideoFailedType forNumber(int value) {
    switch (value) {
      case 0: return VFT_RESERVED;
      case 1: return VFT_CHANNEL_INNER_ERROR;
      case 2: return VFT_CHANNEL_JOING_TIMEOUT;
      case 3: return VFT_CHANNEL_BEING_TIMEOUT;
      // Numbers outside 0 to 3, including -1, return null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RealtimeVideo$VideoFailedType>
      internalGetValueMap() {
    return internalValueMap;
  }
  public static final Internal.EnumLiteMap<
      RealtimeVideo$VideoFailedType> internalValueMap =
        new Internal.EnumLiteMap<RealtimeVideo$VideoFailedType>() {
          public RealtimeVideo$VideoFailedType findValueByNumber(int number) {
            return RealtimeVideo$VideoFailedType.forNumber(number);
          }
        };



  public final int value;

  RealtimeVideo$VideoFailedType(int value) {
    this.value = value;
  }

}
