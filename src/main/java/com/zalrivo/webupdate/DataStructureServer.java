package com.zalrivo.webupdate;

// One update server of the registry, as FileContentHandler reads it.
public class DataStructureServer {
  public String strServerUrl, strServerDesc, strUpdateFile, strFtpLogin, strFtpPassword;
}
