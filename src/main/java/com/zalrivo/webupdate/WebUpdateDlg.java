/*
 * Builds and runs the window of an update installer, with every Swing component held in static
 * fields so that other classes can drive the window through static methods. The constructor lays
 * out a message panel, a progress panel and a button panel at fixed positions. removeAddList and
 * removeAddProgress swap the progress panel with a checkbox list of patches and graphics packages
 * taken from WebContentHandler, since both occupy the same rectangle. Install removes unchecked
 * entries from WebContentHandler and then starts ThreadInstall. OnThreadProgressInit and
 * StepProgressBars share stagePercent and m_totalProgress to advance the total bar stage by stage.
 * Cancel and closing the window both end the process.
 */
package com.zalrivo.webupdate;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The frame registers itself as its own WindowListener, so that windowClosing can route a close
 * request to Cleanup.
 */
public class WebUpdateDlg extends JFrame implements WindowListener
{
   //main message
	private static JLabel mainMessage1 = new JLabel();
	private static JLabel mainMessage2 = new JLabel();
    private static long g_iTotalCur = 0;
    private static final JPanel panelMessage        = new JPanel();
    private static final JPanel panelButtons        = new JPanel();
    private static final JPanel panelProgress       = new JPanel();
    private static final JPanel panelList           = new JPanel();
    /**
     * XYLayout places each panel by absolute coordinates, and run sets its overall size to
     * 446x285.
     */
    private static final XYLayout xYLayout1  		= new XYLayout();
    private static final JButton details     		= new JButton();
    private static final JButton install     		= new JButton();
    private static final JButton cancel      		= new JButton();
    private static		 JLabel fileProgressLabel     	   = new JLabel();
    private static final JLabel totalProgressLabel   	   = new JLabel();
    private static final JProgressBar fileProgressBar      = new JProgressBar();
    private static final JProgressBar totalProgressBar     = new JProgressBar();
	/**
	 * Both bars start with the range 0 to 100, but SetFileProgressBarMax can later change the file
	 * bar's maximum.
	 */
	private static final int PROGRESS_BAR_MIN		= 0;
	private static final int PROGRESS_BAR_MAX		= 100;

    //constants for download/http connection
	public static final int DOWNLOAD_CHUNK = 40*1024; //40KB
	
	//stages
	private static double stagePercent = 0;

    private Thread webDlgThread;
    JList list;
    /**
     * model and renderer are only built by SetupList, so renderer stays null until the list has
     * been shown once.
     */
    private TestModel model;
    TestRenderer renderer;
    

    public WebUpdateDlg()
    {
        super("WebUpdate 1.02.0004");
        // Layout and display happen inside the constructor, on whichever thread constructs the
        // frame.
        run();
    }

    public void run()
	{
		//set the window location and size
		int width = 446;
		int height = 285;
		Dimension dim;

		dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen; for example, a 1024x768 screen gives the location
		// (289, 241).
		this.setLocation((dim.width - width) / 2, (dim.height - height) / 2);

		//add components to contentpane
		this.getContentPane().setLayout(xYLayout1);
		xYLayout1.setWidth(width);
		xYLayout1.setHeight(height);
		SetupMessage();
		SetupProgress();
		SetupButtons();
		
        // pack runs before setVisible, so the frame is sized from the 446x285 layout before it
        // first appears.
        this.pack();
		//setup window
		setVisible(true);
		setResizable(false);
		// Closing the window does nothing by default; windowClosing handles it instead and exits
		// through Cleanup.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);
        
        // Diagnostic output that reports whether this code is running on the event dispatch
        // thread.
        System.out.println("run: Running on the EDT: " + SwingUtilities.isEventDispatchThread());
	}

