/*
 * Declares a message transport that writes requests, reads responses, opens connections, swaps,
 * closes and takes an open-listener.
 */
package unnamed;

import java.io.IOException;

 public interface MessageTransport {

     void write(HttpRequest2 outMessage) throws IOException;

    HttpResponse read(HttpRequest2 inMessage) throws IOException;

    TransportConnection open(HttpResponse msgin) throws IOException;

     void replace(HttpResponse oldTransport, HttpResponse newTransport);

     void close();

     void register(OpenTransportListener openTransportListener);
}
