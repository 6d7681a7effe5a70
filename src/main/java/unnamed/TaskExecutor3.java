package unnamed;

public interface TaskExecutor3 extends TaskFuture {
}