	private final void SetupMessage()
	{
		panelMessage.setLayout(new VerticalFlowLayout());
		panelMessage.setMaximumSize(new Dimension(51, 27));
     	panelMessage.setPreferredSize(new Dimension(672, 37));
		mainMessage1.setMaximumSize(new Dimension(360, 17));
		mainMessage1.setMinimumSize(new Dimension(360, 17));
		mainMessage1.setPreferredSize(new Dimension(360, 17));
		mainMessage1.setHorizontalAlignment(SwingConstants.LEFT);
		mainMessage1.setHorizontalTextPosition(SwingConstants.LEFT);
		mainMessage1.setText("Reading Product Information...");
		mainMessage1.setVerticalAlignment(SwingConstants.TOP);
		mainMessage1.setVerticalTextPosition(SwingConstants.TOP);
		mainMessage2.setText("");

		panelMessage.add(mainMessage1, null);
		panelMessage.add(mainMessage2, null);
		// The same rectangle is used again when removeAddProgress and removeAddList re-add this
		// panel.
		this.getContentPane().add(panelMessage,   new XYConstraints(13, 16, 422, 47));
	}

	private final void SetupProgress()
	{
		panelProgress.setLayout(new XYLayout());
		panelProgress.setBorder(BorderFactory.createLineBorder(Color.black));

		fileProgressLabel.setText("File Progress");
        totalProgressLabel.setText("Total Progress");
		fileProgressBar.setMaximum(PROGRESS_BAR_MAX);
		totalProgressBar.setMaximum(PROGRESS_BAR_MAX);

		panelProgress.add(fileProgressLabel,     new XYConstraints(26, 17, 299, 15));
		panelProgress.add(fileProgressBar,     new XYConstraints(26, 43, 336, 15));
		panelProgress.add(totalProgressBar,    new XYConstraints(27, 111, 337, 15));
		panelProgress.add(totalProgressLabel,    new XYConstraints(26, 78, 299, 18));

		// The list panel in SetupList uses this same rectangle, so only one of the two panels
		// should be in the content pane at a time.
		this.getContentPane().add(panelProgress,   new XYConstraints(19, 69, 406, 149));
	}


	private final void SetupButtons()
	{
		panelButtons.setLayout(new FlowLayout());

		// Details and Install start disabled. Callers turn them on through showDetailsBtn and
		// showInstallBtn.
		details.setEnabled(false);
		details.setRequestFocusEnabled(false);
		details.setText("Details");
		details.addActionListener(new ActionListener()
			       {
				      public void actionPerformed(ActionEvent e)
				      {
				         details_actionPerformed(e);
				      }
				   });
		install.setEnabled(false);
		install.setText("Install");
		install.addActionListener(new ActionListener()
			      {
				     public void actionPerformed(ActionEvent e)
				     {
				        install_actionPerformed(e);
				     }
				  });
		cancel.setEnabled(true);
		cancel.setText("Cancel");
		cancel.addActionListener(new ActionListener()
			     {
				    public void actionPerformed(ActionEvent e)
				    {
				       cancel_actionPerformed(e);
				    }
				 });

		panelButtons.add(details, null);
      	panelButtons.add(install, null);
		panelButtons.add(cancel, null);

		this.getContentPane().add(panelButtons,  new XYConstraints(18, 229, 409, 40));
	}
    
    /**
     * Patches are listed first and graphics packages after them, so list index i matches checkbox
     * i in the renderer and the order OnInstallBttn walks.
     */
    private final void SetupList()
    {
    	ArrayList values = new ArrayList();
    	DataStructurePatch patchDS;
    	
    	//Add patches to the list
        for (int j = 0; j < WebContentHandler.getPatchCount(); j++)
        {
           patchDS = WebContentHandler.getPatchData(j);
           values.add(PatchListEntry(patchDS));
        }
        
        //Add graphics packages to the list
        DataStructureGraphics graphicsDS;
        for (int j = 0; j < WebContentHandler.getGraphicsCount(); j++)
        {
           graphicsDS = WebContentHandler.getGraphicsData(j);
           // A graphics entry reads as its version followed by its size, for example "x (1.5KB)".
           values.add(graphicsDS.patchVersion +" (" +FormatUpdateSize(graphicsDS.patchSize) +")");
        }
	
        model = new TestModel(values);
        renderer = new TestRenderer(values);

        list = new JList(model);
        list.setCellRenderer(renderer);
        list.setVisibleRowCount(7);
        Dimension dim = new Dimension(400,100);
        list.setPreferredSize(dim);
        list.setMinimumSize(dim);
        list.setMaximumSize(dim);
        //toggle the check box of the clicked entry
        list.addMouseListener(new MouseAdapter()
		{
            public void mouseClicked(MouseEvent e)
            {
                int i = list.locationToIndex(e.getPoint());
                // locationToIndex returns -1 when the list is empty. The upper bound is checked
                // against the live counts in WebContentHandler.
                if (i != -1 && i < WebContentHandler.getGraphicsCount() + WebContentHandler.getPatchCount())
                {
                    // A click toggles the renderer's checkbox rather than the JList selection, and
                    // the list is repainted so that the new check state is drawn.
                    JCheckBox box = renderer.getBox(i);
                    boolean val = box.isSelected();
                    box.setSelected(!val);
                    list.repaint();
                }
            }
		});

        JScrollPane sp = new JScrollPane(list );
        panelList.add(sp);
        this.getContentPane().add(panelList,  new XYConstraints(19, 69, 406, 149));
    }

