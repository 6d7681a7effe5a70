/*
 * Contract for building one payload as bytes and clearing events already uploaded.
 */
package unnamed;

public interface DataBuilder {

    public byte[] buildOnceData();

    public void clearUploadedEvents();
}
