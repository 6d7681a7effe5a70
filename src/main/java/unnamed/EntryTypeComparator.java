/*
 * Orders Kotlin declaration descriptors by kind first and by name second. getTypeRank gives each
 * kind a number, from enum entries at 8 down to anything unrecognised at 0. compareEntries
 * subtracts ranks so that higher ranks come first, and only within one rank does it fall back to
 * the name. compare turns the null that compareEntries returns for a full tie into 0, and the
 * shared INSTANCE can be reused because the class keeps no state.
 */
package unnamed;

import java.util.Comparator;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;

/**
 * 比较实体类，主要是合理的排序返回
 *
 */
public class EntryTypeComparator implements Comparator<DeclarationDescriptor> {

    @Override
    public int compare(DeclarationDescriptor t1, DeclarationDescriptor t2) {
        Integer retValue = compareEntries(t1, t2);
        if (retValue != null) {
            return retValue.intValue();
        }
        return 0;
    }

    /**
     * 返回大于0.那么t2大于t1
     */
    public static Integer compareEntries(DeclarationDescriptor t1, DeclarationDescriptor t2) {
        // The reversed order puts higher ranks first. For example, t1 a constructor (7) and t2 a
        // class (2) give 2 - 7 = -5, so the constructor sorts before the class.
        int retValue = getTypeRank(t2) - getTypeRank(t1);
        if (retValue != 0) {
            return Integer.valueOf(retValue);
        }
        // Enum entries are left unordered among themselves, so a stable sort keeps their incoming
        // order.
        if (DescriptorUtils.isEnumEntry(t1) && DescriptorUtils.isEnumEntry(t2)) {
            return 0;
        }
        retValue = t1.getName().compareTo(t2.getName());
        if (retValue != 0) {
            return Integer.valueOf(retValue);
        }
        // Same rank and same name, as with overloaded functions; null means no rule decided, and
        // compare maps it to 0.
        return null;
    }

    public static int getTypeRank(DeclarationDescriptor t) {
        // Tested first, so an enum entry ranks 8 even if it also matches one of the later type
        // tests.
        if (DescriptorUtils.isEnumEntry(t)) {
            return 8;
        } else if (t instanceof ConstructorDescriptor) {
            return 7;
        } else if (t instanceof PropertyDescriptor) {
            // Member properties (6) come before extension properties (5); functions follow the
            // same split at 4 and 3.
            if (((PropertyDescriptor) t).getExtensionReceiverParameter() == null) {
                return 6;
            } else {
                return 5;
            }
        } else if (t instanceof FunctionDescriptor) {
            if (((FunctionDescriptor) t).getExtensionReceiverParameter() == null) {
                return 4;
            } else {
                return 3;
            }
        } else if (t instanceof ClassDescriptor) {
            return 2;
        } else if (t instanceof TypeAliasDescriptor) {
            return 1;
        } else {
            return 0;
        }
    }

    public static final EntryTypeComparator INSTANCE = new EntryTypeComparator();
}
