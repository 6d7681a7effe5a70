package unnamed;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public class SizeSelector {

    public List<SizeFilter> filters = new ArrayList<>();

    public void addFilter(SizeFilter filter) {
        filters.add(filter);
    }

    /**
     * Apply all filters.
     *
     * @param p the sizes to filter
     * @param <Size> the size type
     * @return the result, or null if nothing is left.
     */
    @Nullable
    public <Size extends MTCamera.Size> List<Size> applyFilters(List<Size> p) {

        // Null or empty input returns null, and so does any filter that leaves nothing. Filters
        // run in order, each on the previous result.
        if (p == null || p.isEmpty()) {
            return null;
        }
        List<Size> result = p;
        int i = 0;
        while (i < filters.size()) {
            result = filters.get(i).filter(result);
            if (result == null || result.isEmpty()) {
                result = null;
                break;
            }

            ++i;
        }

        return result;

    }
    /**
     * Select size based on the percent position from giving number.
     *
     * @param <Size> the size type
     * @param arr the sizes to choose from
     * @param percent  0~100. 0 means the minimum.
     * @param defaultSize
     * @return The selected size, or defaultSize if no size is left after filtering.
     */
    @Nullable
    public <Size extends MTCamera.Size> Size selectSize(List<Size> arr, int percent, @Nullable Size defaultSize) {

        final List<Size> result = applyFilters(arr);
        if (result == null || result.isEmpty()) {
            return defaultSize;
        }
        final Size selected = pickSizeByPercent(result, percent);

        return selected == null ? defaultSize : selected;
    }


    public final <Size extends MTCamera.Size> Size pickSizeByPercent(List<Size> arr, int percent) {
        if (arr == null || arr.isEmpty()) {
            return null;
        }

        if (arr.size() == 1) {
            return arr.get(0);
        }

        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }

        // Percent is clamped to 0..100, then mapped to ceil(n*p/100)-1. Example: 5 sizes at 50%
        // gives ceil(2.5)-1 = 2, the middle one; 0 gives the first.
        int i = percent != 0 ? (int) Math.ceil(arr.size() * percent / 100.0F) - 1 : 0;
        return arr.get(i);

    }

    public static class SizeRangeFilter implements SizeFilter {
        public int widthLimit;
        public int heightLimit;
        public int mode;

        public SizeRangeFilter(int widthLimit, int heightLimit, int mode) {
            this.widthLimit = widthLimit;
            this.heightLimit = heightLimit;
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> arr) {
            List<Size> result = new ArrayList<>();
            for (Size size : arr) {
                // Mode 0 keeps sizes at least the limits; any other mode keeps sizes at most the
                // limits. The width is compared with heightLimit and the height with widthLimit.
                if (mode == 0) {
                    if (size.width >= heightLimit && size.height >= widthLimit) {
                        result.add(size);
                    }
                } else {
                    if (size.width <= heightLimit && size.height <= widthLimit) {
                        result.add(size);
                    }
                }
            }

            return result;
        }
    }

    public static class AspectRatioFilter implements SizeFilter {

        public float[] aspectRatios;

        public AspectRatioFilter(float... aspectRatios) {
            this.aspectRatios = aspectRatios;
        }

        @Override
        public <Size extends MTCamera.Size> List<Size> filter(List<Size> arr) {

            final List<Size> res = new ArrayList<>();
            if (aspectRatios != null) {
                // Ratios are tried in order. The first one giving an exact match, or failing that
                // a match within 0.05, wins, and later ratios are ignored.
                for (float ratio : aspectRatios) {
                    // Filter out sizes with exactly matched aspect ratio
                    for (Size s : arr) {
                        // A size with b == 0 gives an infinite or NaN ratio, which never matches.
                        if (isAspectMatch((float) s.width / s.height, ratio, 0)) {
                            res.add(s);
                        }
                    }
                    AccountSdkLog.a("Filter exact sizes by aspect ratio: " + res);
                    // Filter out sizes with nearly matched aspect ratio
                    if (res.isEmpty()) {
                        for (Size s : arr) {
                            if (isAspectMatch((float) s.width / s.height, ratio, 0.05f)) {
                                res.add(s);
                            }
                        }
                        AccountSdkLog.a("Filter near sizes by aspect ratio: " + res);
                    }
                    if (!res.isEmpty()) {
                        // Found perfect sizes or acceptable sizes, no need to
                        // try other ratio items.
                        break;
                    }
                }
            }

            return res;
        }

        public final boolean isAspectMatch(float theRatio, float expectedRatio, float epsilon) {
            return Math.abs(theRatio - expectedRatio) <= epsilon;
        }

    }

    public interface SizeFilter {
        <Size extends MTCamera.Size> List<Size> filter(List<Size> sizes);
    }

}
