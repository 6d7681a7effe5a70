/*
 * Protocol Buffers lite message for one statistics event, holding a timestamp, device id, app
 * version, session id, endpoint number and content string. Values are set through the Builder,
 * which copies the message before each change. writeTo encodes a finished message and
 * getSerializedSize gives its length, and both leave out fields at their default. Decoding goes
 * through parseFrom or the parser from dynamicMethod, which also answers the runtime's other
 * requests such as new instances, builders and merging. DEFAULT_INSTANCE is shared and frozen when
 * the class loads.
 */
package unnamed;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.User$Endpoint;

import java.io.IOException;

public final class StatEvent extends GeneratedMessageLite<StatEvent, StatEvent.Builder> implements StatEventOrBuilder {
    /**
     * Shared empty message that builders and parsing start from; the static block below freezes
     * it, so it must not be filled in directly.
     */
    public static final StatEvent DEFAULT_INSTANCE = new StatEvent();
    public long timestamp_;
    public String deviceId_ = "";
    public String appVersion_ = "";
    public String sessionId_ = "";
    /**
     * Holds the endpoint enum's number rather than the enum, so an int read from the stream is
     * kept even if no constant matches it.
     */
    public int endpoint_;
    public String content_ = "";
    /**
     * Created lazily on the first GET_PARSER request; volatile, so the double-checked locking
     * there publishes a fully built parser to other threads.
     */
    public static volatile Parser<StatEvent> PARSER;

    public long getTimestamp() {
        return this.timestamp_;
    }

    public final void setTimestamp(long j) {
        this.timestamp_ = j;
    }

    public String getDeviceId() {
        return this.deviceId_;
    }

