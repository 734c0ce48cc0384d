/*
 * Decodes a byte array in the given charset and returns its text up to the first \n, \r or \r\n,
 * without the terminator. For example, the bytes of "a\r\nb" give "a". An empty array, a null
 * array or an unsupported encoding all give null, because every exception is printed and
 * swallowed.
 */
package com.syvetia.yuexia.component.improtocol;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class ByteLineReader {
    public static String readFirstLine(byte[] b, String encoding) {
        String line = null;
        ByteArrayInputStream byteArrayInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(b);
            inputStreamReader = new InputStreamReader(byteArrayInputStream, encoding);
            br = new BufferedReader(inputStreamReader);
            line = br.readLine();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                // Closing br also closes the readers it wraps.
                if (br != null) {
                    br.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        return line;
    }
}