    /**
     * Returns false, and removes the entry from WebContentHandler, when a file named
     * downloadGraphic plus ".iwp" exists in the graphics directory, compared without regard to
     * case. For example, "abc" matches "ABC.iwp". The directory is "./packages" when no graphics
     * directory was passed in.
     */
    public final static boolean PutGraphicsOnList(String downloadGraphic)
	{
	    boolean eligibleUpdate = true;
		File fileDir;
		String[] fileName;
	    String addExtention = downloadGraphic.concat(".iwp");

		try
		{
		    //check if graphic is already installed
            if (WebUpdate.g_strGraphicsDirPastIn.equalsIgnoreCase(""))
                fileDir = new File("./packages"); //default download directory for packages
            else
	    	    fileDir = new File(WebUpdate.g_strGraphicsDirPastIn);
	
            // If the path is not a directory, nothing is checked and the graphic stays eligible.
            if (fileDir.isDirectory())
            {
                //get a list of iwp files in directory
                fileName = fileDir.list(new IwpFileFilter());

                for (int i = 0; i < fileName.length; i++)
                {
                    if (fileName[i].equalsIgnoreCase(addExtention))
                    {
                        eligibleUpdate = false;
                        //remove the list item so we don't have to report it
                        WebContentHandler.RemoveDataFromList(downloadGraphic);
                    }
                }
            }
		}
		catch (Exception e)
		{
		    // Any failure while scanning leaves the graphic eligible, so an error does not hide an
		    // update.
		    eligibleUpdate = true;
		}

		return eligibleUpdate;
	}


    //status update functions
	//----------------------------------------------------
	//----------------------------------------------------
	public final void removeAddProgress(boolean remove)
	{
        // With remove true, this takes out the message, progress and button panels. With remove
        // false, it re-adds them at the same constraints that run used.
        System.out.println("removeAddProgress: Running on the EDT: " + SwingUtilities.isEventDispatchThread());
        if (remove)
		{
			getContentPane().remove(panelMessage);			
			getContentPane().remove(panelProgress);			
			getContentPane().remove(panelButtons);			
		}
		else
		{
			getContentPane().add(panelMessage,   new XYConstraints(13, 16, 422, 47));
			getContentPane().add(panelProgress,   new XYConstraints(19, 69, 406, 149));
			getContentPane().add(panelButtons,  new XYConstraints(18, 229, 409, 40));
		}
	}
    /**
     * With remove false, this adds the message panel, a freshly built list and the buttons. The
     * progress panel should already be removed, because it shares the list's rectangle.
     */
    public final void removeAddList(boolean remove)
    {
        if (remove)
        {
            // The list panel is hidden before it is removed from the content pane.
            panelList.setVisible(false);
            getContentPane().remove(panelList);
            getContentPane().remove(panelMessage);			
            getContentPane().remove(panelButtons);			
        }
        else
        {
			getContentPane().add(panelMessage,   new XYConstraints(13, 16, 422, 47));
            SetupList();
			getContentPane().add(panelButtons,  new XYConstraints(18, 229, 409, 40));
        }
	}
	
    void cancel_actionPerformed(ActionEvent e)
    {
        Cleanup();
    }

