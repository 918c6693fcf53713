/*
 * Holds one shared DSA key pair generator and one key factory, both set up once when the class
 * loads. generateKeyPair draws fresh pairs from the generator, and the two decode methods turn
 * encoded key bytes back into key objects through the factory.
 */
package com.dalnozo.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <p>A key generator for the DSA algorithm</p>
 *
 */

public class DsaKeys {
  private static KeyPairGenerator keyPairGenerator;

  private static KeyFactory keyFactory;

  static {
    // If the platform offers no DSA provider, the trace is printed and both static fields stay
    // null, so every later call in this class fails.
    try {
      keyPairGenerator = KeyPairGenerator.getInstance("DSA");
      SecureRandom random = new SecureRandom();
      // Generated pairs use a 1024-bit modulus, with a SecureRandom as the source of randomness.
      keyPairGenerator.initialize(1024, random);
      keyFactory = KeyFactory.getInstance("DSA");
    }
    catch (NoSuchAlgorithmException e) {
      // This shouldn't happen.
      e.printStackTrace();
    }
  }

  public static KeyPair generateKeyPair() {
    return keyPairGenerator.genKeyPair();
  }

  /**
   * Decodes the DER-encoded private key returned from bytes.
   */
  public static PrivateKey decodePrivateKey(byte[] bytes) throws InvalidKeySpecException {
    // The bytes must be a PKCS#8 encoding, and malformed input surfaces as InvalidKeySpecException
    // from the factory.
    PKCS8EncodedKeySpec ks = new PKCS8EncodedKeySpec(bytes);
    return keyFactory.generatePrivate(ks);
  }

  /**
   * Decodes the DER-encoded public key returned from bytes.
   */
  public static PublicKey decodePublicKey(byte[] bytes) throws InvalidKeySpecException {
    // The bytes must be an X.509 SubjectPublicKeyInfo encoding.
    X509EncodedKeySpec ks = new X509EncodedKeySpec(bytes);
    return keyFactory.generatePublic(ks);
  }
}
