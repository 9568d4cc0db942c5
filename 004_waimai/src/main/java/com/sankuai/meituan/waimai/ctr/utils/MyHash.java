/*
 * Hashes a string's UTF-8 bytes with Guava's 32-bit Murmur3 function and returns the result as an
 * int.
 */
package com.sankuai.meituan.waimai.ctr.utils;

import com.google.common.base.Charsets;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

public class MyHash {
    private static HashFunction murmur3 = Hashing.murmur3_32();

    public static int hash(String string)
    {
        HashCode hashCode = murmur3.hashString(string, Charsets.UTF_8);
        // For a 32-bit HashCode this gives the hash bits as an int.
        return hashCode.hashCode();
    }
}
