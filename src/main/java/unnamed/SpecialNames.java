package unnamed;

public class SpecialNames {

    public static final Identifier NO_NAME = Identifier.special("<no name provided>");

    public static final Identifier COMPANION;

    public static final Identifier SPECIAL_NAME;

    static {
        // Called only for its side effect; the result is not kept.
        Identifier.special("<root package>");
        COMPANION = Identifier.of("Companion");
        SPECIAL_NAME = Identifier.of("no_name_in_PSI_3d19d79d_1ba9_4cd0_b7f5_b46aa3cd5d40");
        Identifier.special("<anonymous>");
    }

    /**
     * True only for a non-empty, non-special identifier.
     */
    public static boolean isValidName(Identifier name) {
        return (name.asString().isEmpty() || name.isSpecial()) ? false : true;
    }

    public static Identifier normalizeName(Identifier name) {
        return (name == null || name.isSpecial()) ? SPECIAL_NAME : name;
    }
}
