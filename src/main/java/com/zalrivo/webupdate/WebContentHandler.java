/*
 * Reads an update catalogue through SAX and collects, in static lists, the updates that suit the
 * product, version and language passed to setParseData. startElement remembers the name attribute
 * of each product element. It sends later elements to ParseGraphics when that name and the current
 * product are both graphics, and to ParseProduct otherwise. ParseProduct follows a chain of
 * releases from the current version, each naming the next through its dependency attribute.
 * ParseGraphics keeps every graphics release that suits the language. Afterwards the Compute
 * methods count the lists, RemoveDataFromList drops one matching entry, and the getters read the
 * results.
 */
package com.zalrivo.webupdate;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public class WebContentHandler implements ContentHandler {

  /**
   * Patches on the chain from the current version, in the order found; static, so shared by every
   * instance and cleared only by the constructor.
   */
  private static ArrayList m_patchList = new ArrayList(10);
  /**
   * Graphics releases kept by ParseGraphics; the constructor does not clear it, so entries from
   * earlier parses remain.
   */
  private static ArrayList m_graphicsList = new ArrayList(10);
  /**
   * m_iDepth counts open elements, while the patch, notes and graphics counters are filled by the
   * Compute methods rather than during parsing.
   */
  private static int m_iDepth, m_iPatchCount, m_iNotesCount, m_iTotalRelease,
                     m_graphicsNotesCount, m_graphicsCount;
  private static String m_strCurVersion, m_strCurLanguage, m_strCurProductName;
  /**
   * Name of the product element being read; it starts empty so elements before any product are
   * skipped, and is not cleared when a product ends.
   */
  private static String m_strChkProductName = "";
  private static String m_strChkVer;
  /**
   * Version the chain expects next: taken from the dependency of the current version's release,
   * then moved to each accepted release's own dependency.
   */
  private static String m_strDependency;
  private static String m_strChkDepend;
  private static String m_exeName;
  /**
   * True when the current version's release has an empty dependency, meaning nothing newer is
   * listed.
   */
  private static boolean m_bCurVerOnSys;
  
  // Constructor
  public WebContentHandler() {
    // Resets only patch-side state; the graphics list and counters, m_strDependency and
    // m_strChkProductName keep values from earlier parses.
    m_iDepth = 0;
    m_iPatchCount = 0;
    m_iNotesCount = 0;
    m_iTotalRelease = 0;
    m_bCurVerOnSys = false;
    
    m_patchList.clear();
  }
  
  // Needed for starting values
  public static final void setParseData(String strCurProductName, String strCurVersion,
                                        String strCurLanguage) {
    // Must run before parsing: these values are compared with every release, and ParseGraphics
    // calls equalsIgnoreCase on m_strCurLanguage, which throws NullPointerException if it was
    // never set.
    m_strCurProductName = strCurProductName;
    m_strCurVersion = strCurVersion;
    m_strCurLanguage = strCurLanguage;
  }
  
  public void setDocumentLocator(Locator locator) {
	}
  
	// Ready to receive data to process
  public void startDocument() {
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
    // Records the name of the product element being parsed
    if (localName.equalsIgnoreCase("product")) {
      // Only the first attribute is examined, so name must come first on a product element;
      // otherwise the name is cleared and that product's releases are skipped.
      String strAttrTest = atts.getLocalName(0);
      if (strAttrTest.equalsIgnoreCase("name"))
        m_strChkProductName = atts.getValue(strAttrTest);
      
      else
        m_strChkProductName = "";
    }
    
    // Empty names are rejected, data is only parsed when
    // the variable has some value
    if (m_strChkProductName.equalsIgnoreCase("") == false) {
      // Needs both the catalogue product and the installed product to be graphics; any other
      // pairing goes to ParseProduct, where a mismatched name means nothing is added.
      if (m_strChkProductName.equalsIgnoreCase("graphics") &&
          m_strCurProductName.equalsIgnoreCase("graphics")) {
        ParseGraphics(uri, localName, qName, atts);
      }
      
      else
        ParseProduct(uri, localName, qName, atts);
    }
        
    // Incremented after dispatch, so the parse methods see the number of enclosing elements: 0 for
    // the root, 1 for its children.
    m_iDepth++;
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

  /**
   * Turns one graphics release element into a DataStructureGraphics and appends it, whatever its
   * version; attributes match by name ignoring case, and absent sizes default to "0".
   */
  private final void ParseGraphics(String uri,
                                   String localName,
                                   String qName,
                                   Attributes atts) {
    
    String strNotes = "", strNotesSize = "0", strUiLevel = "", strRemPatchName = "", strVersion = "";
    String strPatchFile = "", strPatchSize = "0", strDesc = "", strPatchType = "", strCommandLine = "";
    String strExeName = "", strChkLng = "";
    
    // Repeats the capture done in startElement, so the test below sees the same product name.
    if (localName.equalsIgnoreCase("product")) {
      String strAttrTest = atts.getLocalName(0);
      if (strAttrTest.compareToIgnoreCase("name") == 0)
        m_strChkProductName = atts.getValue(strAttrTest);
      
      else
        m_strChkProductName = "";
    }
    
    if (m_strChkProductName.equalsIgnoreCase("graphics") &&
        localName.equalsIgnoreCase("release")) {

      int numAtts = atts.getLength();
      for (int i = 0; i < numAtts; i++) {
        String strAttrTest = atts.getLocalName(i);
        if (strAttrTest.equalsIgnoreCase("description"))
          strDesc = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("version"))
          strVersion = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("language"))
          strChkLng = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("patch"))
          strPatchFile = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("remotepatchname"))
          strRemPatchName = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("patchsize"))
          strPatchSize = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("notes"))
          strNotes = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("notessize"))
          strNotesSize = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("uilevel"))
          strUiLevel = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("patchtype"))
          strPatchType = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("commandline"))
          strCommandLine = atts.getValue(strAttrTest);

        else if (strAttrTest.equalsIgnoreCase("exename"))
          strExeName = atts.getValue(strAttrTest);
      }
      
      // Keeps a release when both languages are rm_enu or neither is; for example, current rm_deu
      // with release rm_fra is kept, while current rm_enu with a release that has no language is
      // dropped.
      if (m_strCurLanguage.equalsIgnoreCase("rm_enu") &&
          strChkLng.equalsIgnoreCase("rm_enu") ||
          m_strCurLanguage.equalsIgnoreCase("rm_enu") == false &&
          strChkLng.equalsIgnoreCase("rm_enu") == false) {
        DataStructureGraphics graphicsDS = new DataStructureGraphics();
        graphicsDS.patchVersion = strVersion;
        graphicsDS.patchFile = strPatchFile;
        graphicsDS.patchRemName = strRemPatchName;
        graphicsDS.patchNotes = strNotes;
        graphicsDS.patchDesc = strDesc;
        graphicsDS.patchType = strPatchType;
        graphicsDS.patchUiLevel = strUiLevel;
        graphicsDS.exeName = strExeName;
        graphicsDS.commandLine = strCommandLine;

        // Both sizes fall back to 0 if either fails: notessize 12 with patchsize abc stores 0 and
        // 0, because the second parse throws after the first has been assigned.
        try {
          graphicsDS.patchNotesSize = Long.parseLong(strNotesSize);
          graphicsDS.patchSize = Long.parseLong(strPatchSize);
        }

        catch (NumberFormatException e) {
          graphicsDS.patchNotesSize = 0;
          graphicsDS.patchSize = 0;
        }

        m_graphicsList.add(graphicsDS);
      }
      
      strNotes = ""; strNotesSize = ""; strUiLevel = ""; strPatchFile = ""; strPatchSize = "";
      strDesc = ""; strPatchType = ""; strCommandLine = ""; strRemPatchName = "";
      strExeName = ""; strChkLng = "";
    }
  }
  
  /**
   * Adds a release to m_patchList when it continues the dependency chain from the current version,
   * or marks the current version as newest.
   */
  private final void ParseProduct(String uri,
                                  String localName,
                                  String qName,
                                  Attributes atts) {
    
    // Retrieve the product name so when getting the value of name,
    // a check can be made to see if this is the correct program package
    if (localName.equalsIgnoreCase("product")) {
      String strAttrTest = atts.getLocalName(0);
      if (strAttrTest.compareToIgnoreCase("name") == 0)
        m_strChkProductName = atts.getValue(strAttrTest);
      
      else
        m_strChkProductName = "";
    }
    
    String strVersion = "";
    String strDependency = "";
    String strChkLng = "";
    String strNotes = "";
    String strNotesSize = "0";
    String strUiLevel = "";
    String strPatchFile = "";
    String strPatchSize = "0";
    String strDesc = "";
    String strPatchType = "";
    String strCommandLine = "";
    String strRemPatchName = "";
    String strExeName = "";
    
    // Attributes are read only for release elements; other elements keep the defaults and fail the
    // localName test below.
    if (localName.equalsIgnoreCase("release")) {
      

      int numAtts = atts.getLength();
      for (int i = 0; i < numAtts; i++) {
        String strAttrTest = atts.getLocalName(i);
        if (strAttrTest.equalsIgnoreCase("version"))
          strVersion = atts.getValue(strAttrTest);
        
        else if (strAttrTest.equalsIgnoreCase("language"))
          strChkLng = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("dependency"))
          strDependency = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("patch"))
          strPatchFile = atts.getValue(strAttrTest);   
          
        else if (strAttrTest.equalsIgnoreCase("remotepatchname"))
          strRemPatchName = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("patchsize"))
          strPatchSize = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("notes"))
          strNotes = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("notessize"))
          strNotesSize = atts.getValue(strAttrTest);
          
        else if (strAttrTest.equalsIgnoreCase("exename"))
          strExeName = atts.getValue(strAttrTest); 
          
        else if (strAttrTest.equalsIgnoreCase("uilevel"))
          strUiLevel = atts.getValue(strAttrTest);
              
        else if (strAttrTest.equalsIgnoreCase("patchtype"))
          strPatchType = atts.getValue(strAttrTest);   
          
        else if (strAttrTest.equalsIgnoreCase("commandline"))
          strCommandLine = atts.getValue(strAttrTest); 
              
        else if (strAttrTest.equalsIgnoreCase("description"))
          strDesc = atts.getValue(strAttrTest);
      }
    }
    
    // Depth of at least 1 keeps a root release out; product name and language must both equal the
    // setParseData values, ignoring case.
    if (m_iDepth >= 1 &&
        m_strChkProductName.equalsIgnoreCase(m_strCurProductName) &&
        strChkLng.equalsIgnoreCase(m_strCurLanguage) &&
        localName.equalsIgnoreCase("release")) {
      
      m_strChkVer = strVersion;
      
      // With current version 1.0, release 1.0 with dependency 1.1 sets the chain to 1.1. Release
      // 1.1 with dependency 1.2 then matches, is added, and moves the chain to 1.2. Release 1.2
      // with no dependency is added and ends the chain. The document is read once, so releases
      // must appear in this order.
      if (m_strChkVer.equalsIgnoreCase(m_strCurVersion) == true) {
        m_strChkDepend = strDependency;
        // Assume here that there is no dependencies
        if (m_strChkDepend.equalsIgnoreCase("") == true) {
          // Set the switch.  This will signify
          // that there are no updates for the program
          m_bCurVerOnSys = true;
          
          // Leaves before the chain test, so no patch is added and m_strDependency keeps its
          // previous value.
          return;
        }
       
        else
          m_strDependency = strDependency;
      }
      
      // Recognize the version number and check the
      // dependency on other patches and its language
      if (m_strChkVer.equalsIgnoreCase(m_strDependency) &&
          strChkLng.equalsIgnoreCase(m_strCurLanguage)) {
        // Follow the dependency chain to the next release
        m_strDependency = strDependency;
            
        // Save this update into the list so we can
        // backchain our updates
        DataStructurePatch patchDS = new DataStructurePatch();
        patchDS.patchFile = strPatchFile;
        patchDS.patchRemName = strRemPatchName;
        patchDS.patchNotes = strNotes;
        // These sizes have no fallback, so a non-numeric notessize or patchsize throws
        // NumberFormatException out of startElement; an absent one parses as 0.
        patchDS.patchNotesSize = Long.parseLong(strNotesSize);
        patchDS.patchSize = Long.parseLong(strPatchSize);
        patchDS.patchDesc = strDesc;
        patchDS.patchType = strPatchType;
        patchDS.patchUiLevel = strUiLevel;
        patchDS.commandLine = strCommandLine;
        patchDS.exeName = strExeName;

        m_patchList.add(patchDS);
        
        // Clear the values for the next product
        strVersion = "";
        strDependency = "";
        strChkLng = "";
        strNotes = "";
        strNotesSize = "";
        strUiLevel = "";
        strPatchFile = "";
        strPatchSize = "";
        strDesc = "";
        strPatchType = "";
        strCommandLine = "";
        strRemPatchName = "";
        strExeName = "";
      }
    }
 }
    
    /**
     *******************************************
     * Public Methods
     *******************************************
     **/
     
  // Remove a list item from the update lists
  public static final void RemoveDataFromList(String removeGraphic) {
    // The bound adds the computed patch count to the graphics list size, so ComputeUpdates must
    // already have run. At most one entry is removed, and a graphics match is checked before a
    // patch at the same index.
    int updateCount = getPatchCount() + getGraphicsCount();
    for (int i = 0; i < updateCount; i++) {

      if (i < getGraphicsCount()) {      
        DataStructureGraphics graphicsDS = (DataStructureGraphics)
                                            m_graphicsList.get(i);    
        // Prefix match on version: removing "2.2 driver" when the versions are 2.1 and 2.2 removes
        // index 1, and a graphics entry with an empty version matches any string.
        if (removeGraphic.startsWith(graphicsDS.patchVersion)) {
          m_graphicsList.remove(i);
          m_graphicsCount--;
          break;
        }
      }
      if (i < getPatchCount()) {     
        DataStructurePatch patchDS = (DataStructurePatch)
                                       m_patchList.get(i);

        // A patch matches only the exact text WebUpdateDlg.PatchListEntry builds for it.
        if (removeGraphic.equals(WebUpdateDlg.PatchListEntry(patchDS))) {
          m_patchList.remove(i);
          m_iPatchCount--;
          m_iTotalRelease--;
          break;
        }
      }
    }
  }
  
  // Compute how many updates are involved
  public static final void ComputeUpdates() {
    // Adds to the counters without resetting them, so it should run once after each construction;
    // notes and patch file are counted separately, and a null field also counts.
    for (int i = 0; i < m_patchList.size(); i++) {
      DataStructurePatch patchDS = (DataStructurePatch)m_patchList.get(i);

      if (!"".equals(patchDS.patchNotes))
        m_iNotesCount++;

      if (!"".equals(patchDS.patchFile))
        m_iPatchCount++;
    }
  }
  
  // Compute how many updates are involved
  public static final void ComputeGraphicsUpdates() {
    // Same count for graphics, but the constructor never resets these counters, so each call adds
    // to the earlier totals.
    for (int i = 0; i < m_graphicsList.size(); i++) {
      DataStructureGraphics graphicsDS = (DataStructureGraphics)
                                          m_graphicsList.get(i);

      if (!"".equals(graphicsDS.patchNotes))
        m_graphicsNotesCount++;
      
      if (!"".equals(graphicsDS.patchFile))
        m_graphicsCount++;
    }
  }
  
  /**
   * Patches that have a patch file, known only after ComputeUpdates; getTotalRelease instead
   * counts every listed patch.
   */
  public static final int getPatchCount() {
    return m_iPatchCount;
  }
  
  public static final int getNotesCount() {
    return m_iNotesCount;
  }
  
  public static final DataStructurePatch getPatchData(int index) {
    return (DataStructurePatch)m_patchList.get(index);
  }
  
  public static final int getTotalRelease() {
    return m_patchList.size();
  }
  
  /**
   * Stays set until ResetCurVerOnSys runs or a new handler is constructed.
   */
  public static final boolean isCurVerOnsys() {
    return m_bCurVerOnSys;
  }
  
  public static final void ResetCurVerOnSys() {
    m_bCurVerOnSys = false;
  }
  
  public static final DataStructureGraphics getGraphicsData(int index) {
    return (DataStructureGraphics)m_graphicsList.get(index);
  }
  
  /**
   * Returns the list size rather than m_graphicsCount, so entries without a patch file are
   * included.
   */
  public static final int getGraphicsCount() {
    return m_graphicsList.size();
  }
  
  public static final int getGraphicsNotesCount() {
    return m_graphicsNotesCount;
  }
}
