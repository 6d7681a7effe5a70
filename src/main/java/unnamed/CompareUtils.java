/*
 * Orders nested values: primitives, strings, byte arrays, and lists, sets and maps of such values.
 * It also has helpers that turn ByteBuffers into arrays or hex text. Collections are compared by
 * size first and only then element by element through the shared DeepComparator. That comparator
 * recurses into nested collections, so a shorter collection sorts before a longer one whatever
 * their contents. Sets and maps are copied into trees sorted by the same comparator, so their own
 * iteration order has no effect. The ByteBuffer helpers read through the backing array and leave
 * the buffer's position unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class CompareUtils {

    public static int compareBytes(byte a, byte b) {
        if(a < b) return -1;
        if(b < a) return 1;
        return 0;
    }

    public static int compareInts(int a, int b) {
        if(a < b) return -1;
        if(b < a) return 1;
        return 0;
    }

    public static int compareLongs(long a, long b) {
        if(a < b) return -1;
        if(b < a) return 1;
        return 0;
    }

    public static int compareComparables(Comparable a, Comparable b) {
        return a.compareTo(b);
    }

    public static int compareStrings(String a, String b) {
        return a.compareTo(b);
    }

    /**
     * Copies every byte from position to limit into to at offset and returns the count; the
     * position is left unchanged. The buffer must have an accessible backing array, since array()
     * is read directly. Example: with position 2 and limit 5, 3 bytes are copied, starting at
     * backing index arrayOffset+2.
     */
    public static int copyRemaining(ByteBuffer from, byte[] to, int offset) {
        int n = from.remaining();
        System.arraycopy(from.array(), from.arrayOffset() + from.position(),
                to, offset, n);
        return n;
    }

    public static int compareLists(List<?> a, List<?> b) {

        // Size decides first, so [9] sorts before [1, 2] even though 9 is greater than 1.
        int cmp = compareInts(a.size(), b.size());
        if(cmp != 0) return cmp;

        for(int i=0; i<a.size(); i++) {
            // Elements go through the deep comparator, so nested lists, sets, maps and byte arrays
            // are compared structurally rather than through compareTo.
            cmp = comparator.compare(a.get(i), b.get(i));
            if(cmp != 0) return cmp;
        }
        return 0;
    }

    public static int compareMaps(Map<?, ?> a, Map<?, ?> b) {
        int cmp = compareInts(a.size(), b.size());
        if(cmp != 0) return cmp;

        // Sorting both maps with the same comparator lines up entries by key, so two maps with
        // equal contents compare 0 whatever their own iteration order. Keys must be mutually
        // comparable under that comparator.
        SortedMap<Object, Object> sortedA = new TreeMap<>(comparator);
        sortedA.putAll(a);
        Iterator<Map.Entry<Object, Object>> i = sortedA.entrySet().iterator();

        SortedMap<Object, Object> sortedB = new TreeMap<>(comparator);
        sortedB.putAll(b);
        Iterator<Map.Entry<Object, Object>> j = sortedB.entrySet().iterator();

        // The first entry pair whose key, or failing that whose value, differs decides the result.
        while(i.hasNext() && j.hasNext()) {
            Map.Entry<Object, Object> l = i.next();
            Map.Entry<Object, Object> r = j.next();
            cmp = comparator.compare(l.getKey(), r.getKey());
            if(cmp != 0) return cmp;
            cmp = comparator.compare(l.getValue(), r.getValue());
            if(cmp != 0) return cmp;
        }
        return 0;
    }

    public static int compareSets(Set<?> a, Set<?> b) {

        int cmp = compareInts(a.size(), b.size());
        if(cmp != 0) return cmp;

        // As with maps, both sets are re-sorted so that equal sets compare 0 regardless of their
        // insertion or hash order.
        SortedSet<Object> sortedA = new TreeSet<>(comparator);
        sortedA.addAll(a);
        SortedSet<Object> sortedB = new TreeSet<>(comparator);
        sortedB.addAll(b);
        Iterator<?> i = sortedA.iterator();
        Iterator<?> j = sortedB.iterator();

        while(i.hasNext() && j.hasNext()) {
            cmp = comparator.compare(i.next(), j.next());
            if(cmp != 0) return cmp;
        }
        return 0;
    }

    public static int compareShorts(short l, short r) {
        if(l < r) return -1;
        if(r < l) return 1;
        return 0;
    }

    /**
     * Compare booleans.
     *
     * @param l Left boolean
     * @param r Right boolean
     */
    public static int compareBooleans(boolean l, boolean r) {
        // Uses Boolean ordering, so false sorts before true.
        return ((Boolean)l).compareTo(r);
    }

    /**
     * Length is compared before content, so a 1-byte array sorts before any 2-byte array. Bytes
     * compare as signed values, so 0x80 (-128) sorts before 0x01.
     */
    public static int compareByteArrays(byte[] l, byte[] r) {
        int cmp = compareInts(l.length, r.length);
        if(cmp != 0) return cmp;

        for(int i=0; i<l.length; i++) {
            cmp = compareBytes(l[i], r[i]);
            if(cmp != 0) return cmp;
        }
        return 0;
    }

    public static final Comparator<Object> comparator = new DeepComparator();

    public static class DeepComparator implements Comparator<Object> {
        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object _l, Object _r) {
            // Null sorts before any non-null value, and two nulls are equal.
            if (_l == null && _r == null) return 0;
            if (_l == null) return -1;
            if (_r == null) return 1;

            // Only the left argument's type picks the branch, so the right one must be of the same
            // kind or the cast throws. Values that are none of these kinds must implement
            // Comparable.
            if (_l instanceof List) return compareLists((List) _l, (List) _r);
            else if (_l instanceof Set) return compareSets((Set) _l, (Set) _r);
            else if (_l instanceof Map) return compareMaps((Map) _l, (Map) _r);
            else if (_l instanceof byte[]) return compareByteArrays((byte[]) _l, (byte[]) _r);
            else return compareComparables((Comparable) _l, (Comparable) _r);
        }
    }

    public static String toHexString(byte b) {
        // OR-ing in 0x100 forces three hex digits, and the first is dropped, leaving two uppercase
        // digits with a leading zero. Byte -1 gives 1FF, then FF; byte 10 gives 10A, then 0A.
        return Integer.toHexString(b & 0xFF | 0x100).toUpperCase().substring(1);
    }

    /**
     * Returns <code>b</code> itself when it wraps a full array, otherwise a new
     * buffer wrapping a copy of its remaining bytes.
     *
     * @param b <code>ByteBuffer</code> to treat as an array buffer.
     * @return <code>b</code> or a buffer backed by a full array.
     */
    public static ByteBuffer asArrayBuffer(ByteBuffer b) {
        if (hasFullArray(b)) return b;
        else return ByteBuffer.wrap(toByteArray(b));
    }

    public static void appendHex(ByteBuffer b, StringBuilder stringBuilder) {
        // At most 128 bytes are printed, separated by spaces, and "..." is appended when bytes
        // were cut off. For example, 200 remaining bytes print 128 and then the ellipsis.
        final int maxBytes = 128;
        byte[] byteArray = b.array();
        int arrayOffset = b.arrayOffset() + b.position();
        // Both bounds are indices into the backing array, so arrayOffset is added to position and
        // to limit alike.
        int limit = b.arrayOffset() + b.limit();
        int end = (limit - arrayOffset > maxBytes) ? (arrayOffset + maxBytes) : limit;
        for (int i = arrayOffset; i < end; i++) {
            if (i > arrayOffset) stringBuilder.append(" ");
            stringBuilder.append(toHexString(byteArray[i]));
        }
        if (limit != end) stringBuilder.append("...");
    }

    /**
     * Check if this <code>ByteBuffer</code> has a full array, with no offset or slicing.
     *
     * @param b <code>ByteBuffer</code> to check.
     * @return true if <code>b</code> is backed by an array that it covers entirely.
     */
    public static boolean hasFullArray(ByteBuffer b) {
        // Requiring array().length to equal capacity rules out buffers that see only part of a
        // larger array, so the whole array is exactly the buffer's content.
        return b.hasArray()
                && b.position() == 0
                && b.arrayOffset() == 0
                && b.remaining() == b.capacity()
                && b.array().length == b.capacity();
    }

    /**
     * Unwrap a <code>ByteBuffer</code>, returning its contents as a byte array.
     *
     * @param b The <code>ByteBuffer</code> to unwrap
     * @return A byte array containing the contents of <code>b</code>, or
     * <code>b</code>'s backing array if it has one and it is full.
     */
    public static byte[] toByteArray(ByteBuffer b) {
        // In this case the backing array itself is returned, not a copy, so writes to the result
        // also change the buffer.
        if (hasFullArray(b)) return b.array();
        else {
            byte[] bytes = new byte[b.remaining()];
            copyRemaining(b, bytes, 0);
            return bytes;
        }
    }
}
