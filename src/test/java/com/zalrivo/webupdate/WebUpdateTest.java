package com.zalrivo.webupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

// Each test writes a registry and an update server's folder under target/runs/, starts the program in
// a JVM of its own through Launcher, and reads what the installers wrote to installed.txt.
public class WebUpdateTest {
  // The product's list, from the installed version 1.0 on.
  private static final String PRODUCT = "<product name=\"Prod\">\n<release version=\"1.0\" language=\"enu\" dependency=\"1.1\"/>\n";
  private File dir, server, home;

  private void setUp(String name, String version) throws Exception {
    dir = new File("target/runs/" + name).getAbsoluteFile();
    server = new File(dir, "server");
    home = new File(dir, "home");
    // Clears earlier runs so stale files cannot pass a test. This needs a Unix rm.
    new ProcessBuilder("rm", "-rf", dir.getPath()).start().waitFor();
    server.mkdirs();
    write(new File(dir, "bin/gedit"), "#!/bin/sh\necho \"$1\" > " + dir + "/gedit.txt\n").setExecutable(true);
    // The server URL is the server folder as a file: URI.
    write(new File(dir, "webupdate.xml"), "<webupdate>\n<product package=\"Prod\" version=\"" + version
          + "\" wuversion=\"1.02\" language=\"enu\"/>\n<servers>\n<server url=\"" + server.toURI()
          + "\" serverdesc=\"test\" updatefile=\"update.xml\"/>\n</servers>\n</webupdate>\n");
  }

  private void updates(String products) throws IOException {
    write(new File(server, "update.xml"), "<updates>\n" + products + "</updates>\n");
  }

