package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import com.squareup.moshi.internal.Util;

/**
 * A public API to enable creating instances of parameterized and generic array types.
 */
public final class TypeUtils {

    /**
     * Returns an instance of {@link ParameterizedType} with the given arguments and no owner type.
     *
     * @param rawType the generic type declaration
     * @param typeArguments the parameterized types to apply to the declaration
     * @return an instance of the specified parameterized type.
     */
    public static ParameterizedType parameterize(Type rawType, Type... typeArguments) {
        // The owner type is always null. typesEqual compares owner types, so this never equals a
        // reflective type of a nested generic class, whose owner is set.
        return new Util.ParameterizedTypeImpl(null, rawType, typeArguments);
    }

    /**
     * Returns an instance of {@link GenericArrayType} with the given element type.
     *
     * @param componentType the element type.
     * @return an instance of the specified generic array type.
     */
    public static GenericArrayType arrayOf(Type componentType) {
        return new Util.GenericArrayTypeImpl(componentType);
    }

    /**
     * Returns the generic superclass of {@code type}, resolved against {@code type}.
     */
    public static Type getGenericSupertype(Type type) {
        Class<?> rawType = getRawType(type);
        return Util.resolve(type, rawType, rawType.getGenericSuperclass());
    }

    /**
     * Maps any Type to its runtime class. For example, List<String> gives List.class and
     * List<String>[] gives List[].class.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            // type is a normal class.
            return (Class<?>) type;

        } else if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            return (Class<?>) parameterizedType.getRawType();

        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // A zero-length array instance supplies the array class for the component's raw type.
            return Array.newInstance(getRawType(componentType), 0).getClass();

        } else if (type instanceof TypeVariable) {
            // we could use the variable's bounds, but that won't work if there are multiple.
            // having a raw type that's more general than necessary is okay
            return Object.class;

        } else if (type instanceof WildcardType) {
            // Only the first upper bound is used. "? super X" has upper bound Object, so it maps
            // to Object.class.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);

        } else {
            // A null type also reaches this branch and is reported as "null".
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                    + "GenericArrayType, but <" + type + "> is of type " + className);
        }
    }

    /**
     * Returns the array component type of {@code array}, or null if it is neither a class nor a
     * generic array type.
     */
    public static Type getArrayComponentType(Type array) {
        // A Class that is not an array also yields null, from getComponentType.
        return array instanceof GenericArrayType
                ? ((GenericArrayType) array).getGenericComponentType()
                : array instanceof Class ? ((Class<?>) array).getComponentType() : null;
    }

    /**
     * Returns the type indicated by {@code supertype} as implemented by {@code type} with all
     * variables eliminated.
     */
    public static Type resolveSupertype(Type type, Class<?> rawType, Class<?> supertype) {
        // Throws IllegalArgumentException when supertype is not assignable from rawType.
        if (!supertype.isAssignableFrom(rawType)) throw new IllegalArgumentException();
        return Util.resolve(type, rawType, Util.getGenericSupertype(type, rawType, supertype));
    }

    /**
     * Returns true if {@code type} is primitive-wrapper classes, or {@link String} or {@link Object}.
     */
    public static boolean isPrimitiveOrString(Type type) {
        // Only wrapper classes match. Primitive classes such as int.class, and Void, return false.
        return (type == Boolean.class) ||
                (type == Byte.class) ||
                (type == Character.class) ||
                (type == Double.class) ||
                (type == Float.class) ||
                (type == Integer.class) ||
                (type == Long.class) ||
                (type == Short.class) ||
                (type == String.class) ||
                (type == Object.class);
    }

    public static WildcardType subtypeOf(Type bound) {
        // Builds "? extends bound" with no lower bounds.
        return new Util.WildcardTypeImpl(new Type[] { bound }, Util.EMPTY_TYPE_ARRAY);
    }

    public static WildcardType supertypeOf(Type bound) {
        // Builds "? super bound"; its upper bound is Object.
        return new Util.WildcardTypeImpl(new Type[] { Object.class }, new Type[] { bound });
    }

