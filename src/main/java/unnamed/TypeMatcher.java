/*
 * Tests whether an object is an instance of a class, and finds that class from a generic type
 * argument in an object's class hierarchy. of returns one matcher per class, Object mapping to the
 * accept-all anyMatcher, cached per thread in Netty's InternalThreadLocalMap. resolve adds a
 * second per-thread cache keyed by object class and then type-parameter name, filled through
 * resolveRawType and of.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import io.netty.util.internal.InternalThreadLocalMap;

public abstract class TypeMatcher {
    public static final TypeMatcher anyMatcher = new TypeMatcher() {

        @Override
        public boolean matches(Object o) {
            return true;
        }
    };

    public abstract boolean matches(Object o);

    @SuppressWarnings("unchecked")
    public static TypeMatcher of(Class<?> type) {
        Map cached = InternalThreadLocalMap.get().typeParameterMatcherGetCache();
        TypeMatcher matcher = (TypeMatcher) cached.get(type);
        if (matcher == null) {
            if (type == Object.class) {
                matcher = anyMatcher;
            } else {
                matcher = new ClassMatcher(type);
            }
            cached.put(type, matcher);
        }
        return matcher;
    }

    @SuppressWarnings("unchecked")
    public static TypeMatcher resolve(Object object, Class<?> declaringType, String typeParameter) {
        Map cached = InternalThreadLocalMap.get().typeParameterMatcherFindCache();
        Class<?> objectClass = object.getClass();
        Map table = (Map) cached.get(objectClass);
        if (table == null) {
            table = new HashMap<>();
            cached.put(objectClass, table);
        }
        TypeMatcher matcher = (TypeMatcher) table.get(typeParameter);
        if (matcher == null) {
            matcher = TypeMatcher.of(resolveRawType(object, declaringType, typeParameter));
            table.put(typeParameter, matcher);
        }
        return matcher;
    }

    /**
     * Declared to return Class so callers can write return throwUnresolvable(...); it always
     * throws.
     */
    public static Class<?> throwUnresolvable(Class<?> type, String typeParam) {
        throw new IllegalStateException("cannot determine the type of the type parameter '" + typeParam + "': " + type);
    }

    public static Class<?> resolveRawType(Object object, Class<?> declaringType, String typeParam) {
        Class<?> type = object.getClass();

        outer: for (;;) {
            // search the type hierarchy for the class whose superclass declares the type parameter.
            Class<?> c = type;
            // Climbs until c is the direct subclass of declaringType. Example: with class Foo
            // extends Bar<String>, declaringType Bar and typeParam "T", c stays Foo.
            while (c.getSuperclass() != declaringType) {
                c = c.getSuperclass();
                if (c == null) {
                    return throwUnresolvable(type, typeParam);
                }
            }

            // find out which type parameter.
            TypeVariable[] params = c.getSuperclass().getTypeParameters();
            int index = -1;
            // For Bar<T>, "T" is found at index 0.
            for (int i = 0; i < params.length; i++) {
                if (typeParam.equals(params[i].getName())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                throw new IllegalStateException("unknown type parameter '" + typeParam + "': " + declaringType);
            }

            // now we finally got the type parameter
            Type superClass = c.getGenericSuperclass();

            // A raw extends clause, as in Foo extends Bar, has no type argument, so any object
            // matches.
            if (!(superClass instanceof ParameterizedType)) {
                return Object.class;
            }

            // In the Foo example this is String; a parameterized argument such as List<String> is
            // reduced to List.
            Type param = ((ParameterizedType) superClass).getActualTypeArguments()[index];
            if (param instanceof ParameterizedType) {
                param = ((ParameterizedType) param).getRawType();
            }
            if (param instanceof Class) {
                return (Class<?>) param;
            }

            // A generic array argument such as List<String>[] becomes the class List[], taken from
            // a zero-length array instance.
            if (param instanceof GenericArrayType) {
                Type paramType = ((GenericArrayType) param).getGenericComponentType();
                if (paramType instanceof ParameterizedType) {
                    paramType = ((ParameterizedType) paramType).getRawType();
                }
                if (paramType instanceof Class) {
                    return Array.newInstance((Class<?>) paramType, 0).getClass();
                }
            }

            // is the parameter type also a type variable?
            if (!(param instanceof TypeVariable)) {
                return throwUnresolvable(type, typeParam);
            }

            TypeVariable typeVariable = (TypeVariable) param;
            if (!(typeVariable.getGenericDeclaration() instanceof Class)) {
                // cannot check the type any more
                return Object.class;
            }

            // The argument is a type variable of an intermediate class, so the search restarts for
            // it. Example: with class A<T> extends Bar<T> and class B extends A<Integer>,
            // resolving from a B first reaches A's T, then reruns with declaringType A and finds
            // Integer.
            typeParam = typeVariable.getName();
            declaringType = (Class<?>) typeVariable.getGenericDeclaration();

            // If the variable's declaring class is not a supertype of the object's class, Object
            // is used.
            if (!declaringType.isAssignableFrom(type)) {
                return Object.class;
            }
            continue outer;
        }
    }

    public static final class ClassMatcher extends TypeMatcher {

        public final Class<?> type;

        public ClassMatcher(Class<?> type) {
            super();
            this.type = type;
        }

        @Override
        public boolean matches(Object o) {
            // isInstance is false for null, so a ClassMatcher rejects null while anyMatcher
            // accepts it.
            return type.isInstance(o);
        }
    }
}