  // A release that installs `name`: its zip holds name.sh, which appends the name to installed.txt.
  // Without notes it has no notessize either.
  private String release(String attrs, String name, boolean notes) throws IOException {
    ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(server, name + ".zip")));
    zip.putNextEntry(new ZipEntry(name + ".sh"));
    zip.write(("echo " + name + " >> " + dir + "/installed.txt\n").getBytes());
    zip.close();
    if (notes)
      write(new File(server, name + ".txt"), "Notes of " + name + "\n");
    // notessize is written only together with notes.
    return "<release " + attrs + " patch=\"" + name + ".zip\" exename=\"" + name + ".sh\" description=\"" + name
           + (notes ? "\" notes=\"" + name + ".txt\" notessize=\"20\"/>\n" : "\"/>\n");
  }

  // WebUpdate's own list: the registry's 1.02, then 1.03.
  private String updater() throws IOException {
    return "<product name=\"WebUpdate\">\n<release version=\"1.02\" language=\"enu\" dependency=\"1.03\"/>\n"
           + release("version=\"1.03\" language=\"enu\" dependency=\"\" patchsize=\"9\"", "webupdate-1.03", false)
           + "</product>\n";
  }

  private String run(String... args) throws Exception {
    // user.home points temp files and the log under home, and user.language=en fixes the dialog
    // texts the tests compare.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Duser.home=" + home, "-Duser.language=en", "-cp", System.getProperty("java.class.path"),
        "com.zalrivo.webupdate.Launcher"));
    cmd.addAll(Arrays.asList(args));
    ProcessBuilder builder = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                                                     .redirectOutput(new File(dir, "out.txt"));
    builder.environment().put("PATH", dir + "/bin:" + System.getenv("PATH"));
    Process process = builder.start();
    boolean ended = process.waitFor(30, TimeUnit.SECONDS);
    // Kills the child either way, so a hung run cannot outlive the test. If it had not ended, the
    // assertTrue below fails before exitValue is read.
    process.destroyForcibly();
    String out = read("out.txt");
    assertTrue("still running:\n" + out, ended);
    assertEquals(out, 0, process.exitValue());
    return out;
  }

  @Test
  public void installsAtOnceTheChainAndTheNewGraphicsPackages() throws Exception {
    setUp("install", "1.0");
    updates(PRODUCT
          + release("version=\"1.1\" language=\"deu\" dependency=\"1.2\" patchsize=\"9\"", "prod-deu", false)
          + release("version=\"1.1\" language=\"enu\" dependency=\"1.2\" patchsize=\"9\"", "prod-1.1", true)
          + release("version=\"1.2\" language=\"enu\" dependency=\"\" patchsize=\"9\"", "prod-1.2", true)
          + "</product>\n<product name=\"graphics\">\n"
          + release("version=\"pkg-a\" language=\"enu\" patchsize=\"9\"", "pkg-a", false)
          + release("version=\"pkg-b\" language=\"enu\" patchsize=\"9\"", "pkg-b", true)
          + release("version=\"pkg-c\" language=\"enu\" patchsize=\"9\"", "pkg-c", true)
          + release("version=\"pkg-rm\" language=\"rm_enu\" patchsize=\"9\"", "pkg-rm", true)
          + "</product>\n");
    write(new File(dir, "installed-packages/pkg-c.iwp"), "");
    write(new File(home, "zalrivo/temp/stale.txt"), "");
    // -k names the registry, and -s the folder of installed packages. pkg-c is left out because
    // pkg-c.iwp exists. prod-deu and the rm_enu package are left out by language. Graphics
    // packages install before the product chain.
    run("none", "-k", dir + "/webupdate.xml", "-s", dir + "/installed-packages", "-ai");
    assertEquals("pkg-a\npkg-b\nprod-1.1\nprod-1.2\n", read("installed.txt"));
    // Notes are written product first, then graphics, and only for releases that have notes.
    assertEquals("Notes of prod-1.1\nNotes of prod-1.2\nNotes of pkg-b\n", read("home/zalrivo/temp/details.txt"));
    assertFalse(new File(home, "zalrivo/temp/stale.txt").exists());
    // The log uses CRLF line ends.
    assertTrue(read("home/zalrivo/temp/webupdate.log").contains("\r\nProcess Started: Downloading XML File...\r\n"));
  }

  @Test
  public void followsTheUnknownChainAndLeavesOutTheUpdaterWithNoUnknown() throws Exception {
    setUp("unknown", "0.9");
    updates(updater() + "<product name=\"Prod\">\n<release version=\"unknown\" language=\"enu\" dependency=\"1.2\"/>\n"
            + release("version=\"1.1\" language=\"enu\" dependency=\"1.2\" patchsize=\"9\"", "prod-1.1", false)
            + release("version=\"1.2\" language=\"enu\" dependency=\"\" patchsize=\"9\"", "prod-1.2", false)
            + "</product>\n");
    // a registry cut off after its servers is read as far as it goes
    write(new File(dir, "webupdate.xml"), read("webupdate.xml").replace("</webupdate>\n", ""));
    // 0.9 is not listed, so the unknown entry's dependency leads straight to 1.2, skipping 1.1.
    // With -nounknown, the updater's 1.03 is not installed.
    run("none", "-k", dir + "/webupdate.xml", "-ai", "-nounknown");
    assertEquals("prod-1.2\n", read("installed.txt"));
  }

  @Test
  public void endsByItselfAtTheCurrentVersion() throws Exception {
    setUp("current", "1.2");
    updates("<product name=\"Prod\">\n"
            + release("version=\"1.1\" language=\"enu\" dependency=\"1.2\" patchsize=\"9\"", "prod-1.1", false)
            + "<release version=\"1.2\" language=\"enu\" dependency=\"\"/>\n</product>\n");
    write(new File(home, "zalrivo/temp/kept.txt"), "");
    // -noremove leaves the temp folder as it is.
    String out = run("none", "-k", dir + "/webupdate.xml", "-ae", "-noremove");
    assertTrue(new File(home, "zalrivo/temp/kept.txt").exists());
    assertTrue(out, out.contains("dialog: [You have the current version.]"));
    assertTrue(out, out.contains("[Exit]"));
  }

  @Test
  public void installsTheUpdatersOwnUpdateWithoutAsking() throws Exception {
    setUp("updater", "1.0");
    updates(updater() + PRODUCT
            + release("version=\"1.1\" language=\"enu\" dependency=\"\" patchsize=\"9\"", "prod-1.1", false)
            + "</product>\n");
    // Even with no -ai and no button pressed, the updater's own 1.03 is installed, and the
    // product's 1.1 is not.
    run("none", "-k", dir + "/webupdate.xml");
    assertEquals("webupdate-1.03\n", read("installed.txt"));
  }

  // Started with no arguments: ./webupdate.xml, and the packages in ./packages.
  @Test
  public void installsTheTickedUpdatesAndOpensTheDetails() throws Exception {
    setUp("choose", "1.0");
    updates(PRODUCT
            + release("version=\"1.1\" language=\"enu\" dependency=\"1.2\" patchsize=\"500\"", "prod-1.1", true)
            + release("version=\"1.2\" language=\"enu\" dependency=\"\" patchsize=\"700\"", "prod-1.2", false)
            + "</product>\n<product name=\"graphics\">\n"
            + release("version=\"pkg-a\" language=\"enu\" patchsize=\"2048\"", "pkg-a", false)
            + release("version=\"pkg-b\" language=\"enu\" patchsize=\"3145728\"", "pkg-b", false)
            + release("version=\"pkg-c\" language=\"enu\" patchsize=\"9\"", "pkg-c", false)
            + release("version=\"pkg-d\" language=\"enu\" patchsize=\"9\"", "pkg-d", false)
            + "</product>\n");
    // packages is the default folder. pkg-d is already installed and gets no row, which leaves
    // five rows.
    write(new File(dir, "packages/pkg-d.iwp"), "");
    String out = run("choose=1,3,4,4");
    // Sizes shown: 500 gives 500Bytes, 2048 gives 2.0KB, and 3145728 (3×1024×1024) gives 3.0MB.
    // All rows start ticked, so clicking 1 and 3 unticks them, and the double click on 4 leaves it
    // ticked.
    assertTrue(out, out.contains("row: [x] Prod (500Bytes)\nrow: [ ] Prod (700Bytes)\nrow: [x] pkg-a (2.0KB)\n"
                                 + "row: [ ] pkg-b (3.0MB)\nrow: [x] pkg-c (9Bytes)\n"));
    // Only ticked rows install, so prod-1.1 goes without prod-1.2.
    assertEquals("pkg-a\npkg-c\nprod-1.1\n", read("installed.txt"));
    assertEquals(home + "/zalrivo/temp/details.txt\n", read("gedit.txt"));
  }

  @Test
  public void cancelEndsWithNothingInstalled() throws Exception {
    setUp("cancel", "1.0");
    updates(PRODUCT
            + release("version=\"1.1\" language=\"enu\" dependency=\"\" patchsize=\"9\"", "prod-1.1", false)
            + "</product>\n");
    run("cancel", "-k", dir + "/webupdate.xml");
    assertEquals("", read("installed.txt"));
  }

  private static File write(File file, String text) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  private String read(String name) throws IOException {
    File file = new File(dir, name);
    // A missing file reads as empty, so no installs compares equal to "".
    return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
  }
}