    public final void setDeviceId(String str) {
        // Null is rejected, but an empty string is accepted and is then left out when encoding, so
        // it reads back the same as an unset field.
        if (str != null) {
            this.deviceId_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public String getAppVersion() {
        return this.appVersion_;
    }

    public final void setAppVersion(String str) {
        if (str != null) {
            this.appVersion_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public String getSessionId() {
        return this.sessionId_;
    }

    public final void setSessionId(String str) {
        if (str != null) {
            this.sessionId_ = str;
            return;
        }
        throw new NullPointerException();
    }

    public final void setEndpoint(User$Endpoint user$Endpoint) {
        if (user$Endpoint != null) {
            // Only the number is stored, and OTHERS is the value writeTo treats as unset and
            // leaves out.
            this.endpoint_ = user$Endpoint.getNumber();
            return;
        }
        throw new NullPointerException();
    }

    public String getContent() {
        return this.content_;
    }

    public final void setContent(String str) {
        if (str != null) {
            this.content_ = str;
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // A zero timestamp, empty strings and the OTHERS endpoint are not passed to the stream;
        // every other field is passed with its field number, 1 to 6 in order.
        long j = this.timestamp_;
        if (j != 0) {
            codedOutputStream.a(1, j);
        }
        if (!this.deviceId_.isEmpty()) {
            codedOutputStream.a(2, getDeviceId());
        }
        if (!this.appVersion_.isEmpty()) {
            codedOutputStream.a(3, getAppVersion());
        }
        if (!this.sessionId_.isEmpty()) {
            codedOutputStream.a(4, getSessionId());
        }
        if (this.endpoint_ != User$Endpoint.OTHERS.getNumber()) {
            codedOutputStream.a(5, this.endpoint_);
        }
        if (!this.content_.isEmpty()) {
            codedOutputStream.a(6, getContent());
        }
    }

    /**
     * Must mirror the skip rules in writeTo(CodedOutputStream) field by field. A field counted here
     * but not written, or the reverse, gives a wrong length.
     */
    @Override
    public int getSerializedSize() {
        // Cached size; -1 means not computed yet
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        long j = this.timestamp_;
        if (j != 0) {
            // A message with every field at its default therefore has size 0 and writes nothing.
            i = 0 + CodedOutputStream.c(1, j);
        }
        if (!this.deviceId_.isEmpty()) {
            i += CodedOutputStream.b(2, getDeviceId());
        }
        if (!this.appVersion_.isEmpty()) {
            i += CodedOutputStream.b(3, getAppVersion());
        }
        if (!this.sessionId_.isEmpty()) {
            i += CodedOutputStream.b(4, getSessionId());
        }
        if (this.endpoint_ != User$Endpoint.OTHERS.getNumber()) {
            i += CodedOutputStream.f(5, this.endpoint_);
        }
        if (!this.content_.isEmpty()) {
            i += CodedOutputStream.b(6, getContent());
        }
        // Stored so that later calls return at the check above without recounting.
        this.memoizedSerializedSize = i;
        return i;
    }

    /**
     * Decodes a whole byte array, starting from the default instance; malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static StatEvent parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return (StatEvent) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    /**
     * Single entry point the protobuf lite runtime calls for framework operations. obj and obj2
     * mean different things for each request, and requests that leave the switch return
     * DEFAULT_INSTANCE at the end.
     */
    @Override
    public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean z = false;
        long j;
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new StatEvent();
            // Any non-null answer counts as initialized; this message has no required fields to
            // check.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // There are no repeated or nested message fields, so there is nothing to freeze.
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            // Merges obj2 into this message: for each field, the visitor gets whether each side
            // differs from its default plus both values, and returns the value to keep.
            case VISIT:
                GeneratedMessageLite.Visitor iVar = (GeneratedMessageLite.Visitor) obj;
                StatEvent statEvent = (StatEvent) obj2;
                boolean z2 = this.timestamp_ != 0;
                j = this.timestamp_;
                if (statEvent.timestamp_ != 0) {
                    z = true;
                }
                this.timestamp_ = iVar.visitLong(z2, j, z, statEvent.timestamp_);
                this.deviceId_ = iVar.visitString(this.deviceId_.isEmpty() ^ true, this.deviceId_, statEvent.deviceId_.isEmpty() ^ true, statEvent.deviceId_);
                this.appVersion_ = iVar.visitString(this.appVersion_.isEmpty() ^ true, this.appVersion_, statEvent.appVersion_.isEmpty() ^ true, statEvent.appVersion_);
                this.sessionId_ = iVar.visitString(this.sessionId_.isEmpty() ^ true, this.sessionId_, statEvent.sessionId_.isEmpty() ^ true, statEvent.sessionId_);
                this.endpoint_ = iVar.visitInt(this.endpoint_ != 0, this.endpoint_, statEvent.endpoint_ != 0, statEvent.endpoint_);
                this.content_ = iVar.visitString(this.content_.isEmpty() ^ true, this.content_, statEvent.content_.isEmpty() ^ true, statEvent.content_);
                GeneratedMessageLite.MergeFromVisitor hVar = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                // Here obj is the input stream and obj2 is the extension registry.
                CodedInputStream codedInputStream = (CodedInputStream) obj;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) obj2;
                z = false;
                // Read tags until the end of input or an unskippable field
                while (!z) {
                    try {
                        // The constants below follow the protobuf tag layout, field number times 8
                        // plus wire type: 8 is field 1 as a varint, 18 is field 2
                        // length-delimited, and 40 is field 5 as a varint; zero ends the loop.
                        int x = codedInputStream.x();
                        if (x == 0) {
                            z = true;
                        } else if (x == 8) {
                            this.timestamp_ = codedInputStream.k();
                        } else if (x == 18) {
                            this.deviceId_ = codedInputStream.w();
                        } else if (x == 26) {
                            this.appVersion_ = codedInputStream.w();
                        } else if (x == 34) {
                            this.sessionId_ = codedInputStream.w();
                        } else if (x == 40) {
                            this.endpoint_ = codedInputStream.f();
                        } else if (x == 50) {
                            this.content_ = codedInputStream.w();
                        } else if (!codedInputStream.f(x)) {
                            z = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked with the partly filled message
                        // attached, so callers can see what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        // Other I/O errors are first turned into InvalidProtocolBufferException,
                        // so both paths carry the same exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the unsynchronized check keeps later calls lock-free,
                // and the second check inside the lock stops two threads from each building a
                // parser.
                if (PARSER == null) {
                    synchronized (StatEvent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static StatEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Starts from the shared default instance, which the builder copies on its first set call.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    static {
        // Frozen once at class load, after the field initializer above has created it.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Each setter calls copyOnWrite first; in protobuf lite this gives the builder its own copy
     * whenever the current instance may be shared, such as the default instance it starts from, so
     * messages built earlier stay unchanged.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<StatEvent, Builder> implements StatEventOrBuilder {
        public Builder() {
            super(StatEvent.getDefaultInstance());
        }

        public Builder setTimestamp(long j) {
            copyOnWrite();
            ((StatEvent) instance).setTimestamp(j);
            return this;
        }

        public Builder setDeviceId(String str) {
            copyOnWrite();
            ((StatEvent) instance).setDeviceId(str);
            return this;
        }

        public Builder setAppVersion(String str) {
            copyOnWrite();
            ((StatEvent) instance).setAppVersion(str);
            return this;
        }

        public Builder setSessionId(String str) {
            copyOnWrite();
            ((StatEvent) instance).setSessionId(str);
            return this;
        }

        public Builder setContent(String str) {
            copyOnWrite();
            ((StatEvent) instance).setContent(str);
            return this;
        }

        public Builder setEndpoint(User$Endpoint user$Endpoint) {
            copyOnWrite();
            ((StatEvent) instance).setEndpoint(user$Endpoint);
            return this;
        }
    }
}
