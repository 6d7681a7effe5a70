/*
 * Defines the error codes of the protobuf protocol, numbered 0 through 11 with no gaps, plus
 * UNRECOGNIZED. It has the same shape as Commons$Command: forNumber maps a number to its constant
 * and getNumber returns it.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum Commons$ErrorCode
  implements Internal.EnumLite
{
  RESERVED(0),
  NOT_FRIEND(1),
  MSG_INVALID(2),
  SERVER_INTERNAL_ERROR(3),
  RISK_USER(4),
  BLOCKING(5),
  SENSITIVE(6),
  NOT_SUPPORT_VERSION(7),
  COMMON_ERROR(8),
  TIMEOUT(9),
  CLIENT_SEND_FAILED(10),
  BLOCKED(11),
  /**
   * Has the number -1, which forNumber does not map, so this constant is reachable only by name.
   */
  UNRECOGNIZED(-1);
  
  public static final int BLOCKED_VALUE = 11;
  public static final int BLOCKING_VALUE = 5;
  public static final int CLIENT_SEND_FAILED_VALUE = 10;
  public static final int COMMON_ERROR_VALUE = 8;
  public static final int MSG_INVALID_VALUE = 2;
  public static final int NOT_FRIEND_VALUE = 1;
  public static final int NOT_SUPPORT_VERSION_VALUE = 7;
  public static final int RESERVED_VALUE = 0;
  public static final int RISK_USER_VALUE = 4;
  public static final int SENSITIVE_VALUE = 6;
  public static final int SERVER_INTERNAL_ERROR_VALUE = 3;
  public static final int TIMEOUT_VALUE = 9;
  public static final Internal.EnumLiteMap<Commons$ErrorCode> internalValueMap = new Internal.EnumLiteMap<Commons$ErrorCode>() {
        public Commons$ErrorCode findValueByNumber(int number) {
            return Commons$ErrorCode.forNumber(number);
        }
    };
  public final int value;
  
  Commons$ErrorCode(int value)
  {
    this.value = value;
  }
  
  /**
   * The cases run from 11 down to 0, with the default first; the order does not affect the result.
   * Any number outside 0 to 11, such as 12 or -1, returns null.
   */
  public static Commons$ErrorCode forNumber(int number)
  {
    switch (number)
    {
    default: 
      return null;
    case 11: 
      return BLOCKED;
    case 10: 
      return CLIENT_SEND_FAILED;
    case 9: 
      return TIMEOUT;
    case 8: 
      return COMMON_ERROR;
    case 7: 
      return NOT_SUPPORT_VERSION;
    case 6: 
      return SENSITIVE;
    case 5: 
      return BLOCKING;
    case 4: 
      return RISK_USER;
    case 3: 
      return SERVER_INTERNAL_ERROR;
    case 2: 
      return MSG_INVALID;
    case 1: 
      return NOT_FRIEND;
    case 0: 
      return RESERVED;
    }
  }
  
  public static Internal.EnumLiteMap<Commons$ErrorCode> internalGetValueMap()
  {
    return internalValueMap;
  }
  
  @Deprecated
  public static Commons$ErrorCode valueOf(int number)
  {
    return forNumber(number);
  }
  
  /**
   * Returns the constructor's number unchanged, so RESERVED gives 0 and UNRECOGNIZED gives -1.
   */
  @Override
  public final int getNumber()
  {
    return this.value;
  }
}
