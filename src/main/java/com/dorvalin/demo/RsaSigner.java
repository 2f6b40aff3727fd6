/*
 * Signs the UTF-8 bytes of content with SHA-1 RSA, using a Base64 PKCS#8 private key, and returns
 * the signature as Base64. Each call builds its own KeyFactory and Signature.
 */
package com.dorvalin.demo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

	private static final String ALGORITHM_RSA = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET_NAME = "UTF-8";

	/**
	 * 签名算法
	 */
	public static String sign(String content, String privateKey) {

		String result;

		try {

			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

			//标示私钥
			signature.initSign(priKey);
			signature.update(content.getBytes(CHARSET_NAME));

			byte[] signed = signature.sign();

			result = Base64Codec.encode(signed);

		} catch (Exception e) {
			// Any failure, such as null content or an unparsable key, is printed and yields null.
			e.printStackTrace();
			result = null;
		}

		return result;
	}


}
