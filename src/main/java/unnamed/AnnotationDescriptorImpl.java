package unnamed;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;

/**
 * Holds an annotation's type, value arguments and source. The map is stored exactly as passed in.
 */
public class AnnotationDescriptorImpl implements p32 {
    public final rh2 type;
    public final Map<ac2, ud2<?>> valueArguments;
    public final a32 source;

    @Override
    public wb2 n() {
        return p32.a.a(this);
    }

    @Override
    public rh2 a() {
        return this.type;
    }

    @Override
    public Map<ac2, ud2<?>> c() {
        return this.valueArguments;
    }

    @Override
    public a32 b() {
        return this.source;
    }

    @Override
    public String toString() {
        return DescriptorRenderer.a_3.a(this, null);
    }

    public AnnotationDescriptorImpl(rh2 type, Map<ac2, ud2<?>> valueArguments, a32 source) {

        this.type = type;
        this.valueArguments = valueArguments;
        this.source = source;
    }
}
