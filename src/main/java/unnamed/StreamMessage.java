/*
 * Defines a message contract using the protobuf runtime packaged under Kotlin reflection's
 * internal classes. A message writes itself to a CodedOutputStream, reports its size and parser,
 * and yields a StreamBuilder.
 */
package unnamed;

import java.io.IOException;

import kotlin.reflect.jvm.internal.impl.protobuf.CodedInputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.CodedOutputStream;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLiteOrBuilder;
import kotlin.reflect.jvm.internal.impl.protobuf.Parser;

public interface StreamMessage extends MessageLiteOrBuilder {
    void writeTo(CodedOutputStream output) throws IOException;

    Parser<? extends StreamMessage> getParserForType();

    int getSerializedSize();

    StreamMessage.StreamBuilder newBuilderForType();

    StreamMessage.StreamBuilder toBuilder();

    /**
     * A builder merges from a CodedInputStream with an extension registry and then builds a
     * StreamMessage.
     */
    public interface StreamBuilder extends Cloneable, MessageLiteOrBuilder {
        StreamMessage.StreamBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException;

        StreamMessage build();
    }
}
