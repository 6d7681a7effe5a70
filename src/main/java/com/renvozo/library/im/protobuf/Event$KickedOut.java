/*
 * Carries a kicked-out notice and converts it to and from the protobuf wire format through the
 * lite runtime. The notice has a timestamp, a reason number, a user id, a sequence and a content
 * text. writeTo and getSerializedSize must keep the same field numbers 1 to 5 and the same default
 * tests, because the runtime sizes the output from one and fills it with the other. Parsing
 * arrives through parseFrom, which the runtime routes into dynamicMethod's MERGE_FROM_STREAM case.
 * There are getters but no setters, and the builder adds none, so only construction, parsing,
 * merging and direct access to the public fields assign values.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Parser;

public final class Event$KickedOut extends com.google.protobuf.GeneratedMessageLite<
    Event$KickedOut, Event$KickedOut.KickedOutBuilder> implements
    MessageLiteOrBuilder {
  /**
   * Both strings start empty rather than null, because writeTo, getSerializedSize and the visit
   * case call isEmpty on them.
   */
  public Event$KickedOut() {
    userId_ = "";
    content_ = "";
  }
  public enum Reason
      implements Internal.EnumLite {
    LOGIN(0),
    BLOCKED(1),
    ADMIN(2),
    UNRECOGNIZED(-1),

    ;

    public static final int LOGIN_VALUE = 0;
    public static final int BLOCKED_VALUE = 1;
    public static final int ADMIN_VALUE = 2;


    @Override
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Reason valueOf(int value) {
      return forNumber(value);
    }

    public static Reason forNumber(int value) {
      switch (value) {
        case 0: return LOGIN;
        case 1: return BLOCKED;
        case 2: return ADMIN;
        // Any number outside 0 to 2, including -1, gives null.
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<Reason>
        internalGetValueMap() {
      return internalValueMap;
    }
    public static final Internal.EnumLiteMap<
        Reason> internalValueMap =
          new Internal.EnumLiteMap<Reason>() {
            public Reason findValueByNumber(int number) {
              return Reason.forNumber(number);
            }
          };



    public final int value;

    Reason(int value) {
      this.value = value;
    }

  }

  public long timestamp_;
  public long getTimestamp() {
    return timestamp_;
  }

  /**
   * Raw number rather than a Reason, so numbers not listed pass through a parse and re-serialize
   * unchanged; Reason.forNumber turns it into a constant, or into null.
   */
  public int reason_;
  public int getReason() {
    return reason_;
  }

  public String userId_;
  public String getUserId() {
    return userId_;
  }

  public long sequence_;
  public long getSequence() {
    return sequence_;
  }

  public String content_;
  public String getContent() {
    return content_;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (timestamp_ != 0L) {
      output.writeInt64(1, timestamp_);
    }
    if (reason_ != Reason.LOGIN.getNumber()) {
      output.writeEnum(2, reason_);
    }
    // A string is written as length-prefixed UTF-8, and an empty string counts as unset and is
    // omitted.
    if (!userId_.isEmpty()) {
      output.writeString(3, getUserId());
    }
    if (sequence_ != 0L) {
      output.writeInt64(4, sequence_);
    }
    if (!content_.isEmpty()) {
      output.writeString(5, getContent());
    }
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the first computation, after which the cached sum is
    // returned directly.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (timestamp_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(1, timestamp_);
    }
    if (reason_ != Reason.LOGIN.getNumber()) {
      size += com.google.protobuf.CodedOutputStream.computeEnumSize(2, reason_);
    }
    if (!userId_.isEmpty()) {
      // Example: userId_ "abc" adds 5 bytes, which are one tag byte, one length byte and three
      // UTF-8 bytes.
      size += com.google.protobuf.CodedOutputStream.computeStringSize(3, getUserId());
    }
    if (sequence_ != 0L) {
      size += com.google.protobuf.CodedOutputStream.computeInt64Size(4, sequence_);
    }
    if (!content_.isEmpty()) {
      size += com.google.protobuf.CodedOutputStream.computeStringSize(5, getContent());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Event$KickedOut parseFrom(
      byte[] data)
      throws InvalidProtocolBufferException {
    // The runtime creates a mutable instance and fills it through dynamicMethod, and bad input
    // raises InvalidProtocolBufferException.
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Event$KickedOut getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  // Entry point used by the lite runtime for instance creation, merging, parsing and parser lookup.
  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Event$KickedOut();
      }
      case IS_INITIALIZED: {
        // The runtime reads a non-null result as initialized, so this check always succeeds.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // There is nothing to freeze, because every field is a primitive or a String.
        return null;
      }
      case NEW_BUILDER: {
        return new com.renvozo.library.im.protobuf.Event$KickedOut.KickedOutBuilder();
      }
      case VISIT: {
        com.google.protobuf.GeneratedMessageLite.Visitor visitor = 
            (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
        Event$KickedOut other = (Event$KickedOut) arg1;
        timestamp_ = visitor.visitLong(timestamp_ != 0L, timestamp_,
            other.timestamp_ != 0L, other.timestamp_);
        // reason_ counts as set only when it is non-zero, so a merge keeps this instance's reason
        // when other holds LOGIN.
        reason_ = visitor.visitInt(reason_ != 0, reason_,
            other.reason_ != 0, other.reason_);
        userId_ = visitor.visitString(!userId_.isEmpty(), userId_,
            !other.userId_.isEmpty(), other.userId_);
        sequence_ = visitor.visitLong(sequence_ != 0L, sequence_,
            other.sequence_ != 0L, other.sequence_);
        content_ = visitor.visitString(!content_.isEmpty(), content_,
            !other.content_.isEmpty(), other.content_);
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
            int tag = input.readTag();
            if (tag != 0) {
              switch (tag) {
                case 8: {

                  // Tag 8 is field 1 with the varint wire type, read back into the same long bits
                  // that writeInt64 wrote.
                  timestamp_ = input.readUInt64();
                  break;
                }
                case 16: {
                  int rawValue = input.readEnum();

                  reason_ = rawValue;
                  break;
                }
                // Tag 26 is field 3 with the length-delimited wire type (3 << 3 | 2), and
                // readString decodes its UTF-8 bytes.
                case 26: {
                  String s = input.readString();

                  userId_ = s;
                  break;
                }
                case 32: {

                  sequence_ = input.readUInt64();
                  break;
                }
                case 42: {
                  String s = input.readString();

                  content_ = s;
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
            // The partly filled instance rides along on the exception, which is rethrown unchecked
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
      // The merge case has no return of its own, so after its loop control falls into this case
      // and returns the default instance.
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER, so concurrent first calls create only one
        // parser.
        if (PARSER == null) {    synchronized (Event$KickedOut.class) {
            if (PARSER == null) {
              PARSER = new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<Event$KickedOut>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }


  public static final Event$KickedOut DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new Event$KickedOut();
    // The shared default is frozen at class load, before any builder or parse starts from it.
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static volatile Parser<Event$KickedOut> PARSER;

  public static final class KickedOutBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        Event$KickedOut, KickedOutBuilder> implements
      MessageLiteOrBuilder {
    public KickedOutBuilder() {
      // With no setters of its own, the builder can change values only through inherited Builder
      // methods such as merging.
      super(DEFAULT_INSTANCE);
    }


  }


}
