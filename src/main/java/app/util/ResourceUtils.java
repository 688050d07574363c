/*
 * Looks up resource ids by name at runtime in the calling app's own package, all through
 * getResourceId, which passes the name and one of the type constants to Resources.getIdentifier.
 * The typed getters differ only in the type string, and obtainStyledAttributes resolves one
 * attribute name this way before reading it from an AttributeSet.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * 功能 : 此通用工具是通过资源名称获取资源id
 */
public class ResourceUtils {
    /**
     * Each constant is the resource type string getIdentifier expects, matching the name of the
     * corresponding R inner class.
     */
    public static final String TYPE_ANIMATOR   = "animator";

    public static final String TYPE_ATTR       = "attr";

    public static final String TYPE_COLOR      = "color";

    public static final String TYPE_DIMEN      = "dimen";

    public static final String TYPE_DRAWABLE   = "drawable";

    public static final String TYPE_ID         = "id";

    public static final String TYPE_INTEGER    = "integer";

    public static final String TYPE_LAYOUT     = "layout";

    public static final String TYPE_RAW        = "raw";

    public static final String TYPE_ARRAY      = "array";

    public static final String TYPE_STRING     = "string";

    public static final String TYPE_STYLE      = "style";

    public static final String TYPE_XML        = "xml";

    public static final String TYPE_BOOL       = "bool";

    public static final String TYPE_STYLEABLE  = "styleable";

    public static int getAnimatorId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_ANIMATOR);
    }

    public static int getAttrId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_ATTR);
    }

    public static int getDrawableId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_DRAWABLE);
    }

    public static int getIdId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_ID);
    }

    public static int getLayoutId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_LAYOUT);
    }

    /**
     * 通过资源名称和资源类型获取一个资源Id，失败时返回 -1
     */
    public static int getResourceId(final Context context, final String name, final String type) {
        // getIdentifier itself returns 0 when no resource matches; -1 appears only if the lookup
        // throws, so both values mean not found.
        int id = -1;
        try {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        } catch (final Exception e) {
        }
        return id;
    }

    public static int getStyleableId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_STYLEABLE);
    }

    /**
     * The returned TypedArray holds one entry, at index 0, for the named attribute; if the name
     * does not resolve, the requested attribute id is 0 or -1. The caller owns the array and
     * should recycle it.
     */
    public static TypedArray obtainStyledAttributes(final Context context, final String name,
                                                    final AttributeSet bundle) {
        return context.obtainStyledAttributes(bundle,
                new int[]{ResourceUtils.getAttrId(context, name)});
    }

    public static int getStyleId(final Context context, final String name) {
        return ResourceUtils.getResourceId(context, name, TYPE_STYLE);
    }
}
