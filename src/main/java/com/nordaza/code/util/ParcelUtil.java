/*
 * Resolves layout and view ids by resource name at runtime in the app's own package; for example,
 * getLayoutId("main") finds R.layout.main. It needs Library.context to be set.
 */
package com.nordaza.code.util;

import com.nordaza.code.base.Library;

public class ParcelUtil {

    /**
     * 按名字取应用包内的资源id，找不到返回0
     */
    private static int getIdentifier(String name, String type) {
        return Library.context.getResources().getIdentifier(name, type, Library.context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getItemId(String name) {
        return getIdentifier(name, "id");
    }
}
