package com.zalrivo.webupdate;

// One release of the update list, as WebContentHandler.ParseProduct reads it.
public class DataStructurePatch {
  public String patchFile, patchRemName, patchNotes, patchDesc, patchType, patchUiLevel,
                commandLine, exeName;
  public long patchSize, patchNotesSize;
}
