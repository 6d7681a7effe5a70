/*
 * Carries five values as a lite protobuf message: a user id, a token expiry time, a server time, a
 * status code and a token string. writeTo and getSerializedSize apply the same rule: a field is
 * emitted only when it differs from its default of zero, SUCCESS or the empty string, so an
 * all-default instance serializes to zero bytes. Parsing goes through parseFrom into the runtime's
 * dynamicMethod hook, whose MERGE_FROM_STREAM case reads tags and fills the fields in place. One
 * shared default instance backs the builder, the parser and the runtime's lookups.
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

public final class User$LoginResponse extends GeneratedMessageLite<User$LoginResponse, User$LoginResponse.LoginResponseBuilder> implements MessageLiteOrBuilder {
    public static final User$LoginResponse defaultInstance = new User$LoginResponse();
    /**
     * Created lazily in GET_PARSER under a lock on the class. It is volatile so the unlocked first
     * check sees a fully built parser.
     */
    public static volatile Parser<User$LoginResponse> parser;
    public long serverTime_;
    /**
     * Raw enum number as read from the wire, so it may hold a number Status does not name.
     * getStatus reports such a number as UNRECOGNIZED, while getStatusValue returns it unchanged.
     */
    public int status_;
    public String token_ = "";
    public long tokenExpireTime_;
    public long userId_;

    static {
        // Runs once at class load, so the shared default instance is made immutable before
        // anything receives it.
        defaultInstance.makeImmutable();
    }

    public enum Status implements Internal.EnumLite {
        SUCCESS(0),
        TOKEN_EXPIRED(1),
        TOKEN_INVALID(2),
        VERSION_UNSUPPORTED(3),
        SERVER_ERROR(4),
        UNRECOGNIZED(-1);
        
        public static final int SERVER_ERROR_VALUE = 4;
        public static final int SUCCESS_VALUE = 0;
        public static final int TOKEN_EXPIRED_VALUE = 1;
        public static final int TOKEN_INVALID_VALUE = 2;
        public static final int VERSION_UNSUPPORTED_VALUE = 3;
        public static final Internal.EnumLiteMap<Status> internalValueMap = new Internal.EnumLiteMap<Status>() {

            @Override
            public Status findValueByNumber(int i) {
                return Status.forNumber(i);
            }
        };
        public final int value;

        /**
         * Numbers 0–3 return their constants directly and 4 passes the last check to return
         * SERVER_ERROR. Any other number, such as 7 or -1, returns null.
         */
        public static Status forNumber(int i) {
            if (i == 0) {
                return SUCCESS;
            }
            if (i == 1) {
                return TOKEN_EXPIRED;
            }
            if (i == 2) {
                return TOKEN_INVALID;
            }
            if (i == 3) {
                return VERSION_UNSUPPORTED;
            }
            if (i != 4) {
                return null;
            }
            return SERVER_ERROR;
        }

        public static Internal.EnumLiteMap<Status> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final int getNumber() {
            return this.value;
        }

        @Deprecated
        public static Status valueOf(int i) {
            return forNumber(i);
        }

        private Status(int i) {
            this.value = i;
        }
    }

    public static User$LoginResponse getDefaultInstance() {
        return defaultInstance;
    }

    public static final class LoginResponseBuilder extends GeneratedMessageLite.Builder<User$LoginResponse, LoginResponseBuilder> implements MessageLiteOrBuilder {

        public LoginResponseBuilder() {
            super(User$LoginResponse.getDefaultInstance());
        }
    }

    public long getServerTime() {
        return this.serverTime_;
    }

    public String getToken() {
        return this.token_;
    }

    public long getTokenExpireTime() {
        return this.tokenExpireTime_;
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        long userId = this.userId_;
        // Zero is the proto3 default for int64, so it is left off the wire. A reader that sees no
        // field 1 ends up with 0 anyway.
        if (userId != 0) {
            codedOutputStream.writeInt64(1, userId);
        }
        long tokenExpireTime = this.tokenExpireTime_;
        if (tokenExpireTime != 0) {
            codedOutputStream.writeInt64(2, tokenExpireTime);
        }
        long serverTime = this.serverTime_;
        if (serverTime != 0) {
            codedOutputStream.writeInt64(3, serverTime);
        }
        if (this.status_ != Status.SUCCESS.getNumber()) {
            codedOutputStream.writeEnum(4, this.status_);
        }
        if (!this.token_.isEmpty()) {
            codedOutputStream.writeString(5, getToken());
        }
    }

    public Status getStatus() {
        Status forNumber = Status.forNumber(this.status_);
        // A number that Status.forNumber cannot map, such as 9, comes back as UNRECOGNIZED instead
        // of null, while getStatusValue still gives 9.
        return forNumber == null ? Status.UNRECOGNIZED : forNumber;
    }

    public int getStatusValue() {
        return this.status_;
    }

    public long getUserId() {
        return this.userId_;
    }

    public static User$LoginResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(defaultInstance, bytes);
    }

    @Override
    public int getSerializedSize() {
        // A memo of -1 means not yet computed. Once the size is stored below, later calls return
        // it without walking the fields.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        long userId = this.userId_;
        int size = 0;
        // Each field is counted under exactly the condition writeTo uses to write it. If the two
        // drift apart, the reported size no longer matches the bytes written.
        if (userId != 0) {
            // For an instance with only userId 5 set, the size is 2: one tag byte plus one varint
            // byte.
            size = 0 + CodedOutputStream.computeInt64Size(1, userId);
        }
        long tokenExpireTime = this.tokenExpireTime_;
        if (tokenExpireTime != 0) {
            size += CodedOutputStream.computeInt64Size(2, tokenExpireTime);
        }
        long serverTime = this.serverTime_;
        if (serverTime != 0) {
            size += CodedOutputStream.computeInt64Size(3, serverTime);
        }
        if (this.status_ != Status.SUCCESS.getNumber()) {
            size += CodedOutputStream.computeEnumSize(4, this.status_);
        }
        if (!this.token_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getToken());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean done = false;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new User$LoginResponse();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new LoginResponseBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                User$LoginResponse other = (User$LoginResponse) obj2;
                // For each field the visitor gets whether each side differs from its default, plus
                // both values, and returns the value to keep. Status uses 0 as its default and the
                // token uses the empty string.
                this.userId_ = visitor.visitLong(this.userId_ != 0, this.userId_, other.userId_ != 0, other.userId_);
                this.tokenExpireTime_ = visitor.visitLong(this.tokenExpireTime_ != 0, this.tokenExpireTime_, other.tokenExpireTime_ != 0, other.tokenExpireTime_);
                this.serverTime_ = visitor.visitLong(this.serverTime_ != 0, this.serverTime_, other.serverTime_ != 0, other.serverTime_);
                this.status_ = visitor.visitInt(this.status_ != 0, this.status_, other.status_ != 0, other.status_);
                this.token_ = visitor.visitString(!this.token_.isEmpty(), this.token_, !other.token_.isEmpty(), other.token_);
                GeneratedMessageLite.MergeFromVisitor visitorInstance = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInput = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) obj2;
                while (!done) {
                    try {
                        // A tag is the field number times 8 plus the wire type. So 8, 16, 24 and
                        // 32 are fields 1–4 as varints, and 42 (5×8+2) is field 5 as a
                        // length-delimited string. Tag 0 marks the end of input.
                        int tag = codedInput.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.userId_ = codedInput.readInt64();
                        } else if (tag == 16) {
                            this.tokenExpireTime_ = codedInput.readInt64();
                        } else if (tag == 24) {
                            this.serverTime_ = codedInput.readInt64();
                        } else if (tag == 32) {
                            // The enum number is stored raw, so an unknown status survives parsing
                            // and is visible through getStatusValue.
                            this.status_ = codedInput.readEnum();
                        } else if (tag == 42) {
                            this.token_ = codedInput.readString();
                        } else if (!codedInput.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked with the partly filled message
                        // attached. Plain I/O failures are first wrapped as
                        // InvalidProtocolBufferException, so the cause is always of that one type.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ioException) {
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable throwable) {
                        throw throwable;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The outer test avoids taking the lock once the parser exists. The inner test
                // stops two threads that both saw null from each building one.
                if (parser == null) {
                    synchronized (User$LoginResponse.class) {
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }
}
