/*
 * Produces a request signature. signRequest gathers a request bean's header fields and its data
 * into a sorted map, buildSignContent joins them into key=value pairs ordered by key, and rsaSign
 * signs that string with the static privateKey through loadPrivateKey, returning Base64 text.
 * toJsonObject normalises the data map so nested lists and maps serialise with a stable field
 * order. The privateKey field is shared static state read by every signRequest call.
 */
package com.welraria.bjfy.customer.util;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.StringUtils;
import com.welraria.bjfy.customer.net.bean.base.RequestBaseBean;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * @desc 请求签名工具
 */
public class SignUtils {

    /**
     * 签名私钥
     */
    public static String privateKey="";



    /**
     * Puts nine fields, with data as a JSONObject, into a TreeMap and returns only the rsaSign
     * output: the Base64 signature or rsaSign's error text.
     */
    public static String signRequest(RequestBaseBean requestBaseBean) {
        SortedMap <String, Object> ss = new TreeMap<String, Object>();
        ss.put("clientType", requestBaseBean.getClientType());
        ss.put("version", requestBaseBean.getVersion());
        ss.put("timestamp", requestBaseBean.getTimestamp());
        ss.put("merchantId", requestBaseBean.getMerchantId());
        ss.put("machineType", requestBaseBean.getMachineType());
        ss.put("token", requestBaseBean.getToken());
        ss.put("phone", requestBaseBean.getPhone());
        ss.put("userId", requestBaseBean.getUserId());
        ss.put("data", toJsonObject(requestBaseBean.getData()));
        String signStr = buildSignContent(ss);
        String rsa256 = rsaSign(signStr, privateKey, "UTF-8");
        String alreadySig = signStr + " rsa256:" + rsa256;
        return  rsa256;
    }

    /**
     * Returns null for a null map. List values are round-tripped through JSON: String elements
     * stay, and others become JSONObjects parsed with OrderedField. Map values become such a
     * JSONObject, and anything else is kept as is, all under TreeMap-sorted keys.
     */
    public static JSONObject toJsonObject(SortedMap <String, Object> sm) {
        if (sm != null) {
            Set <String> ssm = sm.keySet();
            Iterator <String> iterator = ssm.iterator();
            TreeMap roles = new TreeMap();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object val = sm.get(key);
                if (val instanceof ArrayList) {
                    String s = JSON.toJSONString(val);
                    JSONArray list = JSON.parseArray(s);
                    java.util.List elements = new ArrayList <>();
                    for (Object ele : list) {
                        if (ele instanceof String) {
                            elements.add(ele);
                        } else {
                            String str = JSON.toJSONString(ele, new SerializerFeature[]{});
                            elements.add(JSON.parseObject(str, Feature.OrderedField));
                        }
                    }
                    roles.put(key.toString(), elements);
                } else if (val instanceof Map) {
                    String str = JSON.toJSONString(val, new SerializerFeature[]{});
                    roles.put(key.toString(), JSON.parseObject(str, Feature.OrderedField));
                } else {
                    roles.put(key.toString(), val);
                }
            }
            JSONObject object = new JSONObject(roles);
            return object;
        } else {
            return null;
        }

    }

    /**
     * 签名数据
     *
     * @param params
     * @return
     */
    public static String buildSignContent(Map<String, Object> params) {
        // Removes sign and sign_type from the caller's map itself before joining, so those keys
        // never enter the signed text.
        if (params == null) {
            return null;
        }
        //去除设置的sign
        params.remove("sign");
        params.remove("sign_type");
        StringBuffer content = new StringBuffer();
        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting fixes the order: {b=2, a=1} becomes a=1&b=2, with no & before the first pair.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i).toString();
            // Each value must be non-null, since toString is called on it; a nested JSONObject
            // appears as its JSON text.
            String unvalue = params.get(key).toString();
            content.append((i == 0 ? "" : "&") + key + "=" +unvalue);
        }
        String signString = content.toString();
        return signString;
    }

    /**
     * 签名
     *
     * @param content    内容
     * @param privateKey 私钥
     * @param charset    签名编码
     * @return
     */
    public static String rsaSign(String content, String privateKey, String charset) {
        // The key text is Base64-decoded inside loadPrivateKey. The content is encoded with
        // charset, or with the platform default when charset is empty, and the signature is
        // returned as Base64 with DEFAULT flags, which can add line breaks. Any exception returns
        // text naming the content and charset instead of a signature.
        try {
            PrivateKey priKey = SignUtils.loadPrivateKey("RSA", privateKey.getBytes());

            Signature signature = Signature.getInstance("");

            signature.initSign(priKey);

            if (StringUtils.isEmpty((CharSequence) charset)) {
                signature.update(content.getBytes());
            } else {
                signature.update(content.getBytes(charset));
            }

            byte[] signed = signature.sign();

            return new String(Base64.encode(signed, Base64.DEFAULT));
        } catch (Exception e) {
            return "RSAcontent = " + content + "; charset = " + charset;
        }
    }

    /**
     * 加载私钥
     *
     * @param algorithm  序列化私钥文件算法
     * @param privateKey 私钥文件
     * @return
     * @throws Exception
     */
    public static PrivateKey loadPrivateKey(String algorithm, byte[] privateKey) throws Exception {
        // Returns null for null key bytes or an empty algorithm. Otherwise the bytes are
        // Base64-decoded and read as a PKCS#8 key spec, and invalid input throws to the caller.
        if (privateKey == null || StringUtils.isEmpty((CharSequence) algorithm)) {
            return null;
        }
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        return key;
    }
}
