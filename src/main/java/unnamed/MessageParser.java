package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parses protocol messages of the given type.
 */
public interface MessageParser
       <MessageType>
    {

  /**
   * Parses a message from the specified input using the given extension registry.
   */
  public MessageType parseFrom(CodedInput input,
                               ja extensionRegistry)
      throws InvalidProtocolBufferException;

  /**
   * Parses {@code data} as a message using the given extension registry.
   */
  public MessageType parseFrom(
      ByteString data, ja extensionRegistry)
      throws InvalidProtocolBufferException;
}
