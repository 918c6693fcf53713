package com.dalnozo.util;

/**
 * <p>Thrown if the license file is not found or cannot be read.</p>
 *
 */

public class LicenseNotFoundException extends Exception{
   /**
    * The default message is used when the license file cannot be loaded.
    */
   public LicenseNotFoundException() {
      super("License Not Found");
   }
    public LicenseNotFoundException(String msg) {
      super(msg);
    }
}
