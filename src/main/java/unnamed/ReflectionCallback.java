/*
 * A callback that receives callable member descriptors and, for a class descriptor, a list of
 * unresolved names.
 */
package unnamed;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

public interface ReflectionCallback {

    /**
     * A shared no-op implementation whose two methods both ignore their arguments, for callers
     * that need no notifications.
     */
    ReflectionCallback EMPTY = new ReflectionCallback() {
        @Override
        public void onDescriptor(CallableMemberDescriptor callableMemberDescriptor) {
        }

        @Override
        public void onUnresolved(ClassDescriptor classDescriptor, List<String> unresolved) {
        }
    };

    void onDescriptor(CallableMemberDescriptor callableMemberDescriptor);

    void onUnresolved(ClassDescriptor unresolved, List<String> list);
}
