/*
 * Turns the preset groups into responses once and builds their codes lazily on the first read.
 */
package unnamed;

/**
 * The A/B codes the app starts with, made from its preset groups.
 */
public class AbCodeSnapshot extends BaseAbConfig {

    public AbCodeSnapshot(AnalyticsManager manager, PresetGroup[] groups) {
        // One response per group, in order, made from the group's code and the fixed values 0 and
        // 1.
        responses = new AbTestResponse[groups.length];
        for (int i = 0; i < groups.length; i++) {
            responses[i] = new AbTestResponse(groups[i].code, 0, 1);
        }
        lastAccessTime = System.currentTimeMillis();
        needsRebuild = true;
    }

    public synchronized String[] getCodes() {
        // Codes are built on the first call after construction and cached; synchronized so two
        // callers cannot rebuild at the same time.
        if (needsRebuild) {
            needsRebuild = false;
            codes = buildCodes(this, null);
        }
        return codes;
    }
}
