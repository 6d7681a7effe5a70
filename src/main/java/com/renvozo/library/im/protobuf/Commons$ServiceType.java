/*
 * Defines the service types of the protobuf protocol, numbered 0 through 7 plus UNRECOGNIZED.
 * forNumber and internalValueMap map numbers to constants, and getNumber maps back.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum Commons$ServiceType
  implements Internal.EnumLite
{
  OTHER_SERVICE(0),
  USER(1),
  RELATION(2),
  MESSAGE(3),
  EVENT(4),
  PUSH(5),
  RTV(6),
  /**
   * The constant is spelled CAllBACK, and CAllBACK_VALUE matches it, so code must use that exact
   * spelling.
   */
  CAllBACK(7),
  UNRECOGNIZED(-1);
  
  public static final int CAllBACK_VALUE = 7;
  public static final int EVENT_VALUE = 4;
  public static final int MESSAGE_VALUE = 3;
  public static final int OTHER_SERVICE_VALUE = 0;
  public static final int PUSH_VALUE = 5;
  public static final int RELATION_VALUE = 2;
  public static final int RTV_VALUE = 6;
  public static final int USER_VALUE = 1;
  public static final Internal.EnumLiteMap<Commons$ServiceType> internalValueMap = new Internal.EnumLiteMap<Commons$ServiceType>() {
        public Commons$ServiceType findValueByNumber(int number) {
            return Commons$ServiceType.forNumber(number);
        }
    };
  /**
   * Holds the number passed to the constructor; getNumber returns it as is.
   */
  public final int value;
  
  Commons$ServiceType(int value)
  {
    this.value = value;
  }
  
  /**
   * Any number outside 0 to 7, for example 8 or -1, returns null, so UNRECOGNIZED is never
   * produced here.
   */
  public static Commons$ServiceType forNumber(int number)
  {
    switch (number)
    {
    default: 
      return null;
    case 7: 
      return CAllBACK;
    case 6: 
      return RTV;
    case 5: 
      return PUSH;
    case 4: 
      return EVENT;
    case 3: 
      return MESSAGE;
    case 2: 
      return RELATION;
    case 1: 
      return USER;
    case 0: 
      return OTHER_SERVICE;
    }
  }
  
  public static Internal.EnumLiteMap<Commons$ServiceType> internalGetValueMap()
  {
    return internalValueMap;
  }
  
  @Deprecated
  public static Commons$ServiceType valueOf(int number)
  {
    return forNumber(number);
  }
  
  @Override
  public final int getNumber()
  {
    return this.value;
  }
}
