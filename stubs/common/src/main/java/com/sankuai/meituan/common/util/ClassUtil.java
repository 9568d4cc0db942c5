// Stand-in for the maker's common utilities (com.sankuai.meituan.common.util.ClassUtil): only the member the callers use.
package com.sankuai.meituan.common.util;

public class ClassUtil {

    private ClassUtil() {
    }

    /**
     * Throws IllegalStateException naming the artifact to add when the class cannot be loaded.
     */
    public static void checkClassExist(String className, String artifactId) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassUtil.class.getClassLoader();
        }
        try {
            Class.forName(className, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(StringUtil.format("class [{}] not found: add the dependency [{}]", className, artifactId), e);
        }
    }
}
