/*
 * Writes a registry and an update list under target/runs/remove, then parses both through
 * XMLparser. It then removes one graphics row by its display text and checks both of
 * WebContentHandler's lists. WebContentHandler is used only through static methods, so the parsed
 * entries sit in class state that the later calls read.
 */
package com.zalrivo.webupdate;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class WebContentHandlerTest {

  // Unticking the last graphics package, listed after the product's one patch, removes just that package.
  @Test
  public void removesTheUntickedGraphicsPackage() throws Exception {
    File dir = new File("target/runs/remove").getAbsoluteFile();
    dir.mkdirs();
    File registry = new File(dir, "webupdate.xml");
    // The registry records Prod 1.0 in language enu as installed.
    Files.write(registry.toPath(), "<webupdate><product package=\"Prod\" version=\"1.0\" language=\"enu\"/></webupdate>".getBytes());
    File updates = new File(dir, "update.xml");
    // Prod 1.0 depends on 1.1, the only release that carries a patch (p.zip), and the graphics
    // product holds three packages in the order asia, europe, g3.
    Files.write(updates.toPath(), ("<updates><product name=\"Prod\"><release version=\"1.0\" language=\"enu\" dependency=\"1.1\"/>"
        + "<release version=\"1.1\" language=\"enu\" dependency=\"\" patch=\"p.zip\" patchsize=\"1\" notessize=\"0\"/></product>"
        + "<product name=\"graphics\"><release version=\"maps-asia\" language=\"enu\" patch=\"a.zip\"/>"
        + "<release version=\"maps-europe\" language=\"enu\" patch=\"e.zip\"/>"
        + "<release version=\"maps-g3\" language=\"enu\" patch=\"g.zip\"/></product></updates>").getBytes());
    // This is the standard SAX property that XMLReaderFactory.createXMLReader() reads, so the
    // Crimson reader class must be on the test classpath.
    System.setProperty("org.xml.sax.driver", "org.apache.crimson.parser.XMLReaderImpl");
    XMLparser.ParseLocalFile(registry.getPath());
    XMLparser.ParseWebFile(updates.toURI().toString(), "graphics", "1.0", "enu");
    XMLparser.ParseWebFile(updates.toURI().toString(), "Prod", "1.0", "enu");

    // Removal is keyed by the row's display text: the g3 package's version followed by a size in
    // parentheses.
    WebContentHandler.RemoveDataFromList("maps-g3 (1.0KB)");
    // The two remaining packages keep their parsed order, and the patch list still holds Prod's
    // single patch.
    assertEquals(2, WebContentHandler.getGraphicsCount());
    assertEquals("maps-asia", WebContentHandler.getGraphicsData(0).patchVersion);
    assertEquals("maps-europe", WebContentHandler.getGraphicsData(1).patchVersion);
    assertEquals(1, WebContentHandler.getPatchCount());
  }
}
