package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * Compared by identity in isSentinel, so only this one instance counts as "not found".
     */
    public static final Sentinel NOT_FOUND = new Sentinel();

    /**
     * 查找 Method
     *
     * @param any   实例对象
     * @param name  方法名
     * @param types 参数类型依次放入
     * @return 若存在方法, 返回 Method
     */
    public static Method findMethod(Object any, String name, Class<?>... types) {
        Method m = null;
        // Walks from the runtime class up through its superclasses and stops before Object, so
        // methods declared only on Object are never found; a null any throws NullPointerException.
        for (Class c = any.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                // Needs an exact parameter type match; a subtype in types does not match a wider
                // declared parameter.
                m = c.getDeclaredMethod(name, types);
                return m;
            } catch (Exception ignored) {
                // 继续查找父类
            }
        }
        return m;
    }

    /**
     * 寻找并执行方法
     * 设置 属性 访问有关权限
     * printStackTrace()
     *
     * @param object         obj
     * @param method         name of method
     * @param parameterTypes type of parameter
     * @param arguments      of parameter
     * @return NOT_FOUND if the method does not exist, null if err occur
     */
    public static Object invokeMethod(Object object, String method, Class<?>[] parameterTypes, Object[] arguments) {
        Method m = findMethod(object, method, parameterTypes);
        if (null == m) {
            // 方法不存在时返回 NOT_FOUND
            return NOT_FOUND;
        }
        try {
            m.setAccessible(true);
            // A null result here can also be a real null return or a void method, so null alone
            // does not mean an error.
            return m.invoke(object, arguments);
        } catch (IllegalArgumentException e) {
            // 参数问题
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // 权限问题
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // 使用反射执行目标问题
            e.printStackTrace();
        }
        // err occur
        return null;
    }

    /**
     * 查找 Field
     *
     * @param any        实例对象
     * @param fieldName  字段名
     * @return 不存在则为 null
     */
    public static Field findField(Object any, String fieldName) {
        Field m = null;
        for (Class c = any.getClass(); c != Object.class; c = c.getSuperclass()) {
            try {
                // The first match wins, so a field in a subclass hides one with the same name
                // further up.
                m = c.getDeclaredField(fieldName);
                return m;
            } catch (Exception ignored) {
                // 继续查找父类
            }
        }
        return m;
    }

    public static boolean isSentinel(Object o){
        return NOT_FOUND == o;
    }

    public static class Sentinel{
    }
}
