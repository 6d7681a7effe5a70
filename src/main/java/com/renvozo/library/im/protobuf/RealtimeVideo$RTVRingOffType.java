/*
 * Defines four numbered ring-off kinds, 0 to 3, plus UNRECOGNIZED as a protobuf lite enum, with
 * number lookups that share the forNumber switch.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum RealtimeVideo$RTVRingOffType
    implements Internal.EnumLite {
  RESERVED_RTVROT(0),
  RINGOFF_INITIATIVE(1),
  RINGOFF_PASSIVE(2),
  RINGOFF_TIMEOUT(3),
  /**
   * UNRECOGNIZED carries -1 and is never returned by forNumber.
   */
  UNRECOGNIZED(-1),

  ;

  public static final int RESERVED_RTVROT_VALUE = 0;
  public static final int RINGOFF_INITIATIVE_VALUE = 1;
  public static final int RINGOFF_PASSIVE_VALUE = 2;
  public static final int RINGOFF_TIMEOUT_VALUE = 3;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RealtimeVideo$RTVRingOffType valueOf(int value) {
    return forNumber(value);
  }

  public static RealtimeVideo$RTVRingOffType forNumber(int value) {
    switch (value) {
      case 0: return RESERVED_RTVROT;
      case 1: return RINGOFF_INITIATIVE;
      case 2: return RINGOFF_PASSIVE;
      case 3: return RINGOFF_TIMEOUT;
      // Numbers outside 0 to 3, such as 4 or -1, return null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RealtimeVideo$RTVRingOffType>
      internalGetValueMap() {
    return internalValueMap;
  }
  public static final Internal.EnumLiteMap<
      RealtimeVideo$RTVRingOffType> internalValueMap =
        new Internal.EnumLiteMap<RealtimeVideo$RTVRingOffType>() {
          public RealtimeVideo$RTVRingOffType findValueByNumber(int number) {
            return RealtimeVideo$RTVRingOffType.forNumber(number);
          }
        };



  public final int value;

  RealtimeVideo$RTVRingOffType(int value) {
    this.value = value;
  }

}
