/*
 * Provides an endpoint's active flag as an already-completed result from the endpoint's executor.
 * Loading the interface evaluates `initialized`, which runs `initialize()`; that builds an
 * anonymous implementation and returns true.
 */
package unnamed;

public interface ActiveStateProvider {

    AsyncResult<Boolean> getActiveState(Endpoint entity);

    boolean initialized = initialize();

    /**
     * Instantiates the default implementation when the interface is initialized.
     */
    static boolean initialize() {
        new ActiveStateProvider() {
            @Override
            public AsyncResult<Boolean> getActiveState(Endpoint entity) {
                return entity.executor().newSucceededResult(entity.isActive() ? Boolean.TRUE : Boolean.FALSE);
            }
        };

        return true;
    }

}
