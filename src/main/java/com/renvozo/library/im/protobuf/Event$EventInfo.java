/*
 * Holds one event record and converts it to and from the protobuf wire format through the lite
 * runtime. The record has two 64-bit numbers, two enum numbers kept as raw ints, and a byte
 * payload. writeTo and getSerializedSize write only fields that differ from their defaults, so the
 * two must use the same conditions and the field numbers 1 to 5. Parsing enters through parseFrom,
 * which the runtime routes into dynamicMethod, where MERGE_FROM_STREAM decodes tags into the
 * public fields. Values come either from EventInfoBuilder or from the setters on a fresh instance,
 * while DEFAULT_INSTANCE and PARSER are static state shared by every instance.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;

public final class Event$EventInfo extends com.google.protobuf.GeneratedMessageLite<
    Event$EventInfo, Event$EventInfo.EventInfoBuilder> implements
    MessageLiteOrBuilder {
  /**
   * Only payload_ needs an explicit start value because the numeric fields default to zero;
   * payload_ must never be null, since writeTo and getSerializedSize call isEmpty on it.
   */
  public Event$EventInfo() {
    payload_ = ByteString.EMPTY;
  }
  /**
   * Wire field 1; zero is its default and is never written.
   */
  public long timestamp_;
  public long getTimestamp() {
    return timestamp_;
  }
  public final void setTimestamp(long value) {
    
    timestamp_ = value;
  }

  public long sequence_;
  public long getSequence() {
    return sequence_;
  }
  public final void setSequence(long value) {
    
    sequence_ = value;
  }

  /**
   * Kept as a raw int rather than an enum, so numbers the enum does not list survive a parse and
   * re-serialize unchanged; writeTo leaves the field out when it equals
   * Message$SessionType.CONTACT's number.
   */
  public int sessionType_;
  public int getSessionType() {
    return sessionType_;
  }
  public final void setSessionType(int value) {
    
    sessionType_ = value;
  }

  /**
   * Raw number of an EventType, wire field 4; UNDEFINED (0) is left off the wire.
   */
  public int eventType_;
  public int getEventType() {
    return eventType_;
  }
  public final void setEventType(int value) {
    
    eventType_ = value;
  }

  public ByteString payload_;
  public ByteString getPayload() {
    return payload_;
  }
  public final void setPayload(ByteString value) {
    // Rejecting null keeps payload_ non-null; pass ByteString.EMPTY to clear the field instead.
    if (value == null) {
    throw new NullPointerException();
  }
  
    payload_ = value;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields go out in ascending field number, and each one at its default value is skipped.
    if (timestamp_ != 0L) {
      output.writeInt64(1, timestamp_);
    }
    if (sequence_ != 0L) {
      output.writeInt64(2, sequence_);
    }
    if (sessionType_ != Message$SessionType.CONTACT.getNumber()) {
      output.writeEnum(3, sessionType_);
    }
    if (eventType_ != EventType.UNDEFINED.getNumber()) {
      output.writeEnum(4, eventType_);
    }
    // Field 5 is length-delimited, so it is written as a tag, a length and then the bytes.
    if (!payload_.isEmpty()) {
      output.writeBytes(5, payload_);
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the first computation, and later calls return the cached
    // sum without rescanning the fields.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (timestamp_ != 0L) {
      // Example: timestamp_ = 1 adds 2 bytes, one tag byte and one varint byte; any negative value
      // needs a 10-byte varint, so it adds 11.
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(1, timestamp_);
    }
    if (sequence_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(2, sequence_);
    }
    if (sessionType_ != Message$SessionType.CONTACT.getNumber()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(3, sessionType_);
    }
    if (eventType_ != EventType.UNDEFINED.getNumber()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(4, eventType_);
    }
    if (!payload_.isEmpty()) {
      // Example: a 3-byte payload adds 5 bytes, which are the tag, one length byte and the 3 data
      // bytes.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(5, payload_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Event$EventInfo parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    // The runtime builds a mutable instance and fills it through dynamicMethod, and malformed
    // input surfaces as InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Event$EventInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static EventInfoBuilder newBuilder() {
    // The builder starts from the shared default instance, so every field begins at its default.
    return DEFAULT_INSTANCE.toBuilder();
  }

  // Entry point used by the lite runtime for instance creation, merging, parsing and parser lookup.
  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Event$EventInfo();
      }
      case IS_INITIALIZED: {
        // The runtime reads a non-null result as initialized, so this check always succeeds.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There is nothing to freeze, because every field is a primitive or an immutable
        // ByteString.
        return null;
      }
      case NEW_BUILDER: {
        return new com.renvozo.library.im.protobuf.Event$EventInfo.EventInfoBuilder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor = 
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        Event$EventInfo other = (Event$EventInfo) arg1;
        // Each visit call gets, for this instance and for other, whether the field is non-default
        // along with its value, and the visitor picks the result; with a merge visitor, a
        // non-default field in other replaces this one's.
        timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
            other.timestamp_ != 0L, other.timestamp_);
        sequence_ = visitor.visitLong(sequence_ != 0L, sequence_,
            other.sequence_ != 0L, other.sequence_);
        sessionType_ = visitor.visitInt(sessionType_ != 0, sessionType_,
            other.sessionType_ != 0, other.sessionType_);
        eventType_ = visitor.visitInt(eventType_ != 0, eventType_,
            other.eventType_ != 0, other.eventType_);
        payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY, payload_,
            other.payload_ != ByteString.EMPTY, other.payload_);
        GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input =
          (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // readTag returns 0 at end of input, and that ends the loop.
            int tag = input.readTag();
            if (tag != 0) {
              switch (tag) {
                // Tag 8 is field 1 with the varint wire type (1 << 3 | 0); reading it as an
                // unsigned 64-bit varint gives back the same long bits that writeInt64 wrote.
                case 8: {

                  timestamp_ = input.readUInt64();
                  break;
                }
                case 16: {

                  sequence_ = input.readUInt64();
                  break;
                }
                case 24: {
                  // The number is stored without being checked against the enum.
                  int rawValue = input.readEnum();

                  sessionType_ = rawValue;
                  break;
                }
                case 32: {
                  int rawValue = input.readEnum();

                  eventType_ = rawValue;
                  break;
                }
                // Tag 42 is field 5 with the length-delimited wire type: 5 << 3 | 2.
                case 42: {

                  payload_ = input.readBytes();
                  break;
                }
                default: {
                  // Unknown fields are skipped; parsing stops when skipping fails.
                  if (!input.skipField(tag)) {
                    // skipField returns false on an end-group tag, which ends parsing of this
                    // message.
                    done = true;
                  }
                  break;
                }
              }
            } else {
              done = true;
            }
          } catch (InvalidProtocolBufferException e) {
            // The partly filled instance is attached to the exception, which is rethrown unchecked
            // because dynamicMethod declares no checked exceptions.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Any other I/O failure becomes an InvalidProtocolBufferException with the same
            // message.
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
      }
      // The merge case has no return of its own, so once its loop ends control falls into this
      // case and returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking: the volatile PARSER is first read without the lock, and the
        // second check under the class lock keeps two threads from each creating a parser.
        if (PARSER == null) {    synchronized (Event$EventInfo.class) {
            if (PARSER == null) {
              PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Event$EventInfo>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final Event$EventInfo DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Event$EventInfo();
    // The shared default is frozen once, at class load, before builders and parsing start from it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<Event$EventInfo> PARSER;

  public static final class EventInfoBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Event$EventInfo, EventInfoBuilder> implements
      MessageLiteOrBuilder {
    public EventInfoBuilder() {
      // The builder holds DEFAULT_INSTANCE until the first setter's copyOnWrite swaps in a private
      // copy.
      super(DEFAULT_INSTANCE);
    }


    /**
     * Each setter calls copyOnWrite() before writing to the builder's instance, then returns the
     * builder for chaining.
     */
    public EventInfoBuilder setTimestamp(long value) {
      copyOnWrite();
      ((Event$EventInfo) instance).setTimestamp(value);
      return this;
    }

    public EventInfoBuilder setSequence(long value) {
      copyOnWrite();
      ((Event$EventInfo) instance).setSequence(value);
      return this;
    }

    public EventInfoBuilder setSessionType(int value) {
      copyOnWrite();
      ((Event$EventInfo) instance).setSessionType(value);
      return this;
    }

    public EventInfoBuilder setEventType(int value) {
      copyOnWrite();
      ((Event$EventInfo) instance).setEventType(value);
      return this;
    }

    public EventInfoBuilder setPayload(ByteString value) {
      copyOnWrite();
      ((Event$EventInfo) instance).setPayload(value);
      return this;
    }

  }

  public enum EventType
      implements Internal.EnumLite {
    UNDEFINED(0),
    TYPING(1),
    STOP_TYPING(2),
    LEAVE_SESSION(3),
    FLUTTER(4),
    UNRECOGNIZED(-1),

    ;

    public static final int UNDEFINED_VALUE = 0;
    public static final int TYPING_VALUE = 1;
    public static final int STOP_TYPING_VALUE = 2;
    public static final int LEAVE_SESSION_VALUE = 3;
    public static final int FLUTTER_VALUE = 4;


    @Override
    public final int getNumber() {
      // Returns the stored number, which is -1 for UNRECOGNIZED.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static EventType valueOf(int value) {
      return forNumber(value);
    }

    public static EventType forNumber(int value) {
      switch (value) {
        case 0: return UNDEFINED;
        case 1: return TYPING;
        case 2: return STOP_TYPING;
        case 3: return LEAVE_SESSION;
        case 4: return FLUTTER;
        // Any number outside 0 to 4, including -1, maps to null.
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<EventType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The runtime uses this lookup, which delegates to forNumber and so also yields null for
     * numbers not listed.
     */
    public static final Internal.EnumLiteMap<
        EventType> internalValueMap =
          new Internal.EnumLiteMap<EventType>() {
            public EventType findValueByNumber(int number) {
              return EventType.forNumber(number);
            }
          };



    public final int value;

    EventType(int value) {
      this.value = value;
    }

  }


}
