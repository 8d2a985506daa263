/*
 * Accepts file names ending in .iwp, matched case-sensitively, in any directory.
 */
package com.zalrivo.webupdate;

import java.io.File;
import java.io.FilenameFilter;

class IwpFileFilter implements FilenameFilter{
  public boolean accept(File dir, String name){
    return name.endsWith(".iwp");
  }
}
