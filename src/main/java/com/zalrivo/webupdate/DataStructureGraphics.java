package com.zalrivo.webupdate;

// One graphics package of the update list, as WebContentHandler.ParseGraphics reads it.
public class DataStructureGraphics extends DataStructurePatch {
  public String patchVersion;
}
