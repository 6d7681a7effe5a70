package unnamed;

public interface ItemSource {
    /**
     * Opens a cursor over the given futures.
     */
    public Cursor2 open(TaskFuture[] ids);

    public interface Cursor2 {
        /**
         * Returns the next future from the cursor.
         */
        public TaskFuture next();
    }
}
