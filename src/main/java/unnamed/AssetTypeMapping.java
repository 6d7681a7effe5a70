/*
 * Holds a lookup table from AssetType ordinals to the case numbers 1 to 3, filled once when the
 * class is loaded.
 */
package unnamed;

import com.renvozo.imagescanner.AssetType;

public final class AssetTypeMapping {

    // Maps AssetType ordinals to switch case indices.
    public static final int[] $SwitchMap$com$meitu$imagescanner$AssetType = new int[AssetType.values().length];

    static {
        // Any AssetType constant not assigned in this block keeps the array default of 0.
        $SwitchMap$com$meitu$imagescanner$AssetType[AssetType.Video.ordinal()] = 1;
        $SwitchMap$com$meitu$imagescanner$AssetType[AssetType.Image.ordinal()] = 2;
        $SwitchMap$com$meitu$imagescanner$AssetType[AssetType.Audio.ordinal()] = 3;
    }
}
