package unnamed

interface Transformer {
    /**
     * Both input and result are nullable, so implementations must accept null input.
     */
    fun transform(transform: TransformInput?): TransformOutput?
}
