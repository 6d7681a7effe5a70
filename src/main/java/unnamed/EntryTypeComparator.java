package unnamed;

import java.util.Comparator;

/**
 * 比较实体类，主要是合理的排序返回
 *
 */
public class EntryTypeComparator implements Comparator<Element> {

    @Override
    public int compare(Element t1, Element t2) {
        Integer retValue = compareEntries(t1, t2);
        if (retValue != null) {
            return retValue.intValue();
        }
        // compareEntries returns null when type rank and name both tie, which is reported as
        // equal.
        return 0;
    }

    /**
     * 返回大于0.那么t2大于t1
     */
    public static Integer compareEntries(Element t1, Element t2) {
        // Ranks are 0 to 8, so the difference cannot overflow; higher-ranked elements sort first.
        int retValue = getTypeRank(t2) - getTypeRank(t1);
        if (retValue != 0) {
            return Integer.valueOf(retValue);
        }
        // Two enum entries always compare equal, keeping their existing order in a stable sort.
        if (ElementUtils.isEnumEntry(t1) && ElementUtils.isEnumEntry(t2)) {
            return 0;
        }
        retValue = t1.getName().compareTo(t2.getName());
        if (retValue != 0) {
            return Integer.valueOf(retValue);
        }
        return null;
    }

    public static int getTypeRank(Element t) {
        // Rank order: enum entry 8, constructor 7, property 6 or 5 with receiver, function 4 or 3
        // with receiver, class 2, alias 1, else 0.
        if (ElementUtils.isEnumEntry(t)) {
            return 8;
        } else if (t instanceof ConstructorElement) {
            return 7;
        } else if (t instanceof PropertyElement) {
            if (((PropertyElement) t).getReceiver() == null) {
                return 6;
            } else {
                return 5;
            }
        } else if (t instanceof FunctionElement) {
            if (((FunctionElement) t).getReceiver() == null) {
                return 4;
            } else {
                return 3;
            }
        } else if (t instanceof ClassElement) {
            return 2;
        } else if (t instanceof AliasElement) {
            return 1;
        } else {
            return 0;
        }
    }

    public static final EntryTypeComparator INSTANCE = new EntryTypeComparator();
}
