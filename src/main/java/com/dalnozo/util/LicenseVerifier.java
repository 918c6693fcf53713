/*
 * Checks a License by verifying its hex-encoded signature with DSA against the text
 * License.buildText() produces, using a public key embedded here as a hex string. setLicense must
 * be called first; until then verify returns false and both getters return null. A signature that
 * is not valid hex also sets the invalid flag, which isInvalid exposes.
 */
package com.dalnozo.util;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * <p>Verify a {@link License} using a  {@link java.security.Signature}</p>
 *
 */

public class LicenseVerifier {
   private byte[] publicKey;
   private License license;
   private boolean invalid=false;

   public LicenseVerifier() {
      try {
      // If this string fails to parse, the trace is printed and publicKey stays null.
      String pubKey = "308201B73082012C06072A8648CE3804013082011F02818100FD7F53811D75122952DF4A9C2EECE4E7F611B7523CEF4400C31E3F80B6512669455D402251FB593D8D58FABFC5F5BA30F6CB9B556CD7813B801D346FF26660B76B9950A5A49F9FE8047B1022C24FBBA9D7FEB7C61BF83B57E7C6A8A6150F04FB83F6D3C51EC3023554135A169132F675F3AE2B61D72AEFF22203199DD14801C70215009760508F15230BCCB292B982A2EB840BF0581CF502818100F7E1A085D69B3DDECBBCAB5C36B857B97994AFBBFA3AEA82F9574C0B3D0782675159578EBAD4594FE67107108180B449167123E84C281613B7CF09328CC8A6E13C167A8B547C8D28E0A3AE1E2BB3A675916EA37F0BFA213562F1FB627A01243BCCA4F1BEA8519089A883DFE15AE59F06928B665E807B552564014C3BFECF492A038184000281802899D5E166052359BBC5B5A2D602ADA99657C279547C5ED4476C4CBBAC29DD61B9C74D1583D8B1CF3073AF67EA4A93F67DB05BDF2C7ED52947E29E0CB5AA88422F527C4527CE83C808ABEBCB532F1D044094B145CD76E12F92595BB801B6F83B1BCF35A7832BE7BADD51F7410030537B0E3868DC957618CAAFC099B84E30540B";
      publicKey = HexUtil.fromHex(pubKey);
      }catch (Exception ex){
         ex.printStackTrace();
      }
   }
   public String getEmail() {
      if (license==null) return null;
      return license.getEmail();
   }

   public String getLicensee() {
      if (license==null) return null;
      return license.getLicensee();
   }
   public boolean isInvalid(){
      return invalid;
   }
   public boolean verify(){
      if (license==null) return false;
      String sign = license.getSignature();
      // A missing or whitespace-only signature counts as unverified without setting the invalid
      // flag.
      if (sign==null || sign.trim().length()==0) return false;
      boolean verified;
      try{
         verified = verifySignature(license.buildText(),HexUtil.fromHex(sign),publicKey);
      } catch (IllegalArgumentException ex) {
         invalid=true;
         return false;
      } catch (GeneralSecurityException e) {
         return false;
      }
      if (!verified) return false;
      return true;
   }
   public void setLicense(License license) {
      this.license=license;
   }

   private boolean verifySignature(String text, byte[] signature,
                                                                    byte[] publicKey) throws GeneralSecurityException {
       Signature sig = Signature.getInstance("DSA");
       sig.initVerify(DsaKeys.decodePublicKey(publicKey));
       // String.getBytes() uses the JVM's default charset, so for non-ASCII fields the bytes
       // checked depend on that setting.
       sig.update(text.getBytes());
       return sig.verify(signature);
   }


}
