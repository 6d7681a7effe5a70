/*
 * Defines thirteen numbered event kinds, 0 to 12, plus UNRECOGNIZED as a protobuf lite enum, with
 * lookups from wire number to constant. forNumber, the deprecated valueOf and internalValueMap all
 * go through one switch. Adding a constant therefore needs a new case there as well as a matching
 * _VALUE field.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum RealtimeVideo$RTVEventType
    implements Internal.EnumLite {
  RESERVED_RTVET(0),
  ENABLE_AUDIO(1),
  DISABLE_AUDIO(2),
  ENABLE_VIDEO(3),
  DISABLE_VIDEO(4),
  USER_OFFLINE(5),
  USER_ONLINE(6),
  USER_SPEAK(7),
  USER_KICKED(8),
  START_RECORD(9),
  STOP_RECORD(10),
  LOW_PERFORMANCE_DEVICE(11),
  FAILED_VIDEO(12),
  /**
   * UNRECOGNIZED carries -1 and has no case in forNumber, so a lookup never yields it.
   */
  UNRECOGNIZED(-1),

  ;

  public static final int RESERVED_RTVET_VALUE = 0;
  public static final int ENABLE_AUDIO_VALUE = 1;
  public static final int DISABLE_AUDIO_VALUE = 2;
  public static final int ENABLE_VIDEO_VALUE = 3;
  public static final int DISABLE_VIDEO_VALUE = 4;
  public static final int USER_OFFLINE_VALUE = 5;
  public static final int USER_ONLINE_VALUE = 6;
  public static final int USER_SPEAK_VALUE = 7;
  public static final int USER_KICKED_VALUE = 8;
  public static final int START_RECORD_VALUE = 9;
  public static final int STOP_RECORD_VALUE = 10;
  public static final int LOW_PERFORMANCE_DEVICE_VALUE = 11;
  public static final int FAILED_VIDEO_VALUE = 12;


  @Override
  public final int getNumber() {
    // Returns the stored number, which is -1 for UNRECOGNIZED.
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @Deprecated
  public static RealtimeVideo$RTVEventType valueOf(int value) {
    return forNumber(value);
  }

  public static RealtimeVideo$RTVEventType forNumber(int value) {
    switch (value) {
      case 0: return RESERVED_RTVET;
      case 1: return ENABLE_AUDIO;
      case 2: return DISABLE_AUDIO;
      case 3: return ENABLE_VIDEO;
      case 4: return DISABLE_VIDEO;
      case 5: return USER_OFFLINE;
      case 6: return USER_ONLINE;
      case 7: return USER_SPEAK;
      case 8: return USER_KICKED;
      case 9: return START_RECORD;
      case 10: return STOP_RECORD;
      case 11: return LOW_PERFORMANCE_DEVICE;
      case 12: return FAILED_VIDEO;
      // Anything outside 0 to 12 returns null; for example, forNumber(13) and forNumber(-1) both
      // give null.
      default: return null;
    }
  }

  public static Internal.EnumLiteMap<RealtimeVideo$RTVEventType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * The runtime's lookup by number simply delegates to forNumber.
   */
  public static final Internal.EnumLiteMap<
      RealtimeVideo$RTVEventType> internalValueMap =
        new Internal.EnumLiteMap<RealtimeVideo$RTVEventType>() {
          public RealtimeVideo$RTVEventType findValueByNumber(int number) {
            return RealtimeVideo$RTVEventType.forNumber(number);
          }
        };



  public final int value;

  RealtimeVideo$RTVEventType(int value) {
    this.value = value;
  }

}
