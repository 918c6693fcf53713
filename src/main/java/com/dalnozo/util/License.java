/*
 * Keeps a license record of licensor, licensee, email and signature, stored as key=value lines in
 * a file named irlicense.lic. load() builds an instance and fills it from that file in the
 * user.dir directory, while create() gives an empty one to fill through the setters before save().
 * buildText() produces the text that the signature covers, so its keys and line order must stay in
 * step with whatever signs and verifies it.
 */
package com.dalnozo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

/**
 * <p>A simple license file handler</p>
 *
 */

public class License {
   private String licensor;
   private String licensee;
   private String text;
   private String signature;
   private String email;

   private License() {
   }

   /**
    * Any failure to open or parse the file, including its absence, becomes
    * LicenseNotFoundException. A key missing from the file leaves the matching field null.
    */
   private void readFields() throws LicenseNotFoundException {
      Properties p = new Properties();
      try {
         File f = new File(System.getProperty("user.dir")+File.separator+
                           "irlicense.lic");
         p.load(new FileInputStream(f));
      } catch (Exception e) {
         throw new LicenseNotFoundException();
      }
      String licensor = p.getProperty("Licensor");
      String licensee = p.getProperty("Licensee");
      String signature = p.getProperty("Signature");
      String email = p.getProperty("Email");
      setLicensor(licensor);
      setLicensee(licensee);
      setSignature(signature);
      setEmail(email);
   }

   public void save() throws Exception{
      // The text is rebuilt first, so the file always reflects the current fields. The keys it
      // writes match those readFields looks up, so a saved file loads back into the same values.
      buildText();
      FileWriter w = new FileWriter("irlicense.lic");
      w.write(text);
      w.write("\nSignature=");
      w.write(signature);
      w.flush();
      w.close();
   }

   public String buildText() {
      // A null field is concatenated as the word null, for example Email=null, and that exact text
      // is what gets signed and verified.
      text="Licensor="+getLicensor()+"\n"+
           "Licensee="+getLicensee()+"\n"+
           "Email="+getEmail();
      return text;
   }

   public String getEmail() {
      return email;
   }

   public String getLicensee() {
      return licensee;
   }

   public String getLicensor() {
      return licensor;
   }

   public String getSignature() {
      return signature;
   }

   static public License load() throws LicenseNotFoundException{
      License l = new License();
      l.readFields();
      return l;
   }
   static public License create(){
      return new License();
   }
   public void setEmail(String email) {
      this.email = email;
   }

   public void setLicensee(String licensee) {
      this.licensee = licensee;
   }

   public void setLicensor(String licensor) {
      this.licensor = licensor;
   }

   public void setSignature(String signature) {
      this.signature = signature;
   }


}
