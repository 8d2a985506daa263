/*
 * Runs an update check and install behind a Swing dialog. main reads command-line flags, notes the
 * operating system, creates the dialog and starts a worker that constructs a WebUpdate. The
 * constructor resets a per-user temp directory, reads the local XML to choose a server, downloads
 * that server's update XML, then parses it. Parsing looks first for updates to the updater itself,
 * then for graphics and product patches, appends their notes to one details file, and then either
 * installs at once or waits for the user. Static fields hold the flags, the chosen server, the
 * current patch and graphics entries and the dialog, all shared across these steps.
 */
package com.zalrivo.webupdate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WebUpdate extends Thread
{
	// public so other classes can access.
	public static String g_strRegistryAddressPastIn = "";
	/**
	 * Set by -s; a relaunched Mac updater receives the packages directory under the working
	 * directory here.
	 */
	public static String g_strGraphicsDirPastIn     = "";

	/**
	 * True once the update XML lists patches for the updater itself; the product and graphics
	 * checks are then skipped and the install starts without waiting for the user.
	 */
	private static boolean g_bUpdateUpdater = false;
	/**
	 * Set by -ai; ParseUpdateFile then starts the install as soon as anything is found.
	 */
	private static boolean g_bAutoInstall = false;
   private static boolean g_bAutoExit  = false;   // command line option: -ae
   private static boolean g_bNoRemove = false;     // don't delete contents of tempdir before processing.
   private static boolean g_bNoUnknown = false;    // don't process unknown versions based on command line
                                                   // may or may not have read them from the xml file though
   private static DataStructureServer   serverDS   = null;
   /**
    * Current patch and graphics entries; InstallFile reads them for its message, so StartInstall
    * must set them before each InstallFile call.
    */
   private static DataStructurePatch    patchDS    = null;
   private static DataStructureGraphics graphicsDS = null;

   /**
    * Created in main before the worker starts, because every stage reports progress and messages
    * to it.
    */
   private static WebUpdateDlg webUpdateDlg = null;

	/**
	 * Full scale of both progress bars; StepProgressBars takes values on this 0 to 100 scale.
	 */
	private static final int PROGRESS_BAR_MAX = 100;

	// Each install stage.  Must add up to ~100%.
	private static final double STAGE_XML = 0.02;
	/**
	 * The shares sum to 0.02 + 0.05 + 0.05 + 0.44 + 0.44 = 1.00; the two 0.44 stages are divided
	 * among all packages in DownloadPatchFile and InstallFile.
	 */
	private static final double STAGE_DOWNLOAD_FILE = 0.05;  // notes
	private static final double STAGE_PARSE_FILE = 0.05;
	private static final double STAGE_DOWNLOAD_PATCH_FILE = 0.44;
	private static final double STAGE_INSTALL_PATCH_FILE = 0.44;

	/**
	 * Set once in main from os.name; they choose how packages are opened and launched and which
	 * viewer shows the notes.
	 */
	private static boolean MAC = false;
	private static boolean LINUX = false;
	/**
	 * Ends with a separator, e.g. <home>/zalrivo/temp/ on Mac or Linux, so that file names can be
	 * appended to it directly.
	 */
	public static final String tempDir = (System.getProperty("user.home")
			.concat(System.getProperty("file.separator").concat( "zalrivo")
			.concat(System.getProperty("file.separator")).concat("temp")
			.concat(System.getProperty("file.separator"))));

   public static void main(String[] args)
   {
      // ensure it will look like it's native program
		try
      {
			// If the system look and feel cannot be set, the exception is ignored and the default
			// look stays.
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
      catch (Exception e)
      {
		}

      webUpdateDlg = new WebUpdateDlg();

		String os = System.getProperty("os.name");
		// Exact, case-sensitive comparison with os.name; any other value takes the Windows branch.
		if (os.compareTo("Mac OS X") == 0)
      {
			MAC = true;
		}
      else if (os.compareTo("Linux") == 0)
      {
			LINUX = true;
			System.out.println("Running on Linux");
			// Names the SAX reader class for XMLReaderFactory on every system except Mac OS X.
			System.setProperty("org.xml.sax.driver","org.apache.crimson.parser.XMLReaderImpl");
		}
      else
      {
			System.setProperty("org.xml.sax.driver","org.apache.crimson.parser.XMLReaderImpl");
		}

	   int argsSize = args.length;

      // With no arguments, every flag is off and the local XML is webupdate.xml in the working
      // directory.
      if (argsSize == 0)
      {
			// No paramaters passed in
			g_bAutoInstall = false;
         g_bAutoExit = false;
         g_bNoUnknown = false;
         g_bNoRemove = false;

         // default to webupdate.xml in the current directory
         String currentDir = System.getProperty("user.dir");
			g_strRegistryAddressPastIn = currentDir.concat(System.getProperty("file.separator")).
				concat("webupdate.xml");
         g_strGraphicsDirPastIn = "";

      }
      else
      {
		   // deal with possible command line options
		   for( int i = 0; i < argsSize; i++ )
			{
			   // Options match case-insensitively; -k and -s take the following argument as their
			   // value, and the loop still visits that value as its own entry, where it matches no
			   // option.
			   String arg = args[i];

			   if( arg.compareToIgnoreCase( "-ai" ) == 0 )
				{
				   g_bAutoInstall = true;
            }
            else if( arg.compareToIgnoreCase( "-ae" ) == 0 )
				{
				   g_bAutoExit = true;
            }
            else if( arg.compareToIgnoreCase( "-nounknown" ) == 0 )
				{
				   g_bNoUnknown = true;
            }
            else if( arg.compareToIgnoreCase( "-noremove" ) == 0 )
				{
               g_bNoRemove = true;
            }
            else if( arg.compareToIgnoreCase( "-k" ) == 0 )
				{
               g_strRegistryAddressPastIn = args[i+1] ;
            }
            else if( arg.compareToIgnoreCase( "-s" ) == 0 )
				{
               g_strGraphicsDirPastIn = args[i+1] ;
            }


               // Every argument, option values included, is echoed to standard output.
               System.out.println("args[" + i + "] = "+args[i]);

			}  // for args
         
         // The XML path is shown in the dialog only when arguments were given.
         webUpdateDlg.setMainMessage2(g_strRegistryAddressPastIn);
      }  // main message has xml path

		// The worker's construct only builds a WebUpdate, whose constructor carries out the whole
		// check; main returns right after start.
		SwingWorker updateWorker = new SwingWorker()
		{
			public Object construct()
			{
				new WebUpdate();
				return null;
			}
		};
		updateWorker.start();

	}

	/**
	 * Steps run in order: reset the temp directory, read the local XML, download the update XML,
	 * then parse it. The first exception stops the remaining steps and is only printed.
	 */
	public WebUpdate()
	{
		try
		{
         // -noremove keeps earlier files, which matters because DownloadFile appends to any file
         // that already exists.
         if( g_bNoRemove == false )
         {
            File dir = new File(tempDir);
            if(dir.exists() == true)
            {
			      deleteDirectory(dir);
            }
			   // Recreates the directory and its parents so that later writes into tempDir have a
			   // target.
			   dir.mkdirs();
         }

			ReadLocalXML();
         System.out.println("Read Local XML");

         // Saves serverUrl + updateFile into tempDir under the same name; serverDS must already be
         // set by ReadLocalXML.
         DownloadFile("Downloading XML File...", serverDS.strServerUrl, serverDS.strUpdateFile, false);
			ParseUpdateFile();

		}
		catch (Exception e)
		{
			System.out.println("Exception thrown: " + e);
			e.printStackTrace();
		}
	}

	// Gives the dialog to DlgValidator.
	static WebUpdateDlg getWebUpdateDlg()
	{
		return webUpdateDlg;
	}

	/**
	 * Deletes depth-first, contents before their directory, because File.delete removes only empty
	 * directories; null and non-directory arguments do nothing.
	 */
	public void deleteDirectory(File dir) throws IOException
   {
		if (dir != null && dir.isDirectory())
      {
			File[] entries = dir.listFiles();
         int sz = entries.length;
			for(int j = 0; j < sz; j++)
         {
				if (entries[j].isDirectory())
            {
					deleteDirectory(entries[j]);
				}
            else
            {
					entries[j].delete();
				}
			}
			dir.delete();
		}
	}

	/**
	 * Parses the local XML through XMLparser, then takes the first listed server whether one or
	 * several are listed; with none, serverDS stays null.
	 */
	private final static void ReadLocalXML() throws InterruptedException
	{
		// registry Address of product to which the loading of the dialog pertains
      
      System.out.println("About to read local XML file");

		// parse through local registry-address xml file
		XMLparser.ParseLocalFile(g_strRegistryAddressPastIn);

		ArrayList serverList = FileContentHandler.getServerList();
		int numOfServers = FileContentHandler.getNumOfServers();

		if(1 < numOfServers)
      {
			serverDS = (DataStructureServer)serverList.get(0);
		}
      else if(numOfServers == 1)
      {
         // just one server
			serverDS = (DataStructureServer)serverList.get(0);
		}

		webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX);

      return ;
	}

	/**
	 * Copies serverUrl + file as text into tempDir, appending to an existing file; with notes true
	 * the target is always details.txt, so all notes end up in one document.
	 */
	private final static void DownloadFile(String mainMessage, String serverUrl, String file, boolean notes)
		throws IOException
	{
		webUpdateDlg.OnThreadProgressInit(mainMessage, STAGE_DOWNLOAD_FILE);    // progress bar start
		webUpdateDlg.setMainMessage2("");
		URL updateFile = new URL(serverUrl.concat(file));
		String fileLoc;

		// need to declare file stream differently for reading by methods used.
		BufferedReader in = new BufferedReader(new InputStreamReader(updateFile.openStream()));

		// notes are all appended to details.txt
		if(notes)
      {
			fileLoc = tempDir.concat("details.txt");
		}
      else
      {
			fileLoc = tempDir.concat(file);
      }

		// Append mode makes repeated notes downloads accumulate in details.txt.
		BufferedWriter out = new BufferedWriter(new FileWriter(fileLoc, true));

		// copy data one character at a time
		int i;
		while(( i=in.read()) != -1)
      {
			out.write(i);
		}
		in.close();
		out.close();

		webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX); // progress bar end
	}

	//*******************************************************************************

	private final static void DownloadPatchFile(String mainMessage, String serverUrl, String file, long fileSize)
			throws Exception
	{

		// Each package gets an equal part of the download stage, e.g. 2 patches plus 2 graphics
		// give 0.44 / 4 = 0.11.
		int pc = WebContentHandler.getPatchCount() + WebContentHandler.getGraphicsCount();

		double percentStage = (STAGE_DOWNLOAD_PATCH_FILE / pc);

		webUpdateDlg.OnThreadProgressInit(mainMessage, percentStage);
		webUpdateDlg.setMainMessage2("");

		URL updateFile = new URL(serverUrl.concat(file));
		System.out.println("DownloadFile: " + updateFile);
		BufferedInputStream in = new BufferedInputStream(updateFile.openStream());
		String fileLoc = tempDir.concat(file);
		FileOutputStream fout = new FileOutputStream(fileLoc);
		BufferedOutputStream out = new BufferedOutputStream(fout);

		byte data[] = new byte[WebUpdateDlg.DOWNLOAD_CHUNK];
		int bytesRead;
		int totalRead = 0;
		double iBarValue = 0;

		while((bytesRead = in.read( data, 0, data.length)) != -1)
      {
			out.write(data, 0, bytesRead);

			totalRead += bytesRead;
			webUpdateDlg.setMainMessage2("Read # of bytes: " + totalRead + " Total: " + fileSize);

			// Bar position is the fraction read scaled to 0 to 100, e.g. 30000 of 120000 bytes
			// gives 25; fileSize comes from the XML entry.
			iBarValue = ((1.0 * totalRead / fileSize) * PROGRESS_BAR_MAX);

			webUpdateDlg.StepProgressBars( (int) iBarValue );
		}

		// Flushes the buffered bytes before the streams close.
		out.flush();
		in.close();
		out.close();

		// bring bar to end since download completed.
		webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX);
		System.out.println("DownloadFile Complete");

	} // DownloadPatchFile

	//*******************************************************************************

	/**
	 * Parses the downloaded xml file and offers or starts the install of any updates found
	 *
	 */
	private final void ParseUpdateFile() throws Exception
	{
		// fileLoc is the update file's server URL, not the copy saved in tempDir.
		String fileLoc = serverDS.strServerUrl.concat(serverDS.strUpdateFile);

		////////////// Parse and populate /////////////

      webUpdateDlg.OnThreadProgressInit("Parsing XML File...", STAGE_PARSE_FILE); //progress start bar

		// check to see if there are un-downloaded graphics available for current product version first
      //  if no graphics, check for product version updates

		
		int iGraphicsCount = 0;
		// the updater's own updates come first; -nounknown leaves them out
		if(g_bNoUnknown == false)
		{
			// Searches for updater entries that match the running updater's version and language;
			// any matches appear in WebContentHandler's patch count.
			XMLparser.ParseWebFile(fileLoc, "WebUpdate",
				FileContentHandler.getWebupdateVersion(), FileContentHandler.getProductLanguage());
		}
		int iPatchCount    = WebContentHandler.getPatchCount();
	   if (iPatchCount <= 0)
      {
			// find out if the version is unknown or known
			if(g_bNoUnknown == false)
         {
            // When isCurVerOnsys is false after that parse, the search is repeated with the
            // version "unknown".
            if( WebContentHandler.isCurVerOnsys() == false )
            {
               // Okay, Product version unknown, check for updates anyway.
               XMLparser.ParseWebFile(fileLoc, "WebUpdate",
                  "unknown", FileContentHandler.getProductLanguage());
               iPatchCount = WebContentHandler.getPatchCount();
            }
            // reset boolean
            WebContentHandler.ResetCurVerOnSys();
         }
		}

      // Finding an updater patch takes priority: product and graphics checks are skipped and the
      // install starts at once.
      if( (iPatchCount > 0) && (g_bNoUnknown == false) )
      {
         g_bUpdateUpdater = true;
			System.out.println("There are updates to the updater");
		}
      else
      {
         g_bUpdateUpdater = false;
		   System.out.println("There are no updates to the updater");
      }

      if( g_bUpdateUpdater == false )
      {
         // Graphics are checked before product patches, and each check parses the update XML
         // again.
         iGraphicsCount = CheckForGraphics(fileLoc);
         iPatchCount = CheckForProduct(fileLoc);

         // When nothing is found, the cancel button becomes Exit and both bars are filled; with
         // -ae the dialog's exit handler is called.
         if( (iPatchCount <= 0) && (iGraphicsCount <= 0) )
         {
           // print no products to the screen
            webUpdateDlg.setCancelName("Exit");

				webUpdateDlg.setMainMessage1("You have the current version.");
				webUpdateDlg.setMainMessage2("");
            webUpdateDlg.setPosFileProgress(PROGRESS_BAR_MAX);
				webUpdateDlg.setPosTotalProgress(PROGRESS_BAR_MAX);

				if(g_bAutoExit)
				{
					webUpdateDlg.OnExitBttn();
				}
         }
      }

	   if ( (iPatchCount > 0) || (iGraphicsCount > 0) )
      {
		   // patches available, so show them.
		   webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX); //progress bar end

		   // --download product "Notes" files
		   DownloadProductNotes();
		   // All notes are appended to details.txt before the buttons appear, so Details has
		   // content to show.
		   DownloadGraphicsNotes();

		   // Show Details Button
		   webUpdateDlg.showDetailsBtn(true);

		   // Show Install Button
		   webUpdateDlg.showInstallBtn(true);

		   // Show Cancel Button
		   webUpdateDlg.showCancelBtn(true);

		   // With -ai or an updater update, the install handler runs at once; otherwise the dialog
		   // switches to its list view on the event thread and waits for Install.
		   if (g_bAutoInstall || g_bUpdateUpdater)
         {
            webUpdateDlg.OnInstallBttn();
			}
         else
         {
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ChangeDisplay();
               	webUpdateDlg.setMainMessage1("An update has been found.  Press Details for more information.");
						webUpdateDlg.setMainMessage2("Press Install to begin update.");
						webUpdateDlg.validate();
					}
				});
			}
		}  // iPatchCount
   } // ParseUpdateFile


	/**
	 * Parses graphics entries for the product version and retries with "unknown" when none match
	 * and isCurVerOnsys is false, then offers each entry to the dialog's list.
	 */
	private static int CheckForGraphics( String fileLoc )
	{
		// Look for Graphics
		XMLparser.ParseWebFile(fileLoc, "graphics",
				FileContentHandler.getProductVersion(), FileContentHandler.getProductLanguage());

		// do we have a known version?
		int iPatchCount = WebContentHandler.getGraphicsCount();
		if (iPatchCount <= 0)
      {
			System.out.println("There are no known updates to the product");

			// find out if the version is unknown or known
            if( WebContentHandler.isCurVerOnsys() == false )
            {
               // Okay, Product version unknown, check for updates anyway.
               XMLparser.ParseWebFile(fileLoc, "graphics",
                  "unknown", FileContentHandler.getProductLanguage());
               iPatchCount = WebContentHandler.getGraphicsCount();
            }
      }


		for(int j=0; j < WebContentHandler.getGraphicsCount(); j++)
      {
			graphicsDS = WebContentHandler.getGraphicsData(j);

			// When PutGraphicsOnList returns false, the same index is tried again.
			if(webUpdateDlg.PutGraphicsOnList(graphicsDS.patchVersion) != true)
			{
				j--;
			}
		}

		return WebContentHandler.getGraphicsCount();

	}

	/**
	 * Like CheckForGraphics but for product patches; it resets the current-version flag on every
	 * path before it returns the count.
	 */
	private static int CheckForProduct( String fileLoc )
	{
		// Look for Product Updates.
		XMLparser.ParseWebFile(fileLoc, FileContentHandler.getProductName(),
			FileContentHandler.getProductVersion(), FileContentHandler.getProductLanguage());

		int iPatchCount = WebContentHandler.getPatchCount();
	   if (iPatchCount <= 0)
      {
			// find out if the version is unknown or known
         if( WebContentHandler.isCurVerOnsys() == false )
         {
            // Okay, Product version unknown, check for updates anyway.
			   XMLparser.ParseWebFile(fileLoc, FileContentHandler.getProductName(),
				   "unknown", FileContentHandler.getProductLanguage());
			   iPatchCount = WebContentHandler.getPatchCount();
		   }
      }
      WebContentHandler.ResetCurVerOnSys();
		return iPatchCount;

	}

	/**
	 * Walks every release, not only the counted patches, and downloads each entry's notes into
	 * details.txt.
	 */
	private static void DownloadProductNotes() throws IOException
	{
		int iTotalRelease = WebContentHandler.getTotalRelease();
		int iNotesCount;
		double notesPercent;

		for(int j = 0; j < iTotalRelease; j++)
		{
			patchDS = WebContentHandler.getPatchData(j);
			if(patchDS.patchNotes != "")
			{
				iNotesCount = WebContentHandler.getNotesCount();
				// Places this stage after the 60% mark, e.g. j = 0 with 2 notes gives 60 + (1 *
				// 0.4) * 100 / 2 = 80.
				notesPercent = 60 + (((j+1)*0.4)*100 / iNotesCount);

				// start progress bar at end of patch file download
				webUpdateDlg.OnThreadProgressInit("Downloading Notes...", notesPercent);

				DownloadFile("Downloading Details...", serverDS.strServerUrl, patchDS.patchNotes, true);

				webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX); //progress bar end
			}
		}
	}

	private static void DownloadGraphicsNotes() throws IOException
	{
		// ComputeGraphicsUpdates runs before the loop reads the graphics count and entries.
		WebContentHandler.ComputeGraphicsUpdates();
		int iNotesCount;
		double notesPercent;

		for(int j = 0; j < WebContentHandler.getGraphicsCount(); j++)
		{
			graphicsDS = WebContentHandler.getGraphicsData(j);

			if(graphicsDS.patchNotes != "")
			{
				iNotesCount = WebContentHandler.getGraphicsNotesCount();
				notesPercent = 60 + (((j+1)*0.4) * 100 / iNotesCount);

				// start progress bar at end of patch file download
				webUpdateDlg.OnThreadProgressInit("Downloading Notes...", notesPercent);

				DownloadFile("Downloading Details...", serverDS.strServerUrl, graphicsDS.patchNotes, true);

				// progress bar end
				webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX);
			}
		}
	}

	/**
	 * Switches the dialog from the progress view to the update list; ParseUpdateFile calls it on
	 * the event thread.
	 */
	private static void ChangeDisplay()
	{
		webUpdateDlg.removeAddProgress(true);
		webUpdateDlg.removeAddList(false);
	}



	/**
	 * Opens tempDir/details.txt in a platform viewer: open on Mac, gedit on Linux, notepad
	 * otherwise. Any launch failure is ignored.
	 */
	public static void StartDetails()
	{
		try
		{
			Runtime rt = Runtime.getRuntime();
			String fileLoc = tempDir.concat("details.txt");

			if(MAC == true)
			{
				String[] callAndArgs = { "open", fileLoc };
				Process proc = rt.exec(callAndArgs);
				proc = rt.exec("wait");
				proc.waitFor();
			}
			else if(LINUX == true)
			{
				String[] cmd = new String[2];
				cmd[0] = "gedit";
				cmd[1] = fileLoc;

				rt.exec(cmd);

			}
			else
			{
				//For Windows
				String[] cmd = new String[2];
				cmd[0] = "notepad.exe";
				cmd[1] = fileLoc;

				rt.exec(cmd);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Downloads and installs all graphics first, then all product patches, each download followed
	 * right away by its install, and exits the JVM after the last. An exception skips the
	 * remaining packages and the exit.
	 */
	public static void StartInstall()
	{
		try
		{
			if(WebContentHandler.getGraphicsCount() > 0)
			{

				for(int j=0; j < WebContentHandler.getGraphicsCount(); j++)
         {
					// graphicsDS has to be set here because InstallFile reads it for its message.
					graphicsDS = WebContentHandler.getGraphicsData(j);
					DownloadPatchFile("Downloading...".concat(graphicsDS.patchDesc), serverDS.strServerUrl, graphicsDS.patchFile, graphicsDS.patchSize);
					InstallFile(graphicsDS.patchFile, graphicsDS.exeName, true);
				}
			}

			if(WebContentHandler.getPatchCount() > 0)
			{
          

				for(int j=0; j < WebContentHandler.getPatchCount(); j++)
         {
					patchDS = WebContentHandler.getPatchData(j);
					DownloadPatchFile("Downloading...".concat(patchDS.patchDesc), serverDS.strServerUrl, patchDS.patchFile, patchDS.patchSize);
					InstallFile(patchDS.patchFile, patchDS.exeName, false);
				}
			}

			System.exit(0);
		}
		catch(Exception e){
			System.out.println("error in StartInstall");
		}

	}

	/**
	 * Unpacks or runs the downloaded package, waits for exeName to appear in tempDir, then on Mac
	 * or Linux launches it.
	 */
	private final static void InstallFile(String patchName, String exeName, boolean graphics)
	{
		int pc = WebContentHandler.getPatchCount() + WebContentHandler.getGraphicsCount();
		double percentStage = (STAGE_INSTALL_PATCH_FILE / pc);

		webUpdateDlg.OnThreadProgressInit("Launching Install Application...", percentStage);
		try
		{
			System.out.println("in InstallFile");

			if(graphics == true)
			{
				webUpdateDlg.setMainMessage1("Installing: ".concat(graphicsDS.patchDesc));
			}
			else
			{
				webUpdateDlg.setMainMessage1("Installing: ".concat(patchDS.patchDesc));
			}
			webUpdateDlg.setMainMessage2("");

			Runtime rt = Runtime.getRuntime();
			Process proc;
			String fileLoc = tempDir.concat(patchName);

			// Mac opens the package with open and waits; Linux unzips it into tempDir, overwriting
			// files, and waits; other systems run the package without waiting.
			if(MAC == true)
			{
				String[] callAndArgs = { "open", fileLoc };
				Process proc1 = rt.exec(callAndArgs);
				proc1.waitFor();
			}
			else if(LINUX == true)
			{
				String[] cmd = new String[5];

				System.out.println("About to unzip: " + fileLoc);

				cmd[0] = "unzip";
				cmd[1] = "-o";
				cmd[2] = "-d";
				cmd[3] = tempDir;
				cmd[4] = fileLoc;

				Process proc1 = rt.exec(cmd);

				proc1.waitFor();

				System.out.println("unzip complete");
			}
			else
			{
				proc = rt.exec(new String[] { fileLoc });
			}

			// Let's wait for the exe to exist.
			String newExeName = tempDir.concat(exeName);
			System.out.println("Waiting for file... " + newExeName );

			File tmpFile = new File( newExeName );
			// Polls every 50 ms until the installed or extracted file exists.
			while( tmpFile.exists() == false )
			{
				sleep( 50 );
			}

			// The file exists, now launch it.
			if( MAC == true )
			{
				fileLoc = tempDir.concat(exeName);

            // The new updater is started with an absolute registry path, the packages directory,
            // and -nounknown, -ae and -noremove. With -nounknown it skips the updater search, so
            // it goes straight to product and graphics.
            if (g_bUpdateUpdater)
            {
               System.out.println("fileLoc = " + fileLoc + " -k " + g_strRegistryAddressPastIn);

            	System.out.println("address = " + g_strRegistryAddressPastIn);

					// put together exe name and args, silent mode for Auto-update always good.
					String updaterExe = fileLoc.concat("/Contents/MacOS/WebUpdate");

               // A leading dot becomes the working directory, e.g. ./webupdate.xml becomes
               // <user.dir>/webupdate.xml.
               if( g_strRegistryAddressPastIn.startsWith(".") )
               {
                  g_strRegistryAddressPastIn = System.getProperty("user.dir") + g_strRegistryAddressPastIn.substring(1);
               }

               String graphicsInstalledDir = System.getProperty("user.dir") + "/packages";

					String[] callAndArgs = { updaterExe, "-k", g_strRegistryAddressPastIn, "-s", graphicsInstalledDir, "-nounknown", "-ae", "-noremove" };
					proc = rt.exec(callAndArgs);
         	}
				else if( graphics == false )
				{
					System.out.println("fileLoc " + fileLoc );
					String appExe;

					// only the last candidate (the application stub) is launched
					String callAndArgs[] = new String[1];
					// For a fileLoc ending in /Foo.app, the substring from the last slash to
					// length - 4 is /Foo, so appExe is fileLoc/Contents/MacOS/Foo.
					appExe = fileLoc.concat("/Contents/MacOS").concat(fileLoc.substring(fileLoc.lastIndexOf("/"),(fileLoc.length()-4)));
					System.out.println("test " + appExe );
					callAndArgs[0] = appExe;
					String setupJar = fileLoc.concat("/Contents/Resources/Java/setup.jar");
					System.out.println("test1 " + setupJar );
					callAndArgs[0] = setupJar;
					String appStub = fileLoc.concat("/Contents/MacOS/").concat("JavaApplicationStub");
					System.out.println("test2 " + appStub );
					callAndArgs[0] = appStub;

					proc = rt.exec(callAndArgs);
					proc.waitFor();
					System.out.println("Process exit code is: "+ proc.exitValue());
				}
				else
				{
					String callAndArgs[] = new String[1];
					// For a fileLoc ending in /Bar.app, this builds
					// fileLoc/Contents/Resources/Bar.app/Contents/MacOS/Bar.
					String graphicsExe = fileLoc.concat("/Contents/Resources").concat(fileLoc.substring(fileLoc.lastIndexOf("/"), fileLoc.length()).concat( "/Contents/MacOS" ).concat( fileLoc.substring(fileLoc.lastIndexOf("/"), (fileLoc.length()-4) ) ));
					callAndArgs[0] = graphicsExe;
					proc = rt.exec(callAndArgs);
					proc.waitFor();
					System.out.println("Process exit code is: "+ proc.exitValue());
				}
			}
			else if(LINUX == true)
			{
				// chmod is not waited on; only the 50 ms pause separates it from running the file
				// through bash -c, which is waited on.
				String[] cmd = new String[3];
				cmd[0] = "chmod";
				cmd[1] = "777";
				cmd[2] = newExeName;

				rt.exec(cmd);

				System.out.println("Finished changing file to executable");

				// give co a little breathing room
				sleep( 50 );

				String[] cmd2 = new String[3];
				cmd2[0] = "/bin/bash";
				cmd2[1] = "-c";
				cmd2[2] = newExeName;

				proc = rt.exec(cmd2);
				proc.waitFor();

				// give co a little breathing room
				sleep( 500 );

				System.out.println("Finished launching executable");
			}


			// The install stage bar is filled on every platform.
			webUpdateDlg.StepProgressBars(PROGRESS_BAR_MAX); //progress bar end

			sleep( 500 );
		}
		catch(Exception e)
		{
			// Failures only print a stack trace and return normally, so StartInstall goes on with
			// the next package.
			e.printStackTrace();
		}
	}



}
