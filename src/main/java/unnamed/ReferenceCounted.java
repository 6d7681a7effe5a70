/*
 * Contract for an object tracked by a count that retain raises and release lowers, with touch
 * taking an optional hint.
 */
package unnamed;

public interface ReferenceCounted {

    int refCnt();

    ReferenceCounted retain();

    ReferenceCounted retain(int increment);

    ReferenceCounted touch();

    ReferenceCounted touch(Object hint);

    boolean release();

    boolean release(int decrement);
}
