/*
 * Bounded list that also holds a long value, which starts at the capacity, is written with ordered
 * lazy stores through Unsafe and is read as a volatile field.
 */
package unnamed;

public abstract class OrderedLongValue<E> extends BoundedList<E>
{
    // value 的顺序存储，偏移量按字段名 "e" 查找
    public volatile long e;
    public static final long valueOffset;

    static
    {
        try
        {
            // The offset is looked up by the field name e, so renaming that field makes class
            // initialization fail with a RuntimeException.
            valueOffset = UnsafeAccess.UNSAFE.objectFieldOffset(OrderedLongValue.class.getDeclaredField("e"));
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
    }

    public OrderedLongValue(final int cap)
    {
        super(cap);
        e = cap;
    }

    /**
     * 有序写入值
     */

    public final void setValueOrdered(final long value)
    {
        UnsafeAccess.UNSAFE.putOrderedLong(this, valueOffset, value);
    }

    /**
     * 获取值
     *
     * @return value
     */

    public final long getValue()
    {
        return e;
    }
}
