/*
 * Buffers input bytes into 4-byte words and hands each full word to processBlock. It counts bytes
 * so that finish can append the 0x80 marker, zero fill to a word boundary and pass the bit length
 * to processLength before the final processBuffer. Subclasses keep the block state.
 */
package com.zalneren.encrypt.cipher;

/**
 * 信息摘要算法基础实现，按4字节缓冲输入并交给子类分组处理
 */
public abstract class BlockDigest {

    /**
     * 缓冲区
     */
    public byte[] buffer = new byte[4];
    /**
     * 缓冲偏移量
     */
    public int bufOff;
    /**
     * 已处理的字节总数，用于计算消息的位长度
     */
    public long byteCount;

    /**
     * 处理长度
     *
     * @param bitLength 长度
     */
    public abstract void processLength(long bitLength);

    /**
     * 处理分组
     *
     * @param in    字节数组
     * @param inOff 偏移量
     */
    public abstract void processBlock(byte[] in, int inOff);

    /**
     * 处理缓冲区
     */
    public abstract void processBuffer();

    /**
     * 更新
     *
     * @param in 字节
     */
    public void update(byte in) {
        buffer[bufOff++] = in;
        if (bufOff == buffer.length) {
            processBlock(buffer, 0);
            bufOff = 0;
        }
        byteCount++;
    }

    /**
     * 更新
     *
     * @param in    字节数组
     * @param inOff 偏移量
     * @param len   长度
     */
    public void update(byte[] in, int inOff, int len) {
        // Top up a partly filled word byte by byte first, so whole words can then be read straight
        // from the input.
        while ((bufOff != 0) && (len > 0)) {
            update(in[inOff]);
            inOff++;
            len--;
        }
        // Strict > leaves 1 to 4 trailing bytes for the byte loop below.
        while (len > buffer.length) {
            processBlock(in, inOff);
            inOff += buffer.length;
            len -= buffer.length;
            byteCount += buffer.length;
        }
        while (len > 0) {
            update(in[inOff]);
            inOff++;
            len--;
        }
    }

    /**
     * 完成
     */
    public void finish() {
        // Length is taken before padding, since update also counts the padding bytes; e.g. 5 bytes
        // give 40 bits, then 0x80 and two zeros fill the second word.
        long bitLength = (byteCount << 3);
        update((byte) 128);
        while (bufOff != 0) {
            update((byte) 0);
        }
        processLength(bitLength);
        processBuffer();
    }

    /**
     * 重置
     */
    public void reset() {
        byteCount = 0;
        bufOff = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

}
