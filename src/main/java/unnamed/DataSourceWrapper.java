/*
 * Hands each caller a fresh DataSource filled by copyTo from the wrapped one, ignores the process
 * argument, and checks frame stamps against the wrapped value.
 */
package unnamed;

public class DataSourceWrapper implements DataSourceProvider {
    public DataSource dataSource;

    public DataSourceWrapper(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public DataSource getDataSource(String fromProcess) {
        DataSource copy = new DataSource();
        dataSource.copyTo(copy);
        return copy;
    }

    @Override
    public boolean isValid(long frameStamp) {
        return ValueMatcher.matches(dataSource.getValue(), frameStamp);
    }
}
