/*
 * Resolves a page name for an Activity and wraps it, with the activity's hash code and intent, in
 * a PageInfo. getPageInfo first checks a PageInfo cache keyed by hash code and refreshes the
 * intent on a hit. Otherwise it calls resolvePageName, which returns null for activities annotated
 * with TypeMarker2. Failing that, resolvePageName tries the PageNameProvider interface, then a
 * per-class name cache, then the PageAlias annotation, then the class name, and a bit of flags
 * gates each source. Both caches hold SoftReferences, so the collector may clear entries, which
 * are then rebuilt on the next call.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于 Activity 查找 Page Name, 优先顺序
 * <pre>
 *     1. {@link PageNameProvider}
 *     2. {@link PageAlias}
 *     3. Activity 类名
 * </pre>
 */
public class ActivityPageInfoProvider implements ActivityInfoResolver<Activity, PageInfo> {

    // 1: 从 PageNameProvider 获取; 0x10: 从 PageAlias 注解获取; 0x100: 回退到类名
    public final int flags;

    /**
     * Example: with flags 0x101, a non-empty PageNameProvider name wins, otherwise the class name
     * is used and PageAlias is ignored; with 0 the result is null unless activityCache already
     * holds the class.
     */
    public ActivityPageInfoProvider(int flags) {
        this.flags = flags;
    }

    @Nullable
    public final String resolvePageName(Activity current) {
        Class activityClass = current.getClass();
        TypeMarker2 anno = (TypeMarker2) activityClass.getAnnotation(TypeMarker2.class);

        // 标注了该注解的 Activity 没有页面名
        if (anno != null) {
            return null;
        }

        String pageName = null;

        // The provider name is checked before the cache and is never cached, so it may differ from
        // call to call.
        if ((flags & 1) == 1
                && current instanceof PageNameProvider) {
            pageName = ((PageNameProvider) current).getPageName();
        }

        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }

        // A cache hit returns at once, so later steps run only for classes not yet cached or whose
        // SoftReference was cleared.
        CachedName cachedName = getCachedName(activityClass);
        if (cachedName != null) {
            return cachedName.name;
        }

        if ((flags & 0x10) == 0x10) {
            PageAlias alias = (PageAlias) activityClass.getAnnotation(PageAlias.class);
            if (alias != null) {
                pageName = alias.value();
                // Caching the alias lets later calls for the same class skip the annotation
                // lookup.
                putCachedName(activityClass, new CachedName(pageName));
            }
        }

        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        }

        // With bit 0x100 clear and no alias found, whatever the earlier steps left (null or empty)
        // is returned.
        if ((flags & 0x100) == 0x100) {
            pageName = activityClass.getName();
            putCachedName(activityClass, new CachedName(pageName));
        }

        return pageName;
    }


    // 按 Class 缓存解析出的页面名
    public Map<Class<Activity>, SoftReference<CachedName>> activityCache = new HashMap<>();

    /**
     * Returns null both when the class was never cached and when its SoftReference has been
     * cleared.
     */
    @Nullable
    public final CachedName getCachedName(Class<Activity> activity) {
        SoftReference<CachedName> ref = activityCache.get(activity);
        if (ref == null) return null;
        return ref.get();
    }

    public final void putCachedName(Class<Activity> activity, @NonNull CachedName name) {
        SoftReference<CachedName> ref = new SoftReference<>(name);
        activityCache.put(activity, ref);
    }

    public static class CachedName {

        @Nullable
        public String name;

        public CachedName(@Nullable String aName) {
            this.name = aName;
        }
    }


    /**
     * Keyed by Activity.hashCode(), so a lookup matches any activity with the same hash value, not
     * the instance itself.
     */
    public SparseArray<SoftReference<PageInfo>> viewCache = new SparseArray<>();

    @Nullable
    public final PageInfo getCachedInfo(int hash) {
        SoftReference<PageInfo> ref = viewCache.get(hash);
        if (ref == null) return null;
        return ref.get();
    }

    public final void putCachedInfo(int hash, PageInfo info) {
        SoftReference<PageInfo> ref = new SoftReference<>(info);
        viewCache.put(hash, ref);
    }

    @NonNull
    @Override
    public PageInfo getPageInfo(Activity anActivity) {
        int hash = anActivity.hashCode();

        // On a hit the page name is not resolved again; only the intent is refreshed, so a newer
        // intent reaches the cached PageInfo.
        PageInfo ret = getCachedInfo(hash);
        if (ret != null) {
            ret.updateIntent(anActivity.getIntent());
            return ret;
        }

        String pageName = resolvePageName(anActivity);
        // A null pageName is stored as is; @NonNull covers the returned PageInfo, not the name
        // inside it.
        ret = new PageInfo(hash, pageName, anActivity.getIntent());
        putCachedInfo(hash, ret);

        return ret;
    }
}
