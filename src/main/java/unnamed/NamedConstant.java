/*
 * Base for constants compared by object identity, each carrying a code, a name and a serial taken
 * from a shared counter at construction. equals and hashCode stay identity-based and final,
 * toString returns the name, and compareTo orders first by the difference of hash codes, then by
 * serial.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class NamedConstant<T extends NamedConstant<T>> implements SelfComparable<T> {
	/**
	 * Static and shared by all subclasses, so serials are unique across every constant type in the
	 * process.
	 */
	public final static AtomicLong idCounter = new AtomicLong();

	public final int code;
	public final String name;
	public final long serial;

	public NamedConstant(int code, String name) {
		this.code = code;
		this.name = name;
		serial = idCounter.getAndIncrement();
	}

	public final int getCode() {
		return code;
	}
	
	public final String getName() {
		return name;
	}

	@Override
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	@Override
	public final String toString() {
		return getName();
	}
	
	@Override
	public final int compareTo(T o) {
		if (this == o)
			return 0;
		final int returnCode = hashCode() - o.hashCode();
		if (returnCode != 0)
			return returnCode;
		// Serial breaks ties when two different constants have equal hash codes; serials 3 and 7,
		// for example, give -1.
		if (serial < o.serial)
			return -1;
		else if (serial > o.serial)
			return 1;
		else
			throw new Error("failed to compare two different constants");
	}
}
