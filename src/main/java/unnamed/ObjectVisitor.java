/*
 * Extends ValueSerializer with methods that write a value or a nested value through a ValueWriter,
 * plus begin and end hooks for objects, arrays and maps; each may throw any Exception.
 */
package unnamed;

public interface ObjectVisitor extends ValueSerializer
{
    void write(ValueWriter valueWriter, Object value) throws Exception;

    void writeNested(ValueWriter valueWriter, Object value) throws Exception;

    void beginObject(ValueWriter valueWriter) throws Exception;

    void endObject(ValueWriter valueWriter) throws Exception;

    void beginArray(ValueWriter valueWriter) throws Exception;

    void endArray(ValueWriter valueWriter) throws Exception;

    void beginMap(ValueWriter valueWriter) throws Exception;

    void endMap(ValueWriter valueWriter) throws Exception;
}
