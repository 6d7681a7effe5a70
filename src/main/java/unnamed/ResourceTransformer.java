package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Converts a task of one resource type into a task of another. The result may be null.
 */
public interface ResourceTransformer<Z, R> {

    @Nullable
    Task<R> transform(@NonNull Task<Z> toTransform, @NonNull Options options);
}
