package com.sankuai.meituan.waimai.ctr.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

    /**
     * Opens the file at path for reading as UTF-8; the caller closes the reader.
     */
    public static BufferedReader getFileReader(String path) throws IOException {
        return Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8);
    }

    /**
     * The whole file at path, read as UTF-8.
     */
    public static String getFileContent(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
