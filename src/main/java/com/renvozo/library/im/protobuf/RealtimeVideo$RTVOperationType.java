/*
 * Defines eight numbered operation kinds, 0 to 7, plus UNRECOGNIZED as a protobuf lite enum.
 * forNumber, the deprecated valueOf and internalValueMap share one switch, so a new constant needs
 * a case there.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum RealtimeVideo$RTVOperationType
    implements Internal.EnumLite {
  RESERVED_RTVOT(0),
  CREATE_CHANNEL(1),
  JOIN_CHANNEL(2),
  LEAVE_CHANNEL(3),
  REJECT_CHANNEL(4),
  USER_BUSYING(5),
  START_CHANNEL(6),
  CHANGE_CHANNEL(7),
  /**
   * UNRECOGNIZED carries -1 and is never returned by forNumber.
   */
  UNRECOGNIZED(-1),

  ;

  public static final int RESERVED_RTVOT_VALUE = 0;
  public static final int CREATE_CHANNEL_VALUE = 1;
  public static final int JOIN_CHANNEL_VALUE = 2;
  public static final int LEAVE_CHANNEL_VALUE = 3;
  public static final int REJECT_CHANNEL_VALUE = 4;
  public static final int USER_BUSYING_VALUE = 5;
  public static final int START_CHANNEL_VALUE = 6;
  public static final int CHANGE_CHANNEL_VALUE = 7;


  @Override
  public final int getNumber() {
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RealtimeVideo$RTVOperationType valueOf(int value) {
    return forNumber(value);
  }

  public static RealtimeVideo$RTVOperationType forNumber(int value) {
    switch (value) {
      case 0: return RESERVED_RTVOT;
      case 1: return CREATE_CHANNEL;
      case 2: return JOIN_CHANNEL;
      case 3: return LEAVE_CHANNEL;
      case 4: return REJECT_CHANNEL;
      case 5: return USER_BUSYING;
      case 6: return START_CHANNEL;
      case 7: return CHANGE_CHANNEL;
      // Numbers outside 0 to 7, such as 8 or -1, return null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RealtimeVideo$RTVOperationType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The runtime's lookup by number delegates to forNumber.
   */
  public static final Internal.EnumLiteMap<
      RealtimeVideo$RTVOperationType> internalValueMap =
        new Internal.EnumLiteMap<RealtimeVideo$RTVOperationType>() {
          public RealtimeVideo$RTVOperationType findValueByNumber(int number) {
            return RealtimeVideo$RTVOperationType.forNumber(number);
          }
        };



  public final int value;

  RealtimeVideo$RTVOperationType(int value) {
    this.value = value;
  }

}
