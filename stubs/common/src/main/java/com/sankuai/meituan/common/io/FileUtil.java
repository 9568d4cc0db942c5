// Stand-in for the maker's common utilities (com.sankuai.meituan.common.io.FileUtil): only the member the callers use.
package com.sankuai.meituan.common.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Names (not paths) of the plain files directly in dir whose name the regex finds, in name
     * order; an empty list when dir is not a readable directory.
     */
    public static List<String> scan(String dir, String regex) {
        Pattern pattern = Pattern.compile(regex);
        List<String> names = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return names;
        }
        for (File file : files) {
            if (file.isFile() && pattern.matcher(file.getName()).find()) {
                names.add(file.getName());
            }
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted);
        return new ArrayList<String>(Arrays.asList(sorted));
    }
}
