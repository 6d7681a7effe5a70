/*
 * Parses an MQTT CONNACK variable header from its raw bytes. The low bit of the first byte gives
 * the session-present flag, and the second byte gives the connect return code. The info argument
 * is not read, and the message id is not required.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttAck;

/**
 * An on-the-wire representation of an MQTT CONNACK.
 */
public class MqttConnAck extends MqttAck {
  public int returnCode;
  public boolean sessionPresent;

  public MqttConnAck(byte info, byte[] data) throws IOException
  {
    // CONNACK message type
    super((byte) 2);
    ByteArrayInputStream bais = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bais);
    // Only bit 0 is tested, so a first byte of 0x03 still yields sessionPresent true.
    sessionPresent = (dis.readUnsignedByte() & 0x01) == 0x01;
    // Read as unsigned, so the code lies in 0 to 255.
    returnCode = dis.readUnsignedByte();
    dis.close();
  }

  @Override
  public boolean isMessageIdRequired()
  {
    return false;
  }

  @Override
  public byte[] getVariableHeader() throws MqttException
  {
    // A CONNACK is only parsed here, so getVariableHeader produces no bytes.
    return new byte[0];
  }

  public int getReturnCode()
  {
    return returnCode;
  }

  @Override
  public String toString() {
    return super.toString()+" session present:"+sessionPresent+
            " return code: "+returnCode;
  }

  @Override
  public String getKey() {
    return "Con";
  }
}
