/*
 * Computes SM3 on top of BlockDigest. processBlock packs each 4-byte group into a big-endian word
 * in messageWords, and at 16 words processBuffer expands them, runs 64 rounds over a copy of state
 * and XORs the result back in. processLength puts the 64-bit bit count in words 14 and 15. doFinal
 * writes the 8 state words as 32 bytes, then reset reloads the IV so the object can be reused.
 */
package com.zalneren.encrypt.cipher;

/**
 * SM3摘要算法
 */
public class SM3Digest extends BlockDigest {

    public SM3Digest() {
        reset();
    }

    @Override
    public void processBlock(byte[] in, int inOff) {
        // The top byte needs no mask, because its sign-extension bits are shifted out by << 24.
        int n = in[inOff] << 24;
        n |= ((in[++inOff] & 0xff) << 16);
        n |= ((in[++inOff] & 0xff) << 8);
        n |= (in[++inOff] & 0xff);
        messageWords[xOff] = n;

        // 16 words make one 64-byte block.
        if (++xOff == 16) {
            this.processBuffer();
        }
    }

    /**
     * 压缩函数，处理一个消息分组
     */
    @Override
    public void processBuffer() {
        int[] w = this.messageWords;
        int[] w1 = new int[64];

        // 将消息分组B(i)（0<=i<=n-1）划分为16个字（32位比特串）W(i)0,W(i)1,⋯,W(i)15。
        // 对于j=16，17，...，67，计算
        for (int j = 16; j < 68; j++) {
            // Expands words 16 to 67 in place, using the array's 68 slots.
            w[j] = permutationP1(w[j - 16] ^ w[j - 9] ^ (rotateLeft(w[j - 3], 15)))
                    ^ (rotateLeft(w[j - 13], 7))
                    ^ w[j - 6];
        }

        // W'j = Wj XOR Wj+4, used only in TT1.
        for (int j = 0; j < 64; j++) {
            w1[j] = w[j] ^ w[j + 4];
        }

        // 令A＝V(i)0，B = V(i)1，C = V(i)2，D = V(i)3，E = V(i)4，F = V(i)5，G = V(i)6，H = V(i)7
        int[] v = this.state;
        int a, b, c, d, e, f, g, h;
        a = v[0];
        b = v[1];
        c = v[2];
        d = v[3];
        e = v[4];
        f = v[5];
        g = v[6];
        h = v[7];

        int[] t = this.workState;
        System.arraycopy(v, 0, t, 0, v.length);

        // 对于 j＝0，1，...，63，计算
        int ss1, ss2, tt1, tt2;
        // Rounds 0–15 use the XOR functions and constantT1 rotated left by j.
        for (int j = 0; j < 16; j++) {
            ss1 = rotateLeft(a, 12);
            ss2 = rotateLeft((ss1 + e + rotateLeft(constantT1, j)), 7);
            tt1 = (ffXor(a, b, c) + d + (ss1 ^ ss2) + w1[j]);
            tt2 = (ggXor(e, f, g) + h + ss2 + w[j]);
            d = c;
            c = rotateLeft(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeft(f, 19);
            f = e;
            e = permutationP0(tt2);
        }
        // Rounds 16–63 use majority and choose, with constantT2 rotated by j.
        for (int j = 16; j < 64; j++) {
            ss1 = rotateLeft(a, 12);
            ss2 = rotateLeft((ss1 + e + rotateLeft(constantT2, j)), 7);
            tt1 = (ffMajority(a, b, c) + d + (ss1 ^ ss2) + w1[j]);
            tt2 = (ggChoose(e, f, g) + h + ss2 + w[j]);
            d = c;
            c = rotateLeft(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeft(f, 19);
            f = e;
            e = permutationP0(tt2);
        }
        t[0] = a;
        t[1] = b;
        t[2] = c;
        t[3] = d;
        t[4] = e;
        t[5] = f;
        t[6] = g;
        t[7] = h;

        // Feed-forward: the new state is the round output XOR the previous state.
        for (int i = 0; i < 8; i++) {
            v[i] ^= t[i];
        }
        // Reset
        xOff = 0;
        // Only the 16 input words are cleared; words 16–67 are recomputed for each block.
        System.arraycopy(zeros, 0, this.messageWords, 0, zeros.length);
    }
    // 初始化向量
    public static final int[] iv = {0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600,
            0xa96f30bc, 0x163138aa, 0xe38dee4d, 0xb0fb0e4e};

    /**
     * Chaining value carried between blocks and written out by doFinal.
     */
    public int[] state = new int[8];
    public int[] workState = new int[8];// working space
    /**
     * 16 input words plus 52 expanded words.
     */
    public int[] messageWords = new int[68];// 68
    /**
     * Words filled in the current block, 0 to 16.
     */
    public int xOff;
    public static int[] zeros = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int constantT1 = 0x79cc4519;
    public int constantT2 = 0x7a879d8a;

    /**
     * 重置
     */
    @Override
    public void reset() {
        super.reset();

        System.arraycopy(iv, 0, state, 0, iv.length);

        xOff = 0;
        System.arraycopy(zeros, 0, this.messageWords, 0, zeros.length);
    }

    @Override
    public void processLength(long bitLength) {
        // The length needs words 14 and 15 free; e.g. a 56-byte message pads to 15 words, so that
        // block is compressed first and the length goes in an empty block.
        if (xOff > 14) {
            processBuffer();
        }
        // High and low 32 bits of the bit count; finish then calls processBuffer on this block.
        messageWords[14] = (int) UnsignedShifts.unsignedShiftRight(bitLength, 32);
        messageWords[15] = (int) (bitLength & 0xffffffff);
    }

    /**
     * 布尔函数FF（0<=j<16）
     *
     * @param x int
     * @param y int
     * @param z int
     * @return int
     */
    public final int ffXor(int x, int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * 布尔函数FF（16<=j<64）
     *
     * @param x int
     * @param y int
     * @param z int
     * @return int
     */
    public final int ffMajority(int x, int y, int z) {
        // Each result bit is the majority of the three input bits.
        return (x & y) | (x & z) | (y & z);
    }

    /**
     * 布尔函数GG（0<=j<16，同ffXor）
     *
     * @param x int
     * @param y int
     * @param z int
     * @return int
     */
    public final int ggXor(int x, int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * 布尔函数GG（16<=j<64）
     *
     * @param x int
     * @param y int
     * @param z int
     * @return int
     */
    public final int ggChoose(int x, int y, int z) {
        // Takes y's bits where x is 1 and z's bits where x is 0.
        return (x & y) | (~x & z);
    }

    /**
     * 左循环移位
     *
     * @param x 数
     * @param n 指定循环左移的位数
     * @return x 循环左移n位数
     */
    public final int rotateLeft(int x, int n) {
        // Bits shifted out on the left come back on the right through an unsigned shift.
        return (x << n) | UnsignedShifts.unsignedShiftRight(x, 32 - n);
    }

    /**
     * 置换P0函数
     *
     * @param x int
     * @return int
     */
    public final int permutationP0(int x) {
        return x ^ (rotateLeft(x, 9)) ^ (rotateLeft(x, 17));
    }

    /**
     * 置换P1函数
     *
     * @param x int
     * @return int
     */
    public final int permutationP1(int x) {
        return x ^ (rotateLeft(x, 15)) ^ (rotateLeft(x, 23));
    }

    /**
     * 按大端序写入4字节
     *
     * @param n   int
     * @param bs  byte[]
     * @param off int
     */
    public static void writeBigEndian(int n, byte[] bs, int off) {
        // Most significant byte first, writing bs[off] to bs[off+3].
        bs[off] = (byte) UnsignedShifts.unsignedShiftRight(n, 24);
        bs[++off] = (byte) UnsignedShifts.unsignedShiftRight(n, 16);
        bs[++off] = (byte) UnsignedShifts.unsignedShiftRight(n, 8);
        bs[++off] = (byte) n;
    }

    public int getDigestSize() {
        return 32;
    }

    /**
     * out needs 32 free bytes from outOff, and the return value is that count.
     */
    public int doFinal(byte[] out, int outOff) {
        finish();

        for (int i = 0; i < 8; i++) {
            writeBigEndian(state[i], out, outOff + 4 * i);
        }

        reset();

        return 32;
    }
}
