// Stand-in for the feature platform's API (package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api),
// written from how 004_waimai's functions call it.
package com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Finds a resource shipped with a function: next to its class first, then at the classpath root. */
final class UdfResources {
    private UdfResources() {
    }

    static BufferedReader open(Class<?> owner, String name) throws IOException {
        InputStream in = owner.getResourceAsStream(name);
        if (in == null) {
            ClassLoader loader = owner.getClassLoader() != null ? owner.getClassLoader() : ClassLoader.getSystemClassLoader();
            in = loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
        }
        if (in == null) {
            throw new FileNotFoundException("udf resource not found: " + name + " (for " + owner.getName() + ")");
        }
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