    /**
     * Returns the element type of the collection type {@code context}, or {@code Object} if it
     * cannot be determined.
     */
    public static Type getCollectionElementType(Type context, Class<?> contextRawType) {
        // For example, ArrayList<String> gives String, and a raw collection gives Object.
        Type collectionType = resolveSupertype(context, contextRawType, Collection.class);

        if (collectionType instanceof WildcardType) {
            // A wildcard is replaced by its first upper bound before its type arguments are read.
            collectionType = ((WildcardType) collectionType).getUpperBounds()[0];
        }
        if (collectionType instanceof ParameterizedType) {
            return ((ParameterizedType) collectionType).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /**
     * Returns a two element array containing this map's key and value types in positions 0 and 1
     * respectively.
     */
    public static Type[] getMapKeyAndValueTypes(Type context, Class<?> contextRawType) {
        /*
         * Work around a problem with the declaration of java.util.Properties. That class should extend
         * Hashtable<String, String>, but it's declared to extend Hashtable<Object, Object>.
         */
        if (context == Properties.class) {
            return new Type[] { String.class, String.class };
        }

        Type mapType = resolveSupertype(context, contextRawType, Map.class);
        if (mapType instanceof ParameterizedType) {
            ParameterizedType mapParameterizedType = (ParameterizedType) mapType;
            return mapParameterizedType.getActualTypeArguments();
        }
        // A raw map gives Object for both key and value.
        return new Type[] { Object.class, Object.class };
    }

    /**
     * Structural equality. An array class matches a generic array type with an equal component,
     * e.g. String[].class equals arrayOf(String.class).
     */
    public static boolean typesEqual(Type a, Type b) {
        if (a == b) return true;

        if (a instanceof Class) {
            // an array class equals a generic array type with an equal component type
            if (b instanceof GenericArrayType) {
                return typesEqual(((Class<?>) a).getComponentType(),
                        ((GenericArrayType) b).getGenericComponentType());
            }
            // Class already specifies equals().
            return a.equals(b);

        } else if (a instanceof ParameterizedType) {
            if (!(b instanceof ParameterizedType)) return false;

            ParameterizedType pa = (ParameterizedType) a;
            ParameterizedType pb = (ParameterizedType) b;
            // For this package's own implementation, the argument array is read from its field
            // instead of through getActualTypeArguments.
            Type[] aTypeArguments = pa instanceof Util.ParameterizedTypeImpl
                    ? ((Util.ParameterizedTypeImpl) pa).typeArguments
                    : pa.getActualTypeArguments();
            Type[] bTypeArguments = pb instanceof Util.ParameterizedTypeImpl
                    ? ((Util.ParameterizedTypeImpl) pb).typeArguments
                    : pb.getActualTypeArguments();
            return typesEqual(pa.getOwnerType(), pb.getOwnerType())
                    && pa.getRawType().equals(pb.getRawType())
                    && Arrays.equals(aTypeArguments, bTypeArguments);

        } else if (a instanceof GenericArrayType) {
            if (b instanceof Class) {
                return typesEqual(((Class<?>) b).getComponentType(),
                        ((GenericArrayType) a).getGenericComponentType());
            }
            if (!(b instanceof GenericArrayType)) return false;

            GenericArrayType ga = (GenericArrayType) a;
            GenericArrayType gb = (GenericArrayType) b;
            return typesEqual(ga.getGenericComponentType(), gb.getGenericComponentType());

        } else if (a instanceof WildcardType) {
            if (!(b instanceof WildcardType)) return false;

            WildcardType wa = (WildcardType) a;
            WildcardType wb = (WildcardType) b;
            // Bounds are compared with equals, not recursively with typesEqual.
            return Arrays.equals(wa.getUpperBounds(), wb.getUpperBounds())
                    && Arrays.equals(wa.getLowerBounds(), wb.getLowerBounds());

        } else if (a instanceof TypeVariable) {
            if (!(b instanceof TypeVariable)) return false;
            TypeVariable<?> va = (TypeVariable<?>) a;
            TypeVariable<?> vb = (TypeVariable<?>) b;
            // Type variables match by identity of their declaring element plus name; bounds are
            // not compared.
            return va.getGenericDeclaration() == vb.getGenericDeclaration()
                    && va.getName().equals(vb.getName());

        } else {
            return false; // This isn't a type we support!
        }
    }
}
