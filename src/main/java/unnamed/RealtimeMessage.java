/*
 * Protocol-buffer lite message for one realtime event, holding two longs, four enum wire numbers
 * stored as ints, and a string. dynamicMethod is the runtime's single entry point for creating
 * instances and builders, merging, stream parsing and parser lookup. writeTo and getSerializedSize
 * handle fields 1 to 7 in the same order, each skipped when it is zero, empty, or equal to a named
 * enum constant. Values are set through Builder, which calls the static setBuilder helpers, which
 * in turn call the final setters.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Message$SessionType;
import com.renvozo.library.im.protobuf.RealtimeVideo$PublicCloudType;
import com.renvozo.library.im.protobuf.RealtimeVideo$RTVEventType;
import com.renvozo.library.im.protobuf.RealtimeVideo$VideoFailedType;

import java.io.IOException;

public final class RealtimeMessage extends GeneratedMessageLite<RealtimeMessage, RealtimeMessage.Builder> implements RealtimeMessageOrBuilder {
    /**
     * Shared prototype, frozen in the static block; getDefaultInstance, newBuilder and parseFrom
     * all start from it.
     */
    public static final RealtimeMessage DEFAULT_INSTANCE = new RealtimeMessage();
    /**
     * Created lazily in GET_PARSER; volatile so that the unlocked first read sees a fully built
     * parser.
     */
    public static volatile ProtoParser<RealtimeMessage> PARSER;
    /**
     * Fields are read and written by VISIT, MERGE_FROM_STREAM and writeTo; the int fields hold
     * enum wire numbers, not enum objects.
     */
    public long createTime_;
    public long id_;
    public int sessionType_;
    public int eventType_;
    /**
     * The empty string counts as unset: VISIT, writeTo and getSerializedSize call isEmpty on it,
     * so content_ must never be null.
     */
    public String content_ = "";
    public int failedType_;
    public int publicCloudType_;

    static {
        // Runs once at class initialization, before any builder can copy from this instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite() before touching this.instance, so the shared default instance
     * is never mutated in place.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<RealtimeMessage, Builder> implements RealtimeMessageOrBuilder {
        /**
         * The marker is ignored; NEW_BUILDER passes null here.
         */
        public Builder(ProtoBuilderMarker marker) {
            this();
        }

        public Builder setId(long value) {
            copyOnWrite();
            // Goes through the static helper into the instance's final setId.
            RealtimeMessage.setBuilderId((RealtimeMessage) this.instance, value);
            return this;
        }

        public Builder setCreateTime(long value) {
            copyOnWrite();
            RealtimeMessage.setBuilderCreateTime((RealtimeMessage) this.instance, value);
            return this;
        }

        public Builder setSessionType(int value) {
            copyOnWrite();
            RealtimeMessage.setBuilderSessionType((RealtimeMessage) this.instance, value);
            return this;
        }

        public Builder setEventType(int value) {
            copyOnWrite();
            RealtimeMessage.setBuilderEventType((RealtimeMessage) this.instance, value);
            return this;
        }

        public Builder() {
            // Seeds the builder with the shared default instance.
            super(RealtimeMessage.getDefaultInstance());
        }

        public Builder setPublicCloudType(int value) {
            copyOnWrite();
            RealtimeMessage.setBuilderPublicCloudType((RealtimeMessage) this.instance, value);
            return this;
        }
    }

    public static RealtimeMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Builds from the shared default, so a new builder starts with every field at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public int getPublicCloudType() {
        return this.publicCloudType_;
    }

    public String getContent() {
        return this.content_;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        ProtoParser<RealtimeMessage> parser;
        switch (methodToInvoke) {
            // New instance with every field at its Java initial value and content_ empty.
            case NEW_MUTABLE_INSTANCE:
                return new RealtimeMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing needs freezing, because every field is a scalar or a String.
                return null;
            case NEW_BUILDER:
                return new Builder(null);
            // Merges other into this field by field: each call passes whether each side holds a
            // value (non-zero or non-empty) plus both values, and the visitor decides which value
            // is kept.
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) obj;
                RealtimeMessage other = (RealtimeMessage) obj2;
                this.id_ = visitor.visitLong(this.id_ != 0, this.id_, other.id_ != 0, other.id_);
                this.createTime_ = visitor.visitLong(this.createTime_ != 0, this.createTime_, other.createTime_ != 0, other.createTime_);
                this.sessionType_ = visitor.visitInt(this.sessionType_ != 0, this.sessionType_, other.sessionType_ != 0, other.sessionType_);
                this.eventType_ = visitor.visitInt(this.eventType_ != 0, this.eventType_, other.eventType_ != 0, other.eventType_);
                this.content_ = visitor.visitString(!this.content_.isEmpty(), this.content_, !other.content_.isEmpty(), other.content_);
                this.failedType_ = visitor.visitInt(this.failedType_ != 0, this.failedType_, other.failedType_ != 0, other.failedType_);
                this.publicCloudType_ = visitor.visitInt(this.publicCloudType_ != 0, this.publicCloudType_, other.publicCloudType_ != 0, other.publicCloudType_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            // Reads tag/value pairs until tag 0, which means end of input, or until skipField
            // returns false. A tag is field number times 8 plus wire type, so 8, 16, 24, 32, 48
            // and 56 are fields 1 to 4, 6 and 7 as varints, and 42 = 5*8 + 2 is field 5 as a
            // length-delimited string.
            case MERGE_FROM_STREAM:
                CodedInput codedInput = (CodedInput) obj;
                ExtensionRegistry extensionRegistry = (ExtensionRegistry) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = codedInput.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.id_ = codedInput.readLong();
                            } else if (tag == 16) {
                                this.createTime_ = codedInput.readLong();
                            } else if (tag == 24) {
                                this.sessionType_ = codedInput.readEnum();
                            } else if (tag == 32) {
                                this.eventType_ = codedInput.readEnum();
                            } else if (tag == 42) {
                                this.content_ = codedInput.readString();
                            } else if (tag == 48) {
                                this.failedType_ = codedInput.readEnum();
                            } else if (tag != 56) {
                                if (!codedInput.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.publicCloudType_ = codedInput.readEnum();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partly filled message to the exception before wrapping it.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Plain I/O failures become InvalidProtocolBufferException with the same
                        // message, so callers find one exception type inside the RuntimeException.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: a fast read without the lock, then a recheck inside it,
                // so two racing threads do not both create and store a parser.
                ProtoParser<RealtimeMessage> currentParser = PARSER;
                if (currentParser != null) {
                    return currentParser;
                }
                synchronized (RealtimeMessage.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Field numbers 1 to 7 match the tags read in MERGE_FROM_STREAM. Each skip condition here
        // must match the one in getSerializedSize, or the computed size and the written bytes
        // diverge.
        long id = this.id_;
        if (id != 0) {
            codedOutputStream.a(1, id);
        }
        long createTime = this.createTime_;
        if (createTime != 0) {
            codedOutputStream.a(2, createTime);
        }
        // Enum fields are skipped when they equal the number of the named constant, not when they
        // are zero.
        if (this.sessionType_ != Message$SessionType.CONTACT.getNumber()) {
            codedOutputStream.a(3, this.sessionType_);
        }
        if (this.eventType_ != RealtimeVideo$RTVEventType.RESERVED_RTVET.getNumber()) {
            codedOutputStream.a(4, this.eventType_);
        }
        if (!this.content_.isEmpty()) {
            // getContent returns content_, the same value tested on the line above.
            codedOutputStream.a(5, getContent());
        }
        if (this.failedType_ != RealtimeVideo$VideoFailedType.VFT_RESERVED.getNumber()) {
            codedOutputStream.a(6, this.failedType_);
        }
        if (this.publicCloudType_ != RealtimeVideo$PublicCloudType.RESERVED_RTVPCT.getNumber()) {
            codedOutputStream.a(7, this.publicCloudType_);
        }
    }

    /**
     * The size is cached in memoizedSerializedSize with -1 meaning not yet computed; any change to a
     * field must keep this cache from going stale.
     */
    @Override
    public int getSerializedSize() {
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        // Example: if only id_ is set and every other field equals its skip value, the size is
        // CodedOutputStream.c(1, id) alone; if every field equals its skip value, the size is 0.
        long id = this.id_;
        int size = 0;
        if (id != 0) {
            size = 0 + CodedOutputStream.c(1, id);
        }
        long createTime = this.createTime_;
        if (createTime != 0) {
            size += CodedOutputStream.c(2, createTime);
        }
        if (this.sessionType_ != Message$SessionType.CONTACT.getNumber()) {
            size += CodedOutputStream.f(3, this.sessionType_);
        }
        if (this.eventType_ != RealtimeVideo$RTVEventType.RESERVED_RTVET.getNumber()) {
            size += CodedOutputStream.f(4, this.eventType_);
        }
        if (!this.content_.isEmpty()) {
            size += CodedOutputStream.b(5, getContent());
        }
        if (this.failedType_ != RealtimeVideo$VideoFailedType.VFT_RESERVED.getNumber()) {
            size += CodedOutputStream.f(6, this.failedType_);
        }
        if (this.publicCloudType_ != RealtimeVideo$PublicCloudType.RESERVED_RTVPCT.getNumber()) {
            size += CodedOutputStream.f(7, this.publicCloudType_);
        }
        // Stored even when it is 0, since only -1 marks the size as not computed.
        this.memoizedSerializedSize = size;
        return size;
    }

    public long getId() {
        return this.id_;
    }

    public int getSessionType() {
        return this.sessionType_;
    }

    public int getEventType() {
        return this.eventType_;
    }

    public long getCreateTime() {
        return this.createTime_;
    }

    /**
     * Parses from the shared default; malformed bytes throw InvalidProtocolBufferException.
     */
    public static RealtimeMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    /**
     * Static bridges that let Builder set fields on the instance it holds, through the final
     * setters below.
     */
    public static void setBuilderCreateTime(RealtimeMessage realtimeMessage, long value) {
        realtimeMessage.setCreateTime(value);
    }

    public static void setBuilderEventType(RealtimeMessage realtimeMessage, int value) {
        realtimeMessage.setEventType(value);
    }

    public static void setBuilderId(RealtimeMessage realtimeMessage, long value) {
        realtimeMessage.setId(value);
    }

    public static void setBuilderPublicCloudType(RealtimeMessage realtimeMessage, int value) {
        realtimeMessage.setPublicCloudType(value);
    }

    public static void setBuilderSessionType(RealtimeMessage realtimeMessage, int value) {
        realtimeMessage.setSessionType(value);
    }

    public final void setCreateTime(long createTime) {
        this.createTime_ = createTime;
    }

    public final void setEventType(int eventType) {
        this.eventType_ = eventType;
    }

    public final void setId(long id) {
        this.id_ = id;
    }

    public final void setPublicCloudType(int publicCloudType) {
        this.publicCloudType_ = publicCloudType;
    }

    public final void setSessionType(int sessionType) {
        this.sessionType_ = sessionType;
    }
}
