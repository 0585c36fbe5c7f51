/*
 * Builds the SM2 curve, base point and order from hex constants and produces SM2 signatures with
 * SM3. decrypt parses hex keys and data. computeZa hashes the user id length, the id, curve a and
 * b, the base point and the public key coordinates into Z. hashConcat hashes Z || data, and sign
 * turns that digest and the private key into r || s, returned as hex. curveA, curveB, baseX and
 * baseY are static and only set by the constructor, so computeZa needs an instance to have been
 * built first; getInstance shares one.
 */
package com.zalneren.encrypt.cipher;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public class SM2Crypto {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object.
     */
    public static volatile SM2Crypto instance = null;

    /**
     * Default id used by decrypt: 16 bytes, so the length prefix hashed in computeZa is 128 bits.
     */
    public static byte[] userId = "1234567812345678".getBytes();

    /**
     * SM2参数
     */
    public static String[] curveHexParams = {
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
            "28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
            "FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
            "32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
            "BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0"};

    /**
     * Order by constructor use: prime, a, b, order n, base x, base y.
     */
    public String[] hexParams = curveHexParams;

    /**
     * Field initializers run in declaration order, so hexParams is set before this reads it.
     */
    public BigInteger prime = new BigInteger(hexParams[0], 16);
    /**
     * Static, yet rewritten by every construction with the same values.
     */
    public static BigInteger curveA = null;
    public static BigInteger curveB = null;
    public BigInteger order = null;
    public static BigInteger baseX = null;
    public static BigInteger baseY = null;

    //构造ECC曲线
    public ECCurve curve = null;
    public ECPoint generator = null;

    //SM2算法所需要的椭圆曲线参数
    public ECDomainParameters domainParams = null;
    /**
     * Used only by sign, as the source of each random nonce k and its point kG.
     */
    public ECKeyPairGenerator keyPairGenerator = null;

    /**
     * The outer check skips locking once built; the inner check stops two threads that both saw
     * null from each building one.
     */
    public static SM2Crypto getInstance() {
        if (instance == null) {
            synchronized (SM2Crypto.class) {
                if (instance == null) {
                    instance = new SM2Crypto();
                }
            }
        }
        return instance;
    }

    public SM2Crypto() {
        curveA = new BigInteger(hexParams[1], 16);
        curveB = new BigInteger(hexParams[2], 16);
        order = new BigInteger(hexParams[3], 16);
        baseX = new BigInteger(hexParams[4], 16);
        baseY = new BigInteger(hexParams[5], 16);

        ECFieldElement.Fp x = new ECFieldElement.Fp(prime, baseX);
        ECFieldElement.Fp y = new ECFieldElement.Fp(prime, baseY);
        curve = new ECCurve.Fp(prime, curveA, curveB);
        generator = new ECPoint.Fp(curve, x, y);
        domainParams = new ECDomainParameters(curve, generator, order);

        // 密钥生成参数
        ECKeyGenerationParameters keyGenerationParam = new ECKeyGenerationParameters(domainParams, new SecureRandom());

        // Seeded with a fresh SecureRandom; sign draws one key pair per attempt.
        keyPairGenerator = new ECKeyPairGenerator();
        keyPairGenerator.init(keyGenerationParam);
    }

    /**
     * SM2签名
     *
     * @param message 待签名的摘要
     * @param pkBytes 私钥
     * @return 签名结果（r || s）
     */
    public byte[] sign(byte[] message, byte[] pkBytes) {
        byte[] signResult;
        // Both inputs are read as unsigned big-endian: e is the private scalar d, and eHash is the
        // digest.
        BigInteger e = new BigInteger(1, pkBytes);
        BigInteger eHash = new BigInteger(1, message);
        // 随机数k
        while (true) {
            BigInteger k = null;
            // 临时公钥，其点在曲线上
            ECPublicKeyParameters p1 = null;
            // 曲线上点的x坐标
            BigInteger x1 = null;

            // 随机数
            AsymmetricCipherKeyPair keypair = keyPairGenerator.generateKeyPair();
            // k is the pair's private scalar and p1 its public point kG, so x1 is the x coordinate
            // of kG.
            k = ((ECPrivateKeyParameters) keypair.getPrivate()).getD();
            p1 = (ECPublicKeyParameters) keypair.getPublic();
            x1 = p1.getQ().getAffineXCoord().toBigInteger();

            // r = (e + x1) mod n
            BigInteger r = eHash.add(x1).mod(order);
            // r = 0 or r + k = n are rejected and a new k is drawn, as SM2 requires.
            if (r.equals(BigInteger.ZERO) || r.add(k).equals(order)) {
                continue;
            }
            // s = ((1+d)^-1 * (k - r * d)) mod n
            BigInteger s = ((e.add(BigInteger.ONE)).modInverse(order))
                    .multiply((k.subtract(r.multiply(e)).mod(order)))
                    .mod(order);
            // s = 0 also forces a retry, and each retry uses a fresh key pair.
            if (s.equals(BigInteger.ZERO)) {
                continue;
            }
            // 将 r 和 s 拼接为签名
            byte[] r1 = CryptoUtil.toBytes32(r);
            byte[] s1 = CryptoUtil.toBytes32(s);
            signResult = new byte[r1.length + s1.length];
            System.arraycopy(r1, 0, signResult, 0, r1.length);
            System.arraycopy(s1, 0, signResult, r1.length, s1.length);
            break;
        }
        return signResult;
    }

    /**
     * 计算z值
     * Z = H(len_user_id || user_id || a || b || xG || yG || xA || yA)
     *
     * @param userIdBytes     用户标识
     * @param publicKeyBytesX 公钥x坐标
     * @param publicKeyBytesY 公钥y坐标
     * @return z值，sm3摘要
     */
    public static byte[] computeZa(byte[] userIdBytes, byte[] publicKeyBytesX, byte[] publicKeyBytesY) {
        SM3Digest sm3 = new SM3Digest();
        // 第一个字节：(id_bit_len)
        int lenBytes = userIdBytes.length * 8;
        // The bit length is written as two big-endian bytes: 16 bytes give 128, hashed as 00 80.
        sm3.update((byte) ((lenBytes >> 8) & 0xFF));
        // 第二个字节
        sm3.update((byte) (lenBytes & 0xFF));

        sm3.update(userIdBytes, 0, userIdBytes.length);
        // 曲线参数a
        byte[] curveAbyte = BigIntegers.asUnsignedByteArray(curveA);
        // asUnsignedByteArray gives the unsigned magnitude with no sign byte.
        sm3.update(curveAbyte, 0, curveAbyte.length);
        // 曲线参数b
        byte[] curveBbyte = BigIntegers.asUnsignedByteArray(curveB);
        sm3.update(curveBbyte, 0, curveBbyte.length);
        // 基点G坐标x
        byte[] gXByte = BigIntegers.asUnsignedByteArray(baseX);
        sm3.update(gXByte, 0, gXByte.length);
        // 基点G坐标y
        byte[] gYByte = BigIntegers.asUnsignedByteArray(baseY);
        sm3.update(gYByte, 0, gYByte.length);

        // Coordinates are hashed as passed; decrypt supplies 32 bytes each.
        sm3.update(publicKeyBytesX, 0, publicKeyBytesX.length);
        sm3.update(publicKeyBytesY, 0, publicKeyBytesY.length);

        byte[] digestByte = new byte[sm3.getDigestSize()];
        sm3.doFinal(digestByte, 0);
        return digestByte;
    }

    /**
     * 求摘要的值
     *
     * @param digestByte1 za摘要
     * @param digestByte2 数据摘要
     * @return 合并后的数据摘要
     */
    public final byte[] hashConcat(byte[] digestByte1, byte[] digestByte2) {
        // Concatenates Z then the data, the order the SM2 message digest uses.
        byte[] totalByte = new byte[digestByte1.length + digestByte2.length];

        System.arraycopy(digestByte1, 0, totalByte, 0, digestByte1.length);
        System.arraycopy(digestByte2, 0, totalByte, digestByte1.length, digestByte2.length);

        return hash(totalByte);
    }

    /**
     * 计算Hash摘要值
     *
     * @param data 数据
     * @return 摘要值
     */
    public byte[] hash(byte[] data) {
        // A new digest is made per call, so the method holds no state between calls.
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        byte[] digestByte = new byte[32];
        sm3.doFinal(digestByte, 0);
        return digestByte;
    }

    /**
     * 求摘要值
     *
     * @param valueBytesX 数据x
     * @param valueBytesY 数据y
     * @return 摘要值
     */
    public byte[] hashWithId(byte[] messageBytes, byte[] userIdBytes, byte[] valueBytesX, byte[] valueBytesY) {
        // z值
        byte[] zIdBytes = computeZa(userIdBytes, valueBytesX, valueBytesY);
        return hashConcat(zIdBytes, messageBytes);
    }

    /**
     * SM2签名
     *
     * @param encryptioinData 待签名数据
     * @param inPublicKey     公钥
     * @param inPrivateKey    私钥
     * @return 签名结果（十六进制）
     */
    public String decrypt(String encryptioinData, String inPublicKey, String inPrivateKey) {
        // 获得公钥和私钥
        byte[] privateKey = HexUtil.fromHex(inPrivateKey);
        byte[] publicKey = HexUtil.fromHex(inPublicKey);

        // These decoded bytes are the message that gets signed.
        byte[] encryption = HexUtil.fromHex(encryptioinData);
        //SM2不需要填充公钥的0x04
        byte[] publicKeyX = new byte[32];
        byte[] publicKeyY = new byte[32];

        // The public key must be at least 64 bytes (128 hex digits), X then Y, with no leading 04
        // byte.
        System.arraycopy(publicKey, 0, publicKeyX, 0, 32);
        System.arraycopy(publicKey, 32, publicKeyY, 0, 32);
        // These calls go through this object.
        byte[] secreteHex = this.hashWithId(encryption, userId, publicKeyX, publicKeyY);
        // Signs SM3(Z || data) with the private key; the result is 64 bytes, so 128 hex digits are
        // returned.
        byte[] result = this.sign(secreteHex, privateKey);
        return HexUtil.toHex(result);
    }
}
