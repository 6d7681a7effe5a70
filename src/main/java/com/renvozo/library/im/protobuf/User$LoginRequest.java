/*
 * Carries a login request as a protobuf-lite message with four fields: user id, token, endpoint
 * and app id. Messages are built through Builder, measured by getSerializedSize and written with
 * writeTo, and read back when the library calls dynamicMethod with MERGE_FROM_STREAM. A field left
 * at zero or empty is never written, so a reader cannot tell it apart from one never set.
 * DEFAULT_INSTANCE is the shared, immutable starting point for builders, for parsing and for the
 * parser.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;

/**
 * Login request: the IM user id and token, with the client's endpoint and app id.
 */
public final class User$LoginRequest extends GeneratedMessageLite<User$LoginRequest, User$LoginRequest.Builder> implements MessageLiteOrBuilder {
    public static final User$LoginRequest DEFAULT_INSTANCE = new User$LoginRequest();
    /**
     * Made once, on the first GET_PARSER; volatile so the double-checked lock there sees a fully
     * built parser.
     */
    public static volatile Parser<User$LoginRequest> PARSER;
    public long userId_ = 0L;
    public String token_ = "";
    public int endpoint_ = 0;
    public int appId_ = 0;

    static {
        // Freezes the shared default so every builder copies it before its first change instead of
        // altering it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static User$LoginRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<User$LoginRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static User$LoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public long getUserId() {
        return userId_;
    }

    public String getToken() {
        return token_;
    }

    public int getEndpoint() {
        return endpoint_;
    }

    public int getAppId() {
        return appId_;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each field is skipped when it holds its default value; these checks must match the ones
        // in getSerializedSize, or the measured size would differ from the bytes written.
        if (userId_ != 0L) {
            output.writeInt64(1, userId_);
        }
        if (!token_.isEmpty()) {
            output.writeString(2, token_);
        }
        if (endpoint_ != 0) {
            output.writeEnum(3, endpoint_);
        }
        if (appId_ != 0) {
            output.writeInt32(4, appId_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the message is measured and the stored size is
        // returned after that, so the fields must not change once a message has been measured.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (userId_ != 0L) {
            size += CodedOutputStream.computeInt64Size(1, userId_);
        }
        if (!token_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, token_);
        }
        if (endpoint_ != 0) {
            size += CodedOutputStream.computeEnumSize(3, endpoint_);
        }
        if (appId_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, appId_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new User$LoginRequest();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                User$LoginRequest other = (User$LoginRequest) arg1;
                // For each field the visitor chooses between this message and other, told whether
                // each side's value differs from its default.
                userId_ = visitor.visitLong(userId_ != 0L, userId_, other.userId_ != 0L, other.userId_);
                token_ = visitor.visitString(!token_.isEmpty(), token_, !other.token_.isEmpty(), other.token_);
                endpoint_ = visitor.visitInt(endpoint_ != 0, endpoint_, other.endpoint_ != 0, other.endpoint_);
                appId_ = visitor.visitInt(appId_ != 0, appId_, other.appId_ != 0, other.appId_);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is the field number shifted left three bits plus the wire type:
                        // 1<<3|0 = 8 for the int64, 2<<3|2 = 18 for the string, and 3<<3|0 = 24
                        // and 4<<3|0 = 32 for the varints; 0 means the input has ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                userId_ = input.readInt64();
                                break;
                            case 18:
                                // Invalid UTF-8 in the token fails the parse with
                                // InvalidProtocolBufferException.
                                token_ = input.readStringRequireUtf8();
                                break;
                            case 24:
                                endpoint_ = input.readEnum();
                                break;
                            case 32:
                                appId_ = input.readInt32();
                                break;
                            default:
                                // Unknown fields are skipped; skipField answers false on an
                                // end-group tag, which also stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so errors leave wrapped in
                    // RuntimeException, each carrying the partly read message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the lock is taken only while the parser has not been
                // made yet.
                if (PARSER == null) {
                    synchronized (User$LoginRequest.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<User$LoginRequest, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setUserId(long value) {
            // copyOnWrite gives the builder its own copy before a change, so a message already
            // built or the shared default stays as it was.
            copyOnWrite();
            instance.userId_ = value;
            return this;
        }

        public Builder setToken(String value) {
            // value must not be null, because writeTo and getSerializedSize call isEmpty on it.
            copyOnWrite();
            instance.token_ = value;
            return this;
        }

        public Builder setEndpoint(int value) {
            copyOnWrite();
            instance.endpoint_ = value;
            return this;
        }

        public Builder setAppId(int value) {
            copyOnWrite();
            instance.appId_ = value;
            return this;
        }
    }
}
