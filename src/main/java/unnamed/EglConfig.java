package unnamed;

/**
 * The EGL context that a GL core shares with the next one (EglContextHolder for EGL10).
 */
public abstract class EglConfig {
}
