/*
 * Runs WebUpdate.StartInstall on a new background thread each time StartThread is called.
 */
package com.zalrivo.webupdate;

public class ThreadInstall implements Runnable {
  
  public final void StartThread() {
    Thread installThread = new Thread(this);
    
    installThread.start();
  }
  
  public void run() {
    WebUpdate.StartInstall();
  }

}
