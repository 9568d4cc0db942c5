/*
 * Stores the token map as one Java-serialized HashMap in the file TOKEN_FILE_NAME under
 * TOKEN_FILE_PATH. Both reading and writing first go through initObjectDirectory. That method
 * creates missing directories and seeds a missing file with an empty map, so a first read returns
 * an empty map instead of failing. Each write replaces the whole file.
 */
package com.sankuai.meituan.shangou.open.sdk.oauth.local;

import com.sankuai.meituan.shangou.open.sdk.domain.TokenParam;
import com.sankuai.meituan.shangou.open.sdk.oauth.config.OAuthConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * @description 用于持久化授权文件信息
 */
public class LocalFileToken extends AbstractLocalToken {

    /**
     * 获取token map
     */
    @Override
    public HashMap<String, TokenParam> getTokenMap() throws Exception {
        try (FileInputStream fileInputStream = new FileInputStream(initObjectDirectory(OAuthConfig.TOKEN_FILE_PATH,
                OAuthConfig.TOKEN_FILE_NAME));
             ObjectInputStream objIn = new ObjectInputStream(fileInputStream)) {
            // The cast is unchecked, so wrong key or value types in the file only show up later,
            // when entries are used as TokenParam.
            return (HashMap<String, TokenParam>) objIn.readObject();
        }
        catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 设置token map
     *
     * @param tokenMap
     */
    @Override
    public void setTokenMap(HashMap<String, TokenParam> tokenMap) throws Exception {
        // Opening the FileOutputStream truncates the file, so the given map replaces everything
        // stored before.
        try (FileOutputStream fileOutputStream = new FileOutputStream(initObjectDirectory(OAuthConfig.TOKEN_FILE_PATH,
                OAuthConfig.TOKEN_FILE_NAME));
             ObjectOutputStream objOut = new ObjectOutputStream(fileOutputStream)) {
            objOut.writeObject(tokenMap);
            objOut.flush();
        }
        catch (IOException ex) {
            throw ex;
        }
    }

    /***
     * 初始化对象存储路径 供getMap以及setMap中初始化
     * @param directoryPath 路径名
     * @param fileName      文件名
     * @throws IOException
     */
    private static File initObjectDirectory(String directoryPath, String fileName) throws IOException {
        // With directory "/data/tok" this gives "/data/tok/token.config".
        Path filePath = Paths.get(directoryPath, "/", fileName);
        if (Files.exists(filePath, LinkOption.NOFOLLOW_LINKS)) {
            return filePath.toFile();
        }
        // Reached only when the file is missing. Parent directories are created, then the file is
        // seeded with an empty serialized map so later reads can deserialize it.
        Path parentDirectory = filePath.getParent();
        if (Files.notExists(parentDirectory, LinkOption.NOFOLLOW_LINKS)) {
            Files.createDirectories(parentDirectory);
        }
        File file = filePath.toFile();
        try (ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(file))) {
            objOut.writeObject(new HashMap<>());
            objOut.flush();
        }
        catch (IOException ex) {
            throw ex;
        }
        return file;
    }

}
