/*
 * Shared Name constants and two helpers: isValidName accepts only non-empty, non-special names,
 * and normalizeName maps null or special names to SPECIAL_NAME.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.name.Name;

public class SpecialNames {

    public static final Name NO_NAME = Name.special("<no name provided>");

    public static final Name COMPANION;

    public static final Name SPECIAL_NAME;

    static {
        // The returned Name is discarded.
        Name.special("<root package>");
        COMPANION = Name.identifier("Companion");
        SPECIAL_NAME = Name.identifier("no_name_in_PSI_3d19d79d_1ba9_4cd0_b7f5_b46aa3cd5d40");
        Name.special("<anonymous>");
    }

    public static boolean isValidName(Name name) {
        // Requires a non-null name.
        return (name.asString().isEmpty() || name.isSpecial()) ? false : true;
    }

    public static Name normalizeName(Name name) {
        // A name from Name.special becomes SPECIAL_NAME, while COMPANION comes back unchanged.
        return (name == null || name.isSpecial()) ? SPECIAL_NAME : name;
    }
}
