/*
 * Defines token storage as a serialized HashMap, read from and written to streams that subclasses
 * supply. Each read or write opens a new stream, serializes with Java object streams and closes
 * both streams in finally.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth.local;

import com.alibaba.fastjson.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class AbstractLocalToken {

    abstract public InputStream getInputStream() throws Exception;

    abstract public OutputStream getOutputStream() throws Exception;

    /**
     * Writes the whole map in one piece, so every call replaces the stored contents and no merging
     * happens here; the map's keys and values must be Serializable.
     */
    public void writeObjectToOutputStream(HashMap hashMap) throws Exception{
        ObjectOutputStream objOut = null;
        OutputStream out = null;
        try {
            out = getOutputStream();
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(hashMap);
            objOut.flush();
        } catch (IOException e) {
            throw e;
        } finally{
            // The object stream is closed before the underlying stream so its buffered bytes are
            // written before the file handle is released.
            IOUtils.close(objOut);
            IOUtils.close(out);
        }
    }


    /**
     * Returns the whole stored map; it throws if the stream is empty or holds something other than
     * a serialized HashMap, because the object stream header is read when objIn is built.
     */
    public HashMap readObjectFromInputStream() throws Exception{
        HashMap temp = null;
        ObjectInputStream objIn = null;
        InputStream in = null;
        try{
            in = getInputStream();
            objIn = new ObjectInputStream(in);
            temp = (HashMap)objIn.readObject();
        } catch (Exception e) {
            throw e;
        } finally{
            IOUtils.close(objIn);
            IOUtils.close(in);
        }
        return temp;
    }


}
