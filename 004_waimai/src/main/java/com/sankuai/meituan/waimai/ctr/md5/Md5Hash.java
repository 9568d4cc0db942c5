/*
 * Contract for producing a byte-array digest of a string.
 */
package com.sankuai.meituan.waimai.ctr.md5;

public interface Md5Hash {

    byte[] md5Str(String input);
}
