/*
 * Collects product details and a list of server entries from a SAX parse of an XML file into
 * static fields, which the static getters expose once parsing is done. startDocument replaces the
 * server list. startElement then copies the package, version, wuversion and language attributes of
 * any product element. On the same handler, every element that starts after a servers element
 * becomes one DataStructureServer, filled from its url, serverdesc, updatefile, login and password
 * attributes. Because this state is static, all instances and parses share it.
 */
package com.zalrivo.webupdate;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public class FileContentHandler implements ContentHandler {
  private DataStructureServer serverDS;
  private static int numOfServers;
  private static String strCurProductName, strCurVersion, strCurWUversion, strCurLanguage;
  private static ArrayList serverList;
  /**
   * Set by the first servers element and never cleared, so on this instance every later element is
   * read as a server.
   */
  private boolean inServerTag;
  private int m_iDepth;
  
  public static final int getNumOfServers() {
    return numOfServers;    
  }
  
  public static final String getProductName() {
    return strCurProductName;
  }
  
  public static final String getProductVersion() {
    return strCurVersion;
  }
  
  public static final String getWebupdateVersion() {
    return strCurWUversion;
  }
  
  public static final String getProductLanguage() {
    return strCurLanguage;
  }
  
  /**
   * Returns the list itself, or null if no parse has reached startDocument yet.
   */
  public static final ArrayList getServerList() {
    return serverList;
  }
  
  public void setDocumentLocator(Locator locator) {
	}

	// Ready to receive data to process
  
  public void startDocument() {
    // A new list on each parse, so server entries from an earlier document are dropped from what
    // getServerList returns.
    serverList = new ArrayList(10);
  }

	// Finished receiving document to process
  
  public void endDocument() {
  }
  
  public void startPrefixMapping(String prefix, String uri) {
  }
  
  public void endPrefixMapping(String prefix) {
  }

	// Begin new element in XML hierarchy
  
  public void startElement(String uri,
                           String localName,
                           String qName,
                           Attributes atts) {
    m_iDepth++;
        
    // Tested before the servers check below, so the servers element itself is not added; element
    // names are not checked, so any element after it counts as a server.
    if (inServerTag) {
      serverDS = new DataStructureServer();
      numOfServers++;
      
      // Attribute names match ignoring case; unknown names are skipped, and a missing one leaves
      // that field as DataStructureServer sets it.
      for (int i = 0; i < atts.getLength(); i++) {
        String strAttrTest = atts.getLocalName(i);
        if (strAttrTest.equalsIgnoreCase("url"))
          serverDS.strServerUrl = atts.getValue(strAttrTest);
            
        else if (strAttrTest.equalsIgnoreCase("serverdesc"))
          serverDS.strServerDesc = atts.getValue(strAttrTest); 
          
        else if (strAttrTest.equalsIgnoreCase("updatefile"))
          serverDS.strUpdateFile = atts.getValue(strAttrTest); 
                      
        else if (strAttrTest.equalsIgnoreCase("login"))
          serverDS.strFtpLogin = atts.getValue(strAttrTest); 
          
        else if (strAttrTest.equalsIgnoreCase("password"))
          serverDS.strFtpPassword = atts.getValue(strAttrTest); 
      }
      
      // A product element appearing after servers is both added here and read as a product below.
      serverList.add(serverDS);
    }

    if (localName.equalsIgnoreCase("product")) {
      for (int i = 0; i < atts.getLength(); i++) {
        String strAttrTest = atts.getLocalName(i);
        // A missing attribute keeps whatever value an earlier product element left, since these
        // statics are never cleared.
        if (strAttrTest.equalsIgnoreCase("package"))
          strCurProductName = atts.getValue(strAttrTest);
            
        else if (strAttrTest.equalsIgnoreCase("version"))
          strCurVersion = atts.getValue(strAttrTest);  
          
        else if (strAttrTest.equalsIgnoreCase("wuversion"))
          strCurWUversion = atts.getValue(strAttrTest); 
                      
        else if (strAttrTest.equalsIgnoreCase("language"))
          strCurLanguage = atts.getValue(strAttrTest); 
      }
    }
    
    else if (localName.equalsIgnoreCase("servers"))
      inServerTag = true;
  }

	// Ending an element in the XML hierarchy
  
  public void endElement(String namespaceURI,
                         String localName,
                         String qName) {
    m_iDepth--;
  }
  
  public void characters(char[] ch,
                         int start,
                         int length) {
  }
  
  public void ignorableWhitespace(char[] ch,
                                  int start,
                                  int length) {
  }

	// Ignore
  
  public void processingInstruction(String target,
                                    String data) {
	}

  public void skippedEntity(String name) {
  }
}
