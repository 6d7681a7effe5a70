/*
 * Defines the command numbers carried in protobuf messages as an enum implementing
 * Internal.EnumLite. forNumber turns a wire number into a constant, internalValueMap lets the
 * protobuf runtime do the same lookup, and getNumber goes the other way. The _VALUE constants
 * repeat each number as a compile-time int so that it can appear in switch case labels, which enum
 * fields cannot.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum Commons$Command
  implements Internal.EnumLite
{
  /**
   * Numbers are sparse: 5 to 10, 20, 36 to 60, 64 to 70 and 72 to 80 have no command, and
   * forNumber returns null for them.
   */
  OTHER_COMMAND(0),
  LOGIN_REQUEST(1),
  LOGIN_RESPONSE(2),
  LOGOUT_REQUEST(3),
  LOGOUT_RESPONSE(4),
  SEND_RELATION(11),
  ACK_SEND_RELATION(12),
  RECV_RELATION(13),
  ACK_RECV_RELATION(14),
  UNREAD_RELATION_SESSION(15),
  UNREAD_RELATION_REQ(16),
  UNREAD_RELATION(17),
  RELATION_SEND_ERROR(18),
  BATCH_ACK_RECV_RELATION(19),
  SEND_SINGLE(21),
  ACK_SEND_SINGLE(22),
  SEND_BULK(23),
  ACK_SEND_BULK(24),
  SEND_GROUP(25),
  ACK_SEND_GROUP(26),
  SEND_ERROR(27),
  RECV_SINGLE(28),
  ACK_RECV_SINGLE(29),
  RECV_GROUP(30),
  ACK_RECV_GROUP(31),
  UNREAD_SESSION_INFO(32),
  CONTACT_SESSION_INFO(33),
  GROUP_SESSION_INFO(34),
  CONTACT_SESSION_INFO_REQ(35),
  HEARTBEAT(61),
  KICKED_OUT(62),
  EVENTS(63),
  RESET_BADGE(71),
  RTV_CREATE_CHANNEL(81),
  RTV_ACK_CREATE_CHANNEL(82),
  RTV_OPERATION(83),
  RTV_ACK_OPERATION(84),
  RTV_EVENT(85),
  RTV_SEND_ERROR(86),
  RTV_UNREAD_SESSION_INFO(87),
  RTV_SESSION_INFO_REQ(88),
  RTV_SESSION_INFO_RSP(89),
  RTV_ACK_SESSION_INFO(90),
  /**
   * Stands for a number outside this enum. forNumber never returns it, since -1 falls to the
   * default case, and getNumber on it returns -1.
   */
  UNRECOGNIZED(-1);
  
  /**
   * These duplicate the numbers given to the constants above and must stay equal to them; the
   * compiler does not check that they agree.
   */
  public static final int ACK_RECV_GROUP_VALUE = 31;
  public static final int ACK_RECV_RELATION_VALUE = 14;
  public static final int ACK_RECV_SINGLE_VALUE = 29;
  public static final int ACK_SEND_BULK_VALUE = 24;
  public static final int ACK_SEND_GROUP_VALUE = 26;
  public static final int ACK_SEND_RELATION_VALUE = 12;
  public static final int ACK_SEND_SINGLE_VALUE = 22;
  public static final int BATCH_ACK_RECV_RELATION_VALUE = 19;
  public static final int CONTACT_SESSION_INFO_REQ_VALUE = 35;
  public static final int CONTACT_SESSION_INFO_VALUE = 33;
  public static final int EVENTS_VALUE = 63;
  public static final int GROUP_SESSION_INFO_VALUE = 34;
  public static final int HEARTBEAT_VALUE = 61;
  public static final int KICKED_OUT_VALUE = 62;
  public static final int LOGIN_REQUEST_VALUE = 1;
  public static final int LOGIN_RESPONSE_VALUE = 2;
  public static final int LOGOUT_REQUEST_VALUE = 3;
  public static final int LOGOUT_RESPONSE_VALUE = 4;
  public static final int OTHER_COMMAND_VALUE = 0;
  public static final int RECV_GROUP_VALUE = 30;
  public static final int RECV_RELATION_VALUE = 13;
  public static final int RECV_SINGLE_VALUE = 28;
  public static final int RELATION_SEND_ERROR_VALUE = 18;
  public static final int RESET_BADGE_VALUE = 71;
  public static final int RTV_ACK_CREATE_CHANNEL_VALUE = 82;
  public static final int RTV_ACK_OPERATION_VALUE = 84;
  public static final int RTV_ACK_SESSION_INFO_VALUE = 90;
  public static final int RTV_CREATE_CHANNEL_VALUE = 81;
  public static final int RTV_EVENT_VALUE = 85;
  public static final int RTV_OPERATION_VALUE = 83;
  public static final int RTV_SEND_ERROR_VALUE = 86;
  public static final int RTV_SESSION_INFO_REQ_VALUE = 88;
  public static final int RTV_SESSION_INFO_RSP_VALUE = 89;
  public static final int RTV_UNREAD_SESSION_INFO_VALUE = 87;
  public static final int SEND_BULK_VALUE = 23;
  public static final int SEND_ERROR_VALUE = 27;
  public static final int SEND_GROUP_VALUE = 25;
  public static final int SEND_RELATION_VALUE = 11;
  public static final int SEND_SINGLE_VALUE = 21;
  public static final int UNREAD_RELATION_REQ_VALUE = 16;
  public static final int UNREAD_RELATION_SESSION_VALUE = 15;
  public static final int UNREAD_RELATION_VALUE = 17;
  public static final int UNREAD_SESSION_INFO_VALUE = 32;
  /**
   * Handed to the protobuf runtime through internalGetValueMap. Its lookup is forNumber, so
   * unknown numbers yield null here as well.
   */
  public static final Internal.EnumLiteMap<Commons$Command> internalValueMap = new Internal.EnumLiteMap<Commons$Command>() {
        public Commons$Command findValueByNumber(int number) {
            return Commons$Command.forNumber(number);
        }
    };
  /**
   * The wire number given in the constructor; it is final, so each constant keeps exactly one
   * number for its lifetime.
   */
  public final int value;
  
  Commons$Command(int value)
  {
    this.value = value;
  }
  
  /**
   * Returns the constant whose number matches: for example, 61 gives HEARTBEAT and 20 gives null.
   * Callers must handle null for any number not listed in the cases, including negative numbers.
   */
  public static Commons$Command forNumber(int number)
  {
    switch (number)
    {
    case 0: 
      return OTHER_COMMAND;
    case 1: 
      return LOGIN_REQUEST;
    case 2: 
      return LOGIN_RESPONSE;
    case 3: 
      return LOGOUT_REQUEST;
    case 4: 
      return LOGOUT_RESPONSE;
    case 11: 
      return SEND_RELATION;
    case 12: 
      return ACK_SEND_RELATION;
    case 13: 
      return RECV_RELATION;
    case 14: 
      return ACK_RECV_RELATION;
    case 15: 
      return UNREAD_RELATION_SESSION;
    case 16: 
      return UNREAD_RELATION_REQ;
    case 17: 
      return UNREAD_RELATION;
    case 18: 
      return RELATION_SEND_ERROR;
    case 19: 
      return BATCH_ACK_RECV_RELATION;
    case 21: 
      return SEND_SINGLE;
    case 22: 
      return ACK_SEND_SINGLE;
    case 23: 
      return SEND_BULK;
    case 24: 
      return ACK_SEND_BULK;
    case 25: 
      return SEND_GROUP;
    case 26: 
      return ACK_SEND_GROUP;
    case 27: 
      return SEND_ERROR;
    case 28: 
      return RECV_SINGLE;
    case 29: 
      return ACK_RECV_SINGLE;
    case 30: 
      return RECV_GROUP;
    case 31: 
      return ACK_RECV_GROUP;
    case 32: 
      return UNREAD_SESSION_INFO;
    case 33: 
      return CONTACT_SESSION_INFO;
    case 34: 
      return GROUP_SESSION_INFO;
    case 35: 
      return CONTACT_SESSION_INFO_REQ;
    case 61: 
      return HEARTBEAT;
    case 62: 
      return KICKED_OUT;
    case 63: 
      return EVENTS;
    case 71: 
      return RESET_BADGE;
    case 81: 
      return RTV_CREATE_CHANNEL;
    case 82: 
      return RTV_ACK_CREATE_CHANNEL;
    case 83: 
      return RTV_OPERATION;
    case 84: 
      return RTV_ACK_OPERATION;
    case 85: 
      return RTV_EVENT;
    case 86: 
      return RTV_SEND_ERROR;
    case 87: 
      return RTV_UNREAD_SESSION_INFO;
    case 88: 
      return RTV_SESSION_INFO_REQ;
    case 89: 
      return RTV_SESSION_INFO_RSP;
    case 90: 
      return RTV_ACK_SESSION_INFO;
    default: 
      return null;
    }
  }
  
  public static Internal.EnumLiteMap<Commons$Command> internalGetValueMap()
  {
    return internalValueMap;
  }
  
  /**
   * A deprecated alias that only calls forNumber, so it shares forNumber's null result for unknown
   * numbers. It is separate from the enum's built-in valueOf(String), which looks constants up by
   * name.
   */
  @Deprecated
  public static Commons$Command valueOf(int number)
  {
    return forNumber(number);
  }
  
  /**
   * Returns the stored number unchanged, with no check, so UNRECOGNIZED yields -1 rather than an
   * error.
   */
  @Override
  public final int getNumber()
  {
    return this.value;
  }
}
