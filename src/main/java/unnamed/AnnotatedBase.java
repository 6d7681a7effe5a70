package unnamed;

/**
 * Holds the annotation set given at construction. The reference never changes.
 */
public abstract class AnnotatedBase implements Annotated
{
    public final AnnotationSet annotations;

    public AnnotatedBase(AnnotationSet annotationSet)
    {
        this.annotations = annotationSet;
    }

    @Override
    public AnnotationSet getAnnotations()
    {
        return annotations;
    }
}
