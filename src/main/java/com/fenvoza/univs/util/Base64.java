package com.fenvoza.univs.util;

/**
 * Standard Base64 alphabet with '=' padding; only encoding is implemented here, the decode table
 * is filled but unused by encode.
 */
public class Base64 {

static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

private static byte[] DECODE_TABLE = new byte[255];
private static byte[] ENCODE_TABLE = new byte[64];
static {
    // Entries left at -1 mark bytes outside the alphabet.
    for (int i = 0; i < 255; i++)
        DECODE_TABLE[i] = -1;
    for (int i = 'Z'; i >= 'A'; i--)
        DECODE_TABLE[i] = (byte) ((i - 'A'));
    for (int i = 'z'; i >= 'a'; i--) {
        DECODE_TABLE[i] = (byte) ((i - 'a'+ 26));
    }
    for (int i = '9'; i >= '0'; i--) {
        DECODE_TABLE[i] = (byte) ((i - '0'+ 52));
    }
    DECODE_TABLE['+'] = 62;
    DECODE_TABLE['/'] = 63;

    // 0~25  A~Z
    for (int i = 0; i <= 25; i++)
        ENCODE_TABLE[i] = (byte) ('A' + i);
    // 26~51 a~z
    for (int i = 0, j = 26; j <= 51; i++, j++)
        ENCODE_TABLE[j] = (byte) ('a' + i);
    // 52~61 0~9
    for (int i = 0, j = 52; j <= 61; i++, j++)
        ENCODE_TABLE[j] = (byte) ('0' + i);
    ENCODE_TABLE[62] = '+';
    ENCODE_TABLE[63] = '/';


}

/**
 * Encodes a byte array into Base64 blocks (without line breaks)
 *
 * @param binaryData The binary data to be encode
 * @return The encoded Base64 blocks
 */

public static byte[] encode(byte[] binaryData) {
    return encode(binaryData, false);
}

/**
 * Encodes a byte array into Base64 blocks
 *
 * @param binaryData The binary data to be encode
 * @param doChunk    Whether or not line breaks (CRLF= "\r\n") should be inserted after every 76 encoded characters
 * @return The encoded Base64 blocks
 */
public static byte[] encode(byte[] binaryData, boolean doChunk) {


    /**
     * N bytes Base64 encoding length
     * 0         0
     * 1~3       4
     * 4~6       8
     * 7~9       12
     */
    int binaryDataLen = binaryData.length;
    // Example: 5 input bytes give 40 bits, len 1 full group, overflow 16, so encodeLen is 8.
    int bitLen = binaryDataLen * 8;
    int overflow = bitLen % 24;    //有无溢出
    int len = bitLen / 24;
    int encodeLen;

    if (overflow != 0)           //溢出说明二进制位不是3的倍数,需要添补充字节, 每添加1~3个填充字节，需要多4个Base64字节
        encodeLen = 4 * (len + 1);
    else
        encodeLen = 4 * len;        //Base64编码后的字节长度

    /**
     * 取得编码后的字节长度
     * doChunk = true    每76个Base64需要添加一个回车换行符
     */
    int lineCount = 0;
    byte[] result;

    if (doChunk) {
        if (LINE_SEPARATOR.length == 0) {
            lineCount = 0;
        } else {
            // Example: 80 encoded characters need ceil(80/76) = 2 separators, so 84 bytes grow to
            // 84.
            lineCount = (int) Math.ceil(encodeLen / 76f);
        }
        encodeLen += lineCount * LINE_SEPARATOR.length;
        result = new byte[encodeLen];
    } else {
        result = new byte[encodeLen];
    }

    int i = 0, index = 0;
    int lineLen = 0, lineIndex = 0, lineBreaks = 0, pos1;
    for (; i < len; i++) {
        byte b0, b1, b2;

        b0 = binaryData[index++];
        b1 = binaryData[index++];
        b2 = binaryData[index++];

        // Splits three bytes into four 6-bit indices; b3 holds the top 6 bits of b0, b4 the top 4
        // of b1, b5 the top 2 of b2.
        byte b3 = (byte) (b0 & 0xfc);
        byte b4 = (byte) (b1 & 0xf0);
        byte b5 = (byte) (b2 & 0xc0);
        byte b6 = (byte) (b0 & 0x03);
        byte b7 = (byte) (b1 & 0x0f);
        b3 >>= 2;
        // Java bytes are signed, so the right shift copies the sign bit; the XOR clears those
        // copied high bits to keep the index in 0..63.
        if ((b3 & 0x80) != 0) b3 ^= 0xc0;
        b4 >>= 4;
        if ((b4 & 0x80) != 0) b4 ^= 0xf0;
        b5 >>= 6;
        if ((b5 & 0x80) != 0) b5 ^= 0xfc;

        //取得b3~b5对应的编码表的数组索引, 参照DECODE_TABLE和ENCODE_TABLE
        pos1 = b3;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        pos1 = b6 << 4 | b4;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        pos1 = b7 << 2 | b5;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        pos1 = b2 & 0x3f;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        lineLen += 4;

        // A break is written only after exactly 76 characters, which is 19 full groups; a final
        // partial line gets its separator at the end instead.
        if (doChunk && lineLen == 76) {
            System.arraycopy(LINE_SEPARATOR, 0, result, lineIndex, LINE_SEPARATOR.length);
            lineBreaks++;
            lineIndex += LINE_SEPARATOR.length;
            lineLen = 0;
        }
    }

    //dataLen为不是3的倍数时，才会需要编码填充字节, 但需要特殊对待
    i = i * 3;
    // One leftover byte yields two characters plus two '=' pad bytes; the low 4 bits of the second
    // index are zero.
    if(overflow == 8){
        byte b0, b3, b6;
        b0 = binaryData[i++];
        b3 = (byte) (b0 & 0xfc);
        b6 = (byte) (b0 & 0x03);
        b3 >>= 2;
        if ((b3 & 0x80) != 0) b3 ^= 0xc0;
        pos1 = b3;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        result[lineIndex++] = ENCODE_TABLE[b6 << 4];     //ENCODE_TABLE[b6 << 4 | 0]
        result[lineIndex++] = '=';                    //填充字节
        result[lineIndex] = '=';
    }else if(overflow == 16){
        byte b0, b1, b3, b4, b6, b7;
        b0 = binaryData[i++];
        b1 = binaryData[i++];
        b3 = (byte) (b0 & 0xfc); // 2byte
        b4 = (byte) (b1 & 0xf0);
        b6 = (byte) (b0 & 0x03);
        b7 = (byte) (b1 & 0x0f);
        b3 >>= 2;
        if ((b3 & 0x80) != 0) b3 ^= 0xc0;
        b4 >>= 4;
        if ((b4 & 0x80) != 0) b4 ^= 0xf0;
        pos1 = b3;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        pos1 = b6 << 4 | b4;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        pos1 = b7 << 2;
        result[lineIndex++] = ENCODE_TABLE[pos1];
        result[lineIndex] = '=';                    //填充字节
    }
    // Fewer breaks written than counted: the last separator goes at the very end
    if (doChunk && lineBreaks < lineCount) {
        // Writes into the last bytes of result, which is correct only because padding already
        // filled everything before them.
        System.arraycopy(LINE_SEPARATOR, 0, result, encodeLen - LINE_SEPARATOR.length, LINE_SEPARATOR.length);
    }

    return result;
}

}
