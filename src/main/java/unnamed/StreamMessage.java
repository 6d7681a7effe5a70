package unnamed;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;

/**
 * Lite message that is written with a CodedOutputStream and rebuilt through StreamBuilder.
 */
public interface StreamMessage extends LiteMessageOrBuilder {
    void writeTo(CodedOutputStream output) throws IOException;

    StreamMessageParser<? extends StreamMessage> getParserForType();

    int getSerializedSize();

    StreamMessage.StreamBuilder newBuilderForType();

    StreamMessage.StreamBuilder toBuilder();

    public interface StreamBuilder extends Cloneable, LiteMessageOrBuilder {
        /**
         * Merges fields read from input into this builder; extensionRegistry is passed through.
         */
        StreamMessage.StreamBuilder mergeFrom(StreamCodedInput input, ic2 extensionRegistry) throws IOException;

        StreamMessage build();
    }
}