    void install_actionPerformed(ActionEvent e)
    {
        //report the non selected updates before starting install
        int num = renderer.getNumUpdatesList();
        for (int i = 0; i < num; i++)
        {
            JCheckBox cb = renderer.getBox(i);
            if (!cb.isSelected())
                System.out.println("Remove from list: " +cb.getText());
            
                   
        }
        
        repaint();
        // The list is swapped for the progress view before the install starts, so progress is
        // visible while ThreadInstall runs.
        removeAddList(true);
        removeAddProgress(false);
        OnInstallBttn();
    }

    void details_actionPerformed(ActionEvent e)
    {
        ThreadDetails dt = new ThreadDetails();
		dt.StartThread();
    }

    private final void getSelectedUpdates()
    {
        Object[] selectedUpdates;
        selectedUpdates = list.getSelectedValues();
               
        
    }

	/**
	 * The unit is chosen by the count of decimal digits, but the value is divided by powers of
	 * 1024, with exactly one fraction digit in the default locale's format. For example, 999 gives
	 * "999Bytes", 1500 gives 1500/1024 = 1.46, shown as "1.5KB", and 2000000 gives 1.907, shown as
	 * "1.9MB". A minus sign counts as a digit.
	 */
	private static final String FormatUpdateSize(long num)
	{
		String formattedNum = Long.toString(num);
		double scaledNum=0;
		
		NumberFormat nf = NumberFormat.getInstance();
		
		nf.setMaximumFractionDigits(1);
		nf.setMinimumFractionDigits(1);

		//megabytes
		if (formattedNum.length() > 6)
		{
			scaledNum = ((double)num/(1024*1024));
			formattedNum = nf.format(scaledNum) + "MB";
		}
		//kilobytes
		else if (formattedNum.length() > 3)
		{
			scaledNum = ((double)num/(1024));			
			formattedNum = nf.format(scaledNum)+"KB";
		}
		//bytes
		else
		{
			formattedNum = formattedNum +"Bytes";
		}

		return formattedNum;
	}

	//a product patch's text in the list; RemoveDataFromList finds the patch by it
	public static final String PatchListEntry(DataStructurePatch patchDS)
	{
		// Every patch uses the same product name, so patch entries differ only in their size text,
		// for example "Product (1.5KB)".
		return FileContentHandler.getProductName() +" (" +FormatUpdateSize(patchDS.patchSize) +")";
	}
	
	public static final void OnThreadProgressInit(String strMsg, double stgPercent)
	{
		// The log line is the message prefixed with a new line and "Process Started: ".
		WriteToLogFile(strMsg,  "\r\nProcess Started: ");
		
		mainMessage1.setText(strMsg);
		stagePercent = stgPercent;
		// The current total value becomes the base for this stage, and each later step adds the
		// file position scaled by stagePercent.
		m_totalProgress = totalProgressBar.getValue();
        // Resets the file bar to 0 and the total bar to the stage's base.
        StepProgressBars(PROGRESS_BAR_MIN);
	}
    
    static double m_totalProgress = 0.0;
    
	public static final void StepProgressBars(int iPosIndividual)
	{
        System.out.println("StepProgressBars: Running on the EDT: " + SwingUtilities.isEventDispatchThread());
		fileProgressBar.setValue(iPosIndividual);
        // For example, a base of 40 with stagePercent 0.3 and a file position of 50 gives 40 + 15
        // = 55. The cast truncates, so 55.9 would show as 55.
        double totalProgress = m_totalProgress + (iPosIndividual * stagePercent);
		totalProgressBar.setValue((int)totalProgress);
	}
	
	/**
	 * The total formula still multiplies the raw file position by stagePercent, whatever the
	 * maximum is.
	 */
	public static final void SetFileProgressBarMax(int max)
	{
		fileProgressBar.setMaximum(max);
	}

	/**
	 * Only the file bar moves here; the total bar is not updated, unlike in StepProgressBars.
	 */
	public static final void SetProgressBarPercent(int iPercent)
	{
		fileProgressBar.setValue(iPercent);	
	}
	
	//logfile functions
	private static FileWriter logFile = null;

