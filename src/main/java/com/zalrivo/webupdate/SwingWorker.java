package com.zalrivo.webupdate;

// Runs construct() on a thread of its own, so that the dialog stays live meanwhile.
public abstract class SwingWorker {
  
  public abstract Object construct();
  
  public final void start() {
    Thread workerThread = new Thread() {
      public void run() {
        construct();
      }
    };
    
    workerThread.start();
  }

}
