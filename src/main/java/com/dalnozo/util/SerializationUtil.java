package com.dalnozo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Serializable;

/**
 * <p>A simple utility for serializing a value object writing it in a file,making a deep copy etc..</p>
 *
 */

public class SerializationUtil {

/**
 * Receives a serializable object and returns its deep copy by serilization
 */
   public static Object deepCopy(final Serializable serializable) throws IOException,
      ClassNotFoundException {
      final PipedOutputStream pipeOut = new PipedOutputStream();
      PipedInputStream pipeIn = new PipedInputStream(pipeOut);
      //streaming is done in new thread (async)
      new Thread() {
         public void run() {
            ObjectOutputStream objectStream = null;
            try {
               objectStream = new ObjectOutputStream(pipeOut);
               objectStream.writeObject(serializable);
            } catch (IOException ex) {
            } finally {
               try {
                  objectStream.close();
               } catch (Exception ex) {}
            }
         }
      }
      .start();
      // Blocks until the writer thread has produced the whole object.
      return new ObjectInputStream(pipeIn).readObject();
   }
   /**
    * Reads a serialized value object from a file and returns it
    */
   public static Object readFile(File file) throws IOException, ClassNotFoundException{

    ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
    try {
      return in.readObject();
    } finally {
      in.close();
    }
   }
   /**
    * Serialize and write an object in a file
    */
   public static  void writeFile(Serializable value, File file) throws IOException{
      // A null value writes nothing, and no file is created.
      if (value == null) {
          return;
      }
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      try {
         out.writeObject(value);
      } finally {
         out.close();
      }
   }

}
