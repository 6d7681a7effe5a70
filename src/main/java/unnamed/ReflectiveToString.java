package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Subclasses get a toString listing every declared field except static finals, as [name:value].
 * Inherited fields are not included.
 */
public abstract class ReflectiveToString {

    @Override
    public String toString() {
        Class<?> clz = this.getClass();
        Field[] fields = clz.getDeclaredFields();
        StringBuffer result = new StringBuffer();
        result.append(clz.toString() + "{");
        try {

            for (Field item : fields) {
                int modifier = item.getModifiers();
                if (Modifier.isFinal(modifier) && Modifier.isStatic(modifier)) {
                    continue;
                }
                // Non-public fields are made accessible before they are read. An
                // IllegalAccessException still aborts the loop, but the closing brace is still
                // appended.
                item.setAccessible(true);
                result.append("[" + item.getName() + ":" + item.get(this) + "]");
            }
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        result.append("}");
        return result.toString();
    }
}
