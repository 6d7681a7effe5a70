/*
 * A protobuf-lite message holding seven scalar fields of a realtime video report: four longs and
 * three enum numbers. dynamicMethod is the single entry point the lite runtime uses to create
 * instances and builders, merge and parse data, and hand out the default instance and parser.
 * writeTo and getSerializedSize apply the same rules, leaving out any field that holds its default
 * value, so the two must change together. Builder edits its own copy through copyOnWrite and then
 * calls the plain setters, which write fields directly.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Message$SessionType;
import com.renvozo.library.im.protobuf.RealtimeVideo$PublicCloudType;
import com.renvozo.library.im.protobuf.RealtimeVideo$RTVOperationType;

import java.io.IOException;

public final class RealtimeVideoReport extends GeneratedMessageLite<RealtimeVideoReport, RealtimeVideoReport.Builder> implements RealtimeVideoReportOrBuilder {
    /**
     * Shared empty message, built and made immutable in the static initializer. Builders start
     * from it, and parsing goes through it.
     */
    public static final RealtimeVideoReport DEFAULT_INSTANCE;
    /**
     * Created lazily in GET_PARSER with double-checked locking. volatile makes sure a thread that
     * sees a non-null value sees a fully built parser.
     */
    public static volatile MessageParser<RealtimeVideoReport> PARSER;
    /**
     * Field numbers on the wire: userId 1, startTime 2, endTime 3, sessionType 4, operationType 5,
     * timestamp 6, cloudType 7. The three int fields hold raw enum numbers.
     */
    public long endTime_;
    public int operationType_;
    public int sessionType_;
    public long startTime_;
    public long timestamp_;
    public long userId_;
    public int cloudType_;

    public long getEndTime() {
        return this.endTime_;
    }

    public long getTimestamp() {
        return this.timestamp_;
    }

    public RealtimeVideoReport() {
    }

    /**
     * These setters write the field with no copy step, so they must only be called on an instance
     * that is not shared, such as a Builder's copy.
     */
    public final void setUserId(long j) {
        this.userId_ = j;
    }

    public final void setStartTime(long j) {
        this.startTime_ = j;
    }

    public final void setEndTime(long j) {
        this.endTime_ = j;
    }

    public final void setCloudType(int i) {
        this.cloudType_ = i;
    }

    public static RealtimeVideoReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The builder starts out holding the default instance and copies it on the first set call.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new RealtimeVideoReport();
            // Any non-null return counts as initialized, and this message has no required fields
            // to check.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // All fields are scalars, so there is no repeated or map field to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) obj;
                RealtimeVideoReport realtimeVideoReport = (RealtimeVideoReport) obj2;
                // Each visit call gets, for both messages, whether the field is set and its value.
                // Set is taken to mean non-zero, because these scalar fields have no separate
                // presence bit.
                this.userId_ = visitor.visitLong(this.userId_ != 0, this.userId_, realtimeVideoReport.userId_ != 0, realtimeVideoReport.userId_);
                this.startTime_ = visitor.visitLong(this.startTime_ != 0, this.startTime_, realtimeVideoReport.startTime_ != 0, realtimeVideoReport.startTime_);
                this.endTime_ = visitor.visitLong(this.endTime_ != 0, this.endTime_, realtimeVideoReport.endTime_ != 0, realtimeVideoReport.endTime_);
                this.sessionType_ = visitor.visitInt(this.sessionType_ != 0, this.sessionType_, realtimeVideoReport.sessionType_ != 0, realtimeVideoReport.sessionType_);
                this.operationType_ = visitor.visitInt(this.operationType_ != 0, this.operationType_, realtimeVideoReport.operationType_ != 0, realtimeVideoReport.operationType_);
                this.timestamp_ = visitor.visitLong(this.timestamp_ != 0, this.timestamp_, realtimeVideoReport.timestamp_ != 0, realtimeVideoReport.timestamp_);
                this.cloudType_ = visitor.visitInt(this.cloudType_ != 0, this.cloudType_, realtimeVideoReport.cloudType_ != 0, realtimeVideoReport.cloudType_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                ProtoInput input = (ProtoInput) obj;
                ProtoExtensionRegistry extensionRegistry = (ProtoExtensionRegistry) obj2;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by 3, OR the wire type. All seven
                        // fields are varints (type 0), so 8 is field 1, 16 is field 2, and so on
                        // up to 56 for field 7.
                        int tag = input.readTag();
                        // Tag 0 means the input has ended.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.userId_ = input.readLong();
                        } else if (tag == 16) {
                            this.startTime_ = input.readLong();
                        } else if (tag == 24) {
                            this.endTime_ = input.readLong();
                        } else if (tag == 32) {
                            // The raw enum number is stored without checking it, so numbers that
                            // no enum constant names are kept.
                            this.sessionType_ = input.readEnum();
                        } else if (tag == 40) {
                            this.operationType_ = input.readEnum();
                        } else if (tag == 48) {
                            this.timestamp_ = input.readLong();
                        } else if (tag == 56) {
                            this.cloudType_ = input.readEnum();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave the method as a RuntimeException whose cause
                        // carries the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Other I/O failures are turned into InvalidProtocolBufferException with
                        // the same message and partial message, then wrapped the same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed values were written into this, and the returned object is not the
                // result.
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (RealtimeVideoReport.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any operation not handled above fails rather than returning null.
                throw new UnsupportedOperationException();
        }
    }

    static {
        // DEFAULT_INSTANCE is assigned before makeImmutable runs, while the class is still being
        // initialized.
        RealtimeVideoReport realtimeVideoReport = new RealtimeVideoReport();
        DEFAULT_INSTANCE = realtimeVideoReport;
        realtimeVideoReport.makeImmutable();
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields go out in ascending field-number order, and each one is written only when it
        // differs from its default.
        if (this.userId_ != 0) {
            codedOutputStream.a(1, this.userId_);
        }
        if (this.startTime_ != 0) {
            codedOutputStream.a(2, this.startTime_);
        }
        if (this.endTime_ != 0) {
            codedOutputStream.a(3, this.endTime_);
        }
        // For the enum fields the left-out default is the number of a named constant, here
        // CONTACT, rather than a literal 0.
        if (this.sessionType_ != Message$SessionType.CONTACT.getNumber()) {
            codedOutputStream.a(4, this.sessionType_);
        }
        if (this.operationType_ != RealtimeVideo$RTVOperationType.RESERVED_RTVOT.getNumber()) {
            codedOutputStream.a(5, this.operationType_);
        }
        if (this.timestamp_ != 0) {
            codedOutputStream.a(6, this.timestamp_);
        }
        if (this.cloudType_ != RealtimeVideo$PublicCloudType.RESERVED_RTVPCT.getNumber()) {
            codedOutputStream.a(7, this.cloudType_);
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize holds -1 until the first computation, and later calls return the
        // cached size.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if (this.userId_ != 0) {
            // Uses the same skip conditions as writeTo, with c sizing the long fields and f sizing
            // the enum fields, so the computed size matches the bytes written.
            i = 0 + CodedOutputStream.c(1, this.userId_);
        }
        if (this.startTime_ != 0) {
            i += CodedOutputStream.c(2, this.startTime_);
        }
        if (this.endTime_ != 0) {
            i += CodedOutputStream.c(3, this.endTime_);
        }
        if (this.sessionType_ != Message$SessionType.CONTACT.getNumber()) {
            i += CodedOutputStream.f(4, this.sessionType_);
        }
        if (this.operationType_ != RealtimeVideo$RTVOperationType.RESERVED_RTVOT.getNumber()) {
            i += CodedOutputStream.f(5, this.operationType_);
        }
        if (this.timestamp_ != 0) {
            i += CodedOutputStream.c(6, this.timestamp_);
        }
        if (this.cloudType_ != RealtimeVideo$PublicCloudType.RESERVED_RTVPCT.getNumber()) {
            i += CodedOutputStream.f(7, this.cloudType_);
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public static RealtimeVideoReport parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Parses against DEFAULT_INSTANCE, and format errors come back as
        // InvalidProtocolBufferException.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Each setter calls copyOnWrite before changing anything, so the default instance or a message
     * built earlier is never changed in place. Setters are exposed for four of the seven fields.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<RealtimeVideoReport, Builder> implements RealtimeVideoReportOrBuilder {
        public Builder() {
            super(RealtimeVideoReport.getDefaultInstance());
        }

        public Builder setEndTime(long value) {
            copyOnWrite();
            instance.setEndTime(value);
            return this;
        }

        public Builder setStartTime(long value) {
            copyOnWrite();
            instance.setStartTime(value);
            return this;
        }

        public Builder setUserId(long value) {
            copyOnWrite();
            instance.setUserId(value);
            return this;
        }

        public Builder setCloudType(int value) {
            copyOnWrite();
            instance.setCloudType(value);
            return this;
        }
    }
}
