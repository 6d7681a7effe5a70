/*
 * Holds an Annotations set fixed at construction in a public final field and returns it from
 * getAnnotations, giving subclasses a ready Annotated implementation.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotated;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

public abstract class AnnotatedBase implements Annotated
{
    public final Annotations annotations;

    public AnnotatedBase(Annotations annotationSet)
    {
        this.annotations = annotationSet;
    }

    @Override
    public Annotations getAnnotations()
    {
        return annotations;
    }
}