	/**
	 * Opens the log in append mode on first use, at tempDir joined directly with "webupdate.log",
	 * and flushes after every write. An IOException is ignored, and if opening failed, logFile
	 * stays null so the next call tries again.
	 */
	public static final void WriteToLogFile(String strLogLine, String strPrefix)
	{
		try
		{
			if (logFile == null)
				logFile = new FileWriter(WebUpdate.tempDir.concat("webupdate.log"), true);
			logFile.write(strPrefix + strLogLine);
			logFile.flush();
		}
		catch (IOException e)
		{
		}
	}
	
	public static final void WriteToLogFile(int iLogLine, String strPrefix)
	{
		// Logs an int by converting it to its decimal text.
		WriteToLogFile(Integer.toString(iLogLine), strPrefix);
	}
	
	public static final void CloseLogFile()
	{
		try
		{
			if (logFile != null)
				logFile.close();
		}
		catch (IOException e)
		{
		}
		// Cleared even when close fails, so the next write reopens the file in append mode.
		logFile = null;
	}

	
	//button functions
	public final void OnInstallBttn()
	{
		System.out.println("install pressed");

        //remove the non selected updates from the list before starting install
        int listCount = WebContentHandler.getGraphicsCount() + WebContentHandler.getPatchCount();
        // The bound is computed once before the loop, and indices follow the patches-then-graphics
        // order built in SetupList.
        for (int i = 0; i < listCount; i++)
        {
            // If the list was never built, no entries are removed and every update is installed.
            if (renderer != null)
            {
                JCheckBox checkBox = renderer.getBox(i);
                if (!checkBox.isSelected())
                {
                    // Removal goes by the checkbox text, which for patches is the PatchListEntry
                    // text.
                    WebContentHandler.RemoveDataFromList(checkBox.getText());
                }
            }
        }
        
		// Install is disabled before the worker starts, so a second click cannot start another
		// install.
		install.setEnabled(false);
        ThreadInstall it = new ThreadInstall();
		it.StartThread();
	}
	
	
	public static final void OnRetryBttn()
	{
		// Retry currently ends the process, the same as Exit.
		Cleanup();
	}
	
	public static final void OnExitBttn()
	{
		Cleanup();
	}	
	
	public static final void setCancelName(String text)
	{
		// Only the label changes; a click still goes to cancel_actionPerformed and exits.
		cancel.setText(text);
	}
	
	public static final int getPosTotalProgress()
	{
		return totalProgressBar.getValue();
	}
	
	public static final void setPosTotalProgress(int pos)
	{
		totalProgressBar.setValue(pos);
	}

	public static final int getPosFileProgress()
	{
		return fileProgressBar.getValue();
	}
	
	public static final void setPosFileProgress(int pos)
	{
		fileProgressBar.setValue(pos);
	}

	public static final void setMainMessage1(String message)
	{
		mainMessage1.setText(message);
	}

	public static final void setMainMessage2(String message)
	{
		mainMessage2.setText(message);
	}
	
	/**
	 * These "show" methods only enable or disable the buttons; visibility is unchanged.
	 */
	public static final void showInstallBtn(boolean enable)
	{
		install.setEnabled(enable);
	}

	public static final void showCancelBtn(boolean enable)
	{
		cancel.setEnabled(enable);
	}

	public static final void showDetailsBtn(boolean enable)
	{
		details.setEnabled(enable);
	}
	
	
	public void windowClosing(WindowEvent e)
	{
		// Cleanup never returns, so the return statement is not reached.
		Cleanup();
		return;
	}


	/**
	 * The remaining window events need no handling.
	 */
	public void windowOpened(WindowEvent e)
	{}
	
	public void windowClosed(WindowEvent e)
	{}	
	
	public void windowIconified(WindowEvent e)
	{}		

	public void windowDeiconified(WindowEvent e)
	{}
	
	public void windowActivated(WindowEvent e)
	{}	
   
	public void windowDeactivated(WindowEvent e)
	{}	
	
	private static final void Cleanup()
	{
		// Ends the JVM with status 0. Log writes were already flushed one by one, so their content
		// is on disk.
		System.exit(0);
	}
}
