/*
 * Keeps the token map in a file named by the token file name under the configured directory. Both
 * stream getters go through initObjectDirectory, which creates the directory and seeds the file
 * with an empty serialized HashMap when the file is missing, so the first read succeeds and
 * returns an empty map.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth.local;

import com.alibaba.fastjson.util.IOUtils;
import com.sankuai.meituan.waimai.opensdk.common.oauth.config.OAuthConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

public class LocalFileToken extends AbstractLocalToken {

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(initObjectDirectory(OAuthConfig.TOKEN_FILE_PATH, OAuthConfig.TOKEN_FILE_NAME));
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(initObjectDirectory(OAuthConfig.TOKEN_FILE_PATH,OAuthConfig.TOKEN_FILE_NAME));
    }

    // 文件不存在时创建目录并写入一个空的 HashMap
    private static File initObjectDirectory(String directoryPath,String fileName)throws IOException{
        // Joins the directory, a separator and the file name; for directory "/data" this gives
        // "/data/token.config".
        Path filePath = Paths.get(directoryPath, "/", fileName);
        // NOFOLLOW_LINKS checks the path entry itself, so a symbolic link counts as existing even
        // when its target does not.
        if (Files.exists(filePath,LinkOption.NOFOLLOW_LINKS)) {
            return filePath.toFile();
        }

        Path parentDirectory = filePath.getParent();
        if (Files.notExists(parentDirectory, LinkOption.NOFOLLOW_LINKS)) {
            Files.createDirectories(parentDirectory);
        }

        File file =  filePath.toFile();

        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            // Seeding with an empty map means a later readObjectFromInputStream finds a valid
            // object header instead of failing on an empty file.
            objOut.writeObject(new HashMap<>());
            objOut.flush();
        } catch (IOException e) {
            throw e;
        } finally{
            IOUtils.close(objOut);
            IOUtils.close(out);
        }

        return file;
    }
}
