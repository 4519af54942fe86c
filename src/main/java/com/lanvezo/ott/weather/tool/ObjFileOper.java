/*
 * Serializes one object into a stream the caller has already opened, and reports the outcome as 1
 * or 0 instead of throwing.
 */
package com.lanvezo.ott.weather.tool;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class ObjFileOper
{
  
  /**
   * On success the passed stream has been closed, so the caller cannot write to it afterward.
   */
  public static int writeFile(Object pObject, FileOutputStream pFileOutputStream)
  {
    
    int ret = 0;
    try
    {
      ObjectOutputStream _oos = new ObjectOutputStream(pFileOutputStream);
      _oos.writeObject(pObject);
      pFileOutputStream.close();
      _oos.close();
      ret = 1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return ret;
  }
}
