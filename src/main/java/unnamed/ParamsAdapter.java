/*
 * Adapts a ParamsHolder to ConfigProvider by copying its size, kind, flags and mode into a new
 * Config, and answers flag queries from the same holder.
 */
package unnamed;

public class ParamsAdapter implements ConfigProvider {
    
    public ParamsHolder params;

    public ParamsAdapter(ParamsHolder params) {
        this.params = params;
    }

    @Override
    public Config createConfig(String name) {
        // The name argument is ignored, and each call builds a fresh Config from the current
        // params values.
        Config config = new Config();
        config.setSize(params.getSize());
        config.setKind(params.getKind());
        config.setFlags(params.getFlags());
        config.setMode(params.getMode());
        return config;
    }

    @Override
    public boolean hasFlag(long id) {
        return FlagUtils.hasFlag(this.params.getFlags(), id);
    }
}
