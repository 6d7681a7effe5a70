/*
 * Contract for an iterable collection whose entries pair a String with a ValueSerializer; most of
 * its operations return Headers, so calls can be chained.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface Headers extends HeaderSource, HeaderSink, Iterable<Map.Entry<String, ValueSerializer>> {
    Headers addHeader(ValueSerializer serializer);

    Headers addHeaders(ValueSerializer... serializers);

    Headers setFailure(Throwable cause);

    ValueWriter getHeader(ValueSerializer serializer);

    Headers setValue(Object value);

    Headers addValue(Object value);

    Headers clear();

    Headers copy();

    List<String> names();

    Headers sortHeaders();

    Headers validate();
}
