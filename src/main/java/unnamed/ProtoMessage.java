/*
 * Defines a message contract on top of com.google.protobuf's MessageLiteOrBuilder. A message
 * writes itself to a CodedOutputStream or a byte array, reports its size and parser, and hands out
 * a Builder for changes.
 */
package unnamed;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * Protocol buffer message that can be serialized and turned into a builder.
 */
public interface ProtoMessage extends MessageLiteOrBuilder {

    void writeTo(CodedOutputStream codedOutputStream) throws IOException;

    byte[] toByteArray();
    MessageParser<? extends ProtoMessage> getParserForType();
    int getSerializedSize();

    Builder newBuilderForType();
    Builder toBuilder();

    /**
     * A builder merges content from a coded stream with an extension registry, from another
     * message or from raw bytes, then produces a message with build or buildPartial.
     */
    interface Builder extends MessageLiteOrBuilder, Cloneable {

        ProtoMessage build();
        ProtoMessage buildPartial();

        Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException;
        Builder mergeFrom(ProtoMessage defaultInstance);
        Builder mergeFrom(byte[] array) throws InvalidProtocolBufferException;
    }

}
