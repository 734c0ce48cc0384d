/*
 * Holds compile-time constants for the IM protocol: the text encoding, a header size of 4, the
 * line separator and a default server endpoint. Two nested groups hold integer codes, one for
 * message types and one for request codes. Callers read them statically, and nothing here holds
 * state.
 */
package com.syvetia.yuexia.component.improtocol;

public class ProtocolConstants {
    public static final String ENCODING = "UTF-8";
    public static final int HEADER_SIZE = 4;
    /**
     * Carriage return plus line feed, two characters; BufferedReader.readLine, as used in
     * ByteLineReader, strips exactly this pair.
     */
    public static final String LINE_SEPARATOR = "\r\n";
    /**
     * Fixed endpoint constants; ImLoginRunnable takes its address from the account manager's list
     * instead.
     */
    public static final String SERVER_IP = "192.168.1.55";
    public static final int SERVER_PORT = 12345;

    /**
     * These inner classes are not static, but they still compile because every member is a
     * constant static final int. They can be read as, for example,
     * ProtocolConstants.ImMessageType.TEXT without an instance.
     */
    public class ImMessageType {
        /**
         * TEXT is the only type with a name; the rest carry just their numbers. Those run from 2
         * to 41, with no constants for 14 to 16, plus -1.
         */
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_MINUS_ONE = -1;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TEXT = 1;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;
        public static final int TYPE_10 = 10;
        public static final int TYPE_11 = 11;
        public static final int TYPE_12 = 12;
        public static final int TYPE_13 = 13;
        public static final int TYPE_17 = 17;
        public static final int TYPE_18 = 18;
        public static final int TYPE_19 = 19;
        public static final int TYPE_20 = 20;
        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22;
        public static final int TYPE_23 = 23;
        public static final int TYPE_24 = 24;
        public static final int TYPE_25 = 25;
        public static final int TYPE_26 = 26;
        public static final int TYPE_27 = 27;
        public static final int TYPE_28 = 28;
        public static final int TYPE_29 = 29;
        public static final int TYPE_30 = 30;
        public static final int TYPE_31 = 31;
        public static final int TYPE_32 = 32;
        public static final int TYPE_33 = 33;
        public static final int TYPE_34 = 34;
        public static final int TYPE_35 = 35;
        public static final int TYPE_36 = 36;
        public static final int TYPE_37 = 37;
        public static final int TYPE_38 = 38;
        public static final int TYPE_39 = 39;
        public static final int TYPE_40 = 40;
        public static final int TYPE_41 = 41;
    }

    /**
     * Request codes are listed out of numeric order, and their values range from 11 to 216.
     */
    public class ImRequestCode {
        public static final int CODE_21 = 21;
        public static final int CODE_22 = 22;
        public static final int CODE_23 = 23;
        public static final int CODE_24 = 24;
        public static final int CODE_25 = 25;
        public static final int CODE_200 = 200;
        public static final int CODE_11 = 11;
        public static final int CODE_12 = 12;
        public static final int CODE_31 = 31;
        public static final int CODE_199 = 199;
        public static final int CODE_205 = 205;
        public static final int CODE_211 = 211;
        public static final int CODE_215 = 215;
        public static final int CODE_216 = 216;
        public static final int CODE_99 = 99;
        public static final int CODE_95 = 95;
        public static final int CODE_91 = 91;
    }
}
