/*
 * Base handler that hands every writer event (plain and nested values, object, array and map
 * boundaries, and errors) straight to the matching fire method of the ValueWriter it is given. A
 * subclass can override just the callbacks it needs and keep this forwarding for the rest.
 */
package unnamed;

// Each callback only passes the event on to the next writer.
public class EventHandlerAdapter extends SharableHandlerAdapter implements ObjectVisitor {
    @Override
    @HandlerMask.Skip
    public void write(ValueWriter valueWriter, Object obj) throws Exception {
        valueWriter.fireWrite(obj);
    }

    @Override
    @HandlerMask.Skip
    public void writeNested(ValueWriter valueWriter, Object obj) throws Exception {
        valueWriter.fireWriteNested(obj);
    }

    @Override
    @HandlerMask.Skip
    public void beginObject(ValueWriter valueWriter) throws Exception {
        valueWriter.fireBeginObject();
    }

    @Override
    @HandlerMask.Skip
    public void endObject(ValueWriter valueWriter) throws Exception {
        valueWriter.fireEndObject();
    }

    @Override
    @HandlerMask.Skip
    public void beginArray(ValueWriter valueWriter) throws Exception {
        valueWriter.fireBeginArray();
    }

    @Override
    @HandlerMask.Skip
    public void endArray(ValueWriter valueWriter) throws Exception {
        valueWriter.fireEndArray();
    }

    @Override
    @HandlerMask.Skip
    public void beginMap(ValueWriter valueWriter) throws Exception {
        valueWriter.fireBeginMap();
    }

    @Override
    @HandlerMask.Skip
    public void endMap(ValueWriter valueWriter) throws Exception {
        valueWriter.fireEndMap();
    }

    @Override
    @HandlerMask.Skip
    public void exceptionCaught(ValueWriter valueWriter, Throwable th) throws Exception {
        // Errors take the same route as data events, so a subclass that does not override this
        // lets the throwable continue down the chain.
        valueWriter.fireExceptionCaught(th);
    }
}
