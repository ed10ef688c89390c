/*
 * Builds and runs the main window of the fiber MOS assignment tool as a single JPanel instance
 * that creates the time, selection, query, block and catalog models, the sky, tree, query, sources
 * and blocks views, and the controllers that link them. The constructor wires models to views as
 * change listeners and places the views in a docking root window. Menu actions route loading,
 * saving, plan generation, printing, screenshots, layout persistence and block editing to the
 * models and controller. main first prepares the user's home directories and merges default, user
 * and optional remote properties, then builds the window on the Swing event thread.
 */
package es.renrinia.megara.fmat.gui;

import es.renrinia.megara.fmat.catalog.BlockTableModel;
import es.renrinia.megara.fmat.catalog.MegaraCatalogTableModel;
import es.renrinia.megara.fmat.catalog.MegaraCatalogTablePane;
import es.renrinia.megara.fmat.catalog.SourceCatalog;
import es.renrinia.megara.fmat.conf.PropertiesModel;
import es.renrinia.megara.fmat.gui.mvc.BlockSelectionModel;
import es.renrinia.megara.fmat.gui.mvc.SourceSelectionModel;
import es.renrinia.megara.fmat.gui.mvc.TimeSelectionModel;
import es.renrinia.megara.fmat.gui.projection.GnomonicProjection;
import es.renrinia.megara.fmat.gui.projection.HammerProjection;
import es.renrinia.megara.fmat.gui.projection.LambertCylindricalProjection;
import es.renrinia.megara.fmat.gui.projection.MollweideProjection;
import es.renrinia.megara.fmat.gui.projection.OrthographicProjection;
import es.renrinia.megara.fmat.gui.projection.SkyProjection;
import es.renrinia.megara.fmat.gui.projection.SkyProjections;
import es.renrinia.megara.fmat.gui.time.LongTermSchedulePanel;
import es.renrinia.megara.fmat.gui.time.LongTermScheduleSliderPane;
import es.renrinia.megara.fmat.gui.tree.TreePane;
import es.renrinia.megara.fmat.math.Attitude;
import es.renrinia.megara.fmat.math.CoordinateFrame;
import es.renrinia.megara.fmat.math.SatelliteAttitude;
import es.renrinia.megara.fmat.model.BlocksModel;
import es.renrinia.megara.fmat.model.QueryModel;
import es.renrinia.megara.fmat.schedule.MegaraBlock;
import es.renrinia.megara.fmat.util.FileUtils;
import es.renrinia.megara.fmat.util.PrintableComponent;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobSheets;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeNode;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.View;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.SlimFlatDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.PropertyConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main graphics user interface
 */
public class FmatGui extends JPanel {

	// Used for generate LOGGER info and error messages
	private static final Logger LOGGER = LoggerFactory.getLogger(FmatGui.class);


	// Name for User Catalog
	private static String USER_CATALOG_NAME = "User Catalog";
	/**
	 * getImplementationVersion reads the jar manifest and returns null when no version is
	 * recorded, in which case the title ends in "null"; clear() resets the frame title to this
	 * value.
	 */
	private static String TITLE_APP = "MEGARA Fiber MOS Assignment Tool (FMAT) version "
            + FmatGui.class.getPackage().getImplementationVersion();
	/**
	 * Applied once in the constructor to the projection held by the sky pane; projections later
	 * picked from the View menu are new instances and keep whatever scale they start with.
	 */
	private static final double INITIALSCALE = 375.0;

	/**
	 * Shared icon for nearly every dialog here and for the frame icon set in createAndShowGUI.
	 */
	private static ImageIcon megaraIconImage = PropertiesModel.getMegaraIconImage();
	
    /**
     * Stays null when the static block below cannot read the image, and main then skips the splash
     * window.
     */
    private static Image megaraImage = null;
    
	/**
	 * Path of the serialized docking layout, used by setLayout on first run, by the Save Layout
	 * menu item and by restoreLayout.
	 */
	private static String LAYOUT = FileUtils.getLayoutPath();

	static {
        try {
            megaraImage = ImageIO.read(FmatGui.class.getResourceAsStream("/es/renrinia/megara/fmat/images/megara.png"));
        } catch (IOException e) {
            LOGGER.error("No icon image");
        }
    }

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by getInstance(JFrame); getInstance() and getSkyPane() read it, so both need the
	 * window to exist first.
	 */
	private static FmatGui instance;

	private final JFrame frame;

	private JMenuBar menuBar;
	
	/**
	 * Holds the five views under the keys 1 to 5, and the root window built from it uses those
	 * keys to identify views when a layout is written or read back.
	 */
	private final ViewMap viewMap = new ViewMap();
	
	/**
	 * Starts at the user's home, is replaced by the stored path when one exists, moves to the
	 * directory of every approved file chooser, and is written back by quit.
	 */
	private String fileChooserLocation;

	private final GuiDialogHandler dialog;

    private final AdjustableSkyPane skyView;

	// Sky panel (sky view)
	private final FmatSkyPane skyPane;

	// Time panel
	private final LongTermSchedulePanel timePanel;

	// Block panel
	private final BlockTablePane blockPanel;
	
	// Time slider
	private final LongTermScheduleSliderPane timeSlider;

	// Sky regions panel
	private final TreePane treePane;

	// Query panel
	private final QueryPanel queryPanel;

	private final MegaraCatalogTablePane sourcePanel;

	// Time selection model
	private final TimeSelectionModel timeSelectionModel;

	// Query model
	private final QueryModel queryModel;

	// Sky manager
	private final SkyManager skyController;

	// SourceCatalog to store sources coming from a MEGARA file
	private final SourceCatalog catalog;

	// Table model
	private final BlockTableModel blockTableModel;

	// Source selection model
	private final SourceSelectionModel sourceSelectionModel;

	// Block selection model
	private final BlockSelectionModel blockSelectionModel;

	// MEGARA controller
	private final MegaraController megaraController;

	// Megaracatalogtable model
	private final MegaraCatalogTableModel megaraTableModel;

	// Blocks model
	private final BlocksModel blockModel;

	private final RootWindow rootWindow;

	/**
	 * Incremented after each addView, so the views get keys 1 sky, 2 tree, 3 query, 4 sources and
	 * 5 blocks; saved layout files refer to these keys.
	 */
	private int viewIndex = 1;

	private static View skyPanelView;

	private static View treePanelView;

	private final View queryView;

	private final View blockView;

	private final View sourcesView;

	/**
	 * Built by initPrinting and passed both to the print dialog and to the print call, so what the
	 * user selects in the dialog is what gets printed and stays in the set for the next print.
	 */
	private PrintRequestAttributeSet printAttributes;
	
	/**
	 * Taken from the properties at startup and only used to preselect the projection menu entry;
	 * choosing another projection in the menu changes the sky pane but not this field.
	 */
	private final SkyProjection currentProjection;

	/**
	 * Returns null until getInstance(JFrame) has run once.
	 */
	public static FmatGui getInstance() {
		return instance;
	}

	/**
	 * Lazily creates the single instance on the first call; on later calls the frame argument is
	 * ignored and the first frame is kept.
	 */
	public static FmatGui getInstance(JFrame frame) {
		if (instance == null) {
			instance = new FmatGui(frame);
		}
		return instance;
	}

	/**
	 * The order of steps matters: models are created before the views that take them, views are
	 * registered before nodeStructureChanged pushes the initial tree, the sky pane's frame is set
	 * before the Frame menu reads it, and setLayout runs last to put the root window into the
	 * frame.
	 */
	private FmatGui(JFrame frame) {

		this.frame = frame;

		this.dialog = new GuiDialogHandler(this);

		this.fileChooserLocation = FileUtils.home;

		this.megaraTableModel = new MegaraCatalogTableModel();
		
		this.blockSelectionModel = new BlockSelectionModel();

		// The default epoch from the properties is the starting time for the selection model, and
		// the same time is handed to the sky manager and the sky pane.
		this.timeSelectionModel = new TimeSelectionModel(PropertiesModel.getInstance().getDefaultEpoch());
		
		this.blockModel = BlocksModel.getInstance();

		// Init the source catalog
		this.catalog = new SourceCatalog(FmatGui.USER_CATALOG_NAME, this.blockModel);

		this.sourceSelectionModel = new SourceSelectionModel();

		// The query model is a shared instance bound to this catalog and later listens to it, so
		// catalog changes reach the views through it.
		this.queryModel = QueryModel.getInstance(this.catalog);

		// The controller is initialized with an empty catalog
		this.megaraController = new MegaraController(this.queryModel, this.blockModel, this.catalog);

		this.blockTableModel = new BlockTableModel(blockModel);

		// Sky controller
		this.skyController = new SkyManager(this.timeSelectionModel.getTime());
        // The catalog is registered in the sky manager under its current name.
        this.skyController.addCatalog(this.catalog, this.catalog.getName());

		// Manager for the skyprojections
		SkyProjections projections = new SkyProjections();

		// The default projection is taken from the properties
		this.currentProjection = projections.get(PropertiesModel.getInstance().getDefaultProjection());

		// Query panel
		this.queryPanel = new QueryPanel(this.queryModel);

		// Sky panel (sky view)
		this.skyPane = new FmatSkyPane(timeSelectionModel.getTime(), this.currentProjection,
                this.sourceSelectionModel, this.blockSelectionModel,
                 this.queryModel, this.blockModel, this.megaraController);
		
		// We select the default frame
		this.skyPane.setCoordinateFrame(PropertiesModel.getInstance().getDefaultCoordinateFrame());
		
		// Wrapping of skypane
		this.skyView = new AdjustableSkyPane(this.skyPane);
		
		// Tree panel
		this.treePane = new TreePane(this.skyController);
		
        this.blockPanel = new BlockTablePane(this.blockTableModel, this.blockSelectionModel, this.blockModel, this.megaraController);
        
		// Time paner
		this.timePanel = new LongTermSchedulePanel();
        this.timePanel.setLayout(new BoxLayout(timePanel, BoxLayout.Y_AXIS));

		SplashWindow.setProgressValue(10);
		SplashWindow.setProgressMessage("Starting");

		// Time slider
		SplashWindow.setProgressValue(20);
		SplashWindow.setProgressMessage("Initializing time panel");

		this.timeSlider = new LongTermScheduleSliderPane(this.timePanel,
				this.timeSelectionModel);
		// Only the 15 pixel height has an effect here, because the panel has not been laid out yet
		// and getWidth() returns 0.
		this.timeSlider.setPreferredSize(new Dimension(getWidth(), 15));
		this.timePanel.add(this.timeSlider);

        this.timePanel.validate();
		SplashWindow.setProgressValue(30);
		SplashWindow.setProgressMessage("Initializing sky panel");

		this.sourcePanel = new MegaraCatalogTablePane(this.megaraTableModel,
                this.sourceSelectionModel, this.megaraController, this.queryModel);

		// Creates a root window using the given view map.
		this.rootWindow = DockingUtil.createHeavyweightSupportedRootWindow(viewMap, true);

		SplashWindow.setProgressValue(40);
		SplashWindow.setProgressMessage("Initializing projections");

		// Open the sky view with the current projection
		this.skyPane.setProjection(this.currentProjection);

		// We set the initial scale
		this.skyPane.getProjection().setScale(FmatGui.INITIALSCALE);

		// Defining the panel views
		skyPanelView = new View("Sky Panel", null, this.skyView);
		// Each view gets the next key, so changing the order of these blocks changes which panel a
		// saved layout places where.
		viewMap.addView(this.viewIndex++, skyPanelView);

		treePanelView = new View("Tree view", null, treePane);
		viewMap.addView(this.viewIndex++, treePanelView);
		
		queryView = new View("Query", null, queryPanel);
		viewMap.addView(this.viewIndex++, queryView);

		sourcesView = new View("Sources", null, sourcePanel);
		viewMap.addView(this.viewIndex++, sourcesView);

		blockView = new View("Blocks", null, blockPanel);
		viewMap.addView(this.viewIndex++, blockView);
		
		SplashWindow.setProgressValue(50);
		SplashWindow.setProgressMessage("Wiring elements");


		// Wiring model elements
		
		// The time panel observes and is observers by the corresponding model
		this.timeSelectionModel.addChangeListener(this.timeSlider);

		// The sky controller tracks also changes on time
		this.timeSelectionModel.addChangeListener(this.skyController);

		// The sky pane is updated it is changed the observing time
        this.timeSelectionModel.addChangeListener(this.skyPane);

        // The sky panel is updated when changes on the query are produced
        this.queryModel.addQueryModelListener(this.skyPane);

        // Changes on queries are listening by the megara table
        this.queryModel.addQueryModelListener(this.megaraTableModel);

        // Changes on queries are catch by the BlockTableModel
        this.queryModel.addQueryModelListener(this.blockTableModel);
        
        // Catalog changes go to the query model and the block model; the query model then notifies
        // the views registered above, so a loaded catalog reaches the views without direct
        // listeners.
        this.catalog.addSourceCatalogListener(this.queryModel);
        
        this.catalog.addSourceCatalogListener(this.blockModel);

        // The controller follows source selection, next to the sky pane and the source table
        // registered below.
        this.sourceSelectionModel.addChangeListener(this.megaraController);
		
		// The Sky pane observes the changes on selected sources
        this.sourceSelectionModel.addChangeListener(this.skyPane);

        // Table model observes the source selection model
        this.sourceSelectionModel.addChangeListener(this.megaraTableModel);
				
		// Updates the sky pane whenever a block is selected
        this.blockSelectionModel.addChangeListener(this.skyPane);

        // Updates the query if the block selection model changes
        this.blockSelectionModel.addChangeListener(this.queryModel);

        this.blockModel.addBlocksListener(this.blockTableModel);

        this.blockModel.addBlocksListener(this.skyPane);
		
		// Changes in the configuration of the visible areas are
		// tracked by the sky pane
        this.skyController.addTreeModelListener(this.skyPane);

        // The sky pane observes the shared properties model, which the Tooltip option of the
        // Options menu writes to.
        PropertiesModel.getInstance().addObserver(this.skyPane);
		
		// Warn the table on the changes in model
        this.skyController.nodeStructureChanged((TreeNode) this.skyController.getRoot());

		SplashWindow.setProgressValue(60);
		SplashWindow.setProgressMessage("Creating Menus");

		// Creation of menus
		createMenus();

		createProjectionMenu();
		
		// Set the printing atributes
		initPrinting();

		// We retrieve the last directory used by the file chooser, if available
		String chooserpath = this.getFileChooserPath();

		// An empty result means the stored file has no usable line, and the home directory set
		// above is kept.
		if (!chooserpath.equals("")) {
			this.fileChooserLocation = chooserpath;
		}

		SplashWindow.setProgressValue(60);
		SplashWindow.setProgressMessage("Setting layouts");

		// Besides docking the views, this writes the default layout file when none exists yet.
		setLayout();

		// createAndShowGUI sets DO_NOTHING_ON_CLOSE, so closing the window only ends the program
		// when quit() gets a Yes; on No the window stays open.
		this.frame.addWindowListener(new WindowAdapter() {
			@Override
            public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		
	}
	
	/**
	 * Builds the whole menu bar into the menuBar field; createAndShowGUI attaches it to the frame
	 * after the constructor returns.
	 */
	private void createMenus() {

		// Menu panel
		this.menuBar = new JMenuBar();

		// File menu
		JMenu fileMenu = new JMenu("File");
		// Set the menu item
		JMenuItem item;
		// The same item variable is reused for every entry, each listener being attached right
		// after its item is added.
		fileMenu.add(item = new JMenuItem("Load"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				loadMegaraSourceCatalog();
			}
		});

		fileMenu.add(item = new JMenuItem("Save"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				saveBlocks();
			}
		});
		fileMenu.addSeparator();
		fileMenu.add(item = new JMenuItem("Generate configuration plan"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				generateConfigurationPlan();
			}
		});
		
		fileMenu.addSeparator();
		fileMenu.add(item = new JMenuItem("Print..."));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		
		fileMenu.add(item = new JMenuItem("Take Sky panel screenshot"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				takeSkyPaneScreenShot();
			}
		});
		
		fileMenu.addSeparator();
		fileMenu.add(item = new JMenuItem("Save Layout"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				saveLayout(LAYOUT);
			}
		});
		fileMenu.add(item = new JMenuItem("Restore Layout"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				restoreLayout();
			}
		});
		
		fileMenu.addSeparator();
		fileMenu.add(item = new JMenuItem("Clear"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// The counts are read when the item is clicked, so the confirmation text reflects
				// the current blocks and assigned sources.
				final int nBlock = blockModel.size();
				final int nSources = blockModel.assignedSources();
				final String message = "FMAT has " + nBlock +" blocks defined, and "
						+ nSources +" assigned sources. Do you confirm clearing all of them?";
				clear(message);
			}
		});
		fileMenu.add(item = new JMenuItem("Quit"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// Same steps as quit(): the chooser directory is saved only after confirmation,
				// and then the process exits.
				if(confirmQuit("Do you really want to quit?")) {
					writeFileChooserPath(fileChooserLocation);
					System.exit(0);
				}
			}
		});
		this.menuBar.add(fileMenu);

		JMenu editMenu = new JMenu("Edit");
		editMenu.add(item = new JMenuItem("Undo"));
		item.setMnemonic(KeyEvent.VK_U);
		// Ctrl+U and Ctrl+R go straight to the controller's undo and redo.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,
				ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				megaraController.undoAction();
			}
		});
		editMenu.add(item = new JMenuItem("Redo"));
		item.setMnemonic(KeyEvent.VK_R);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
                megaraController.redoAction();
			}
		});
		this.menuBar.add(editMenu);

		JMenu viewMenu = new JMenu("View");
        viewMenu.add(createProjectionMenu());
        viewMenu.add(createFrameMenu());
		this.menuBar.add(viewMenu);

		// Block Menu
		JMenu blockMenu = new JMenu("Block");
		blockMenu.add(item = new JMenuItem("New block at center"));
		item.setMnemonic(KeyEvent.VK_B);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// A new attitude object is built from the viewport, so the new block does not hold
				// the sky pane's own instance.
				SatelliteAttitude currentAttitude = skyPane.getViewPort();
				megaraController.createNewBlock(new SatelliteAttitude(currentAttitude));
			}
		});

		blockMenu.add(item = new JMenuItem("New block at ..."));
		item.setMnemonic(KeyEvent.VK_A);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				LOGGER.info("New block at ... action");
				// askAttitute returns null when the dialog is cancelled, and that value is handed
				// to createNewBlock as it is.
				SatelliteAttitude att = askAttitute();
				megaraController.createNewBlock(att);
			}
		});

		blockMenu.add(item = new JMenuItem("Assign block"));
		item.setMnemonic(KeyEvent.VK_S);
		// Ctrl+S is bound to assigning the selected block; saving is only reachable from the File
		// menu.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				assignBlock();
			}
		});

		blockMenu.add(item = new JMenuItem("Clear block"));
		item.setMnemonic(KeyEvent.VK_L);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				clearBlock();
			}
		});
		this.menuBar.add(blockMenu);

		// Tools manu
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.add(item = new JMenuItem("Check"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// check() returns all issues as one text; an empty string means no issues were
				// found.
				String messages = blockModel.check();
				if (messages.isEmpty()) {
					JOptionPane.showMessageDialog(FmatGui.this, "No issues have been detected", "Megara Message",
						JOptionPane.INFORMATION_MESSAGE, megaraIconImage);
				} else {
					// A read-only scrolling text area keeps long issue lists inside the dialog.
					JTextArea textArea = new JTextArea(messages);
					textArea.setEditable(false);
					JScrollPane scrollPane = new JScrollPane(textArea);

					JOptionPane.showMessageDialog(FmatGui.this, scrollPane,
							"The following issues have been detected:", JOptionPane.WARNING_MESSAGE, megaraIconImage);
				}
			}
		});
		this.menuBar.add(toolsMenu);
		// Manu item for configuring the properties
		this.menuBar.add(createOptionsMenu());

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(item = new JMenuItem("Manual"));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				manual();
			}
		});

		helpMenu.add(item = new JMenuItem("About..."));
		item.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				about();
			}
		});
		this.menuBar.add(helpMenu);
	}

	/**
	 * Needs a selected block; otherwise only a warning is shown. After assignByPreference the
	 * count is read back from the block, so the message reports the result of the assignment.
	 */
	private void assignBlock() {
		final MegaraBlock block = this.blockSelectionModel.getBlock();
		if (block == null){
            JOptionPane.showMessageDialog(this,
                    "Select the block before trying to assign the sources.",
                    "Warning", JOptionPane.WARNING_MESSAGE, megaraIconImage);
		} else {
        	this.megaraController.assignByPreference(block);
			JOptionPane.showMessageDialog(this, "Block " + block.getId() +" assigned with " +
					block.getAssignedNumber() + " sources");
		}
	}

	/**
	 * An empty block is cleared without asking; a block with assigned sources needs a Yes, and a
	 * No only shows a notice and leaves the block as it is.
	 */
	private void clearBlock() {
		if (this.blockSelectionModel.getBlock() == null){
            JOptionPane.showMessageDialog(this,
                    "Select the block before trying to clear it.",
					"Warning", JOptionPane.WARNING_MESSAGE, megaraIconImage);
		} else {
			// We ask the user for confirming the removal 
			// only if the block has assigned sources
        	final MegaraBlock  block = this.blockSelectionModel.getBlock();
        	final String message = "The block  "+ block.getId() + " has " +
        			block.getAssignedNumber() + " assigned sources. Do you confirm unassigning them?";
			// Because of the short-circuit, confirm is shown only for non-empty blocks: empty
			// block clears at once, non-empty with Yes clears, non-empty with No goes to the
			// notice.
			if (!block.isEmpty() && !confirm(message)) {
				JOptionPane.showMessageDialog(this, "The patch is not empty!");
			} else {
				this.megaraController.clear(block);
			}
		}

	}
	
	/**
	 * Shows RA, Dec and PA spinners in degrees; each change converts all three to radians and
	 * stores them in att in the equatorial frame. A spinner left at 0 matches the attitude's
	 * starting 0, and for example RA 180 and Dec 30 become pi and pi/6 radians. Returns null
	 * unless OK is pressed.
	 */
	private SatelliteAttitude askAttitute() {
		
		final Attitude att = new Attitude(0.0, 0.0, 0.0);

		JLabel raLabel = new JLabel("RA(degrees)");
		JSpinner raSpinner = new JSpinner();
		// RA runs from 0 to 360 degrees in steps of 1.
		raSpinner.setModel(new SpinnerNumberModel(0.0, 0.0, 360, 1.0));

		JLabel decLabel = new JLabel("Dec (degrees)");
		JSpinner decSpinner = new JSpinner();
		// The int step widens to double, so this is still a double model, which the Double casts
		// in the listener rely on; Dec is limited to -90 to 90.
		decSpinner.setModel(new SpinnerNumberModel(0.0, -90.0, 90.0, 1));

		JLabel posLabel = new JLabel("PA (degrees)");
		JSpinner posSpinner = new JSpinner();
		// PA is limited to -180 to 180 degrees.
		posSpinner.setModel(new SpinnerNumberModel(0.0, -180.0, 180.0, 1.0));

		// One listener serves all three spinners and rereads every value, so the attitude always
		// reflects the full current set.
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				double ra = (Double) raSpinner.getValue();
				double dec = (Double) decSpinner.getValue();
				double pos = (Double) posSpinner.getValue();
				att.set(Math.toRadians(ra), Math.toRadians(dec),
						Math.toRadians(pos), CoordinateFrame.EQUATORIAL);
			}
		};

		raSpinner.addChangeListener(cl);
		decSpinner.addChangeListener(cl);
		posSpinner.addChangeListener(cl);

		JPanel newBlockPanel = new JPanel(new GridLayout(3, 2));
		newBlockPanel.add(raLabel);
		newBlockPanel.add(raSpinner);
		newBlockPanel.add(decLabel);
		newBlockPanel.add(decSpinner);
		newBlockPanel.add(posLabel);
		newBlockPanel.add(posSpinner);

		// YES_OPTION has the same value as OK_OPTION, so the test below checks for OK.
		int result = JOptionPane.showConfirmDialog(this,
				newBlockPanel, "New block", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, PropertiesModel.getMegaraIconImage());

		if (result == JOptionPane.YES_OPTION) {
			return new SatelliteAttitude(att.toQuaternion(), CoordinateFrame.EQUATORIAL);
		}
		
        return null;
	}

	
	/**
	 * The checkbox starts from the stored tooltip setting and writes every toggle back to the
	 * properties model.
	 */
	private JMenu createOptionsMenu() {
		JMenu optionsMenu = new JMenu("Options");

		JCheckBoxMenuItem cb = new JCheckBoxMenuItem("Tooltip", PropertiesModel.getInstance().isSkyPaneToolTip());
    
			optionsMenu.add(cb);
			cb.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					PropertiesModel.getInstance().setSkyPaneToolTip(cb.isSelected());
				}
			});
		
		return optionsMenu;
	}
	

	/**
	 * Opens the manual with the desktop's default application. The small non-modal notice is
	 * disposed once by a timer about one second after open() is called, whether the file opens or
	 * not.
	 */
	void manual() {
	    String helpFileName = FileUtils.getFmatfileUserManualLocationFilePath();
	    LOGGER.info("Opening manual " + helpFileName);
	    try {
	        final JDialog dialog = new JDialog((Frame)null, "Help: Info", false);
	        JLabel label = new JLabel("Opening the file ...");
	        label.setSize(250, 30);
	        dialog.getContentPane().add(label);
	        dialog.setSize(new Dimension(300, 90));
	        dialog.setLocationRelativeTo(null);
 	        dialog.repaint();
 	        dialog.setVisible(true);
	        // The manual file is the copy that installAndConfigure writes at every startup.
	        File path = new File (helpFileName);
	        int delay = 1000; 
	        ActionListener taskPerformer = new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent evt) {
	            	dialog.dispose();
	            }
	        };


	        Timer timer = new Timer(delay, taskPerformer);
	        // With repeats off the timer fires a single time, so the notice is disposed once.
	        timer.setRepeats(false);
	        timer.start();
	        // The timer starts before this call, so the second of display also counts any time
	        // open() spends launching the application.
	        Desktop.getDesktop().open(path);
	        
	    } catch (FileNotFoundException e1) {
	        JOptionPane.showMessageDialog(null, helpFileName, "Error", JOptionPane.ERROR_MESSAGE);
	        e1.printStackTrace();
	    } catch (IOException e1) {
	        JOptionPane.showMessageDialog(null, "The manual could not be opened: " + e1.getMessage(), "Error",
	                JOptionPane.ERROR_MESSAGE);
	        e1.printStackTrace();
	    }    
	}

	void about() {
		// Shown through megaraDialog, as a plain message with the tool's icon.
		megaraDialog("MEGARA Fiber-MOS Assignment Tool (FMAT)" + FileUtils.NewLine
                + "Developed by Example Software Team");
	}

	void megaraDialog(String message) {
		JOptionPane.showMessageDialog(this, message, "FMAT", JOptionPane.PLAIN_MESSAGE, megaraIconImage);
	}

	/**
	 * The chooser suggests the first free fmatN.png. createNewFile tells a new file from an
	 * existing one: a new file is written at once, an existing one only after Overwrite gets a
	 * Yes.
	 */
	private void takeSkyPaneScreenShot() {
		try {
			JFileChooser chooser = new JFileChooser(this.fileChooserLocation);
			chooser.setDialogTitle("Take a skypane screenshot");
			chooser.setSelectedFile(suggestSelectionFile(this.fileChooserLocation, "fmat","png"));
			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
	
				// The chosen directory is remembered even if the user then declines to overwrite.
				this.fileChooserLocation  = chooser.getCurrentDirectory().getPath();
				
				File file = chooser.getSelectedFile();
				if (file.createNewFile()) {
					takeSkyPaneScreenShot(file.getAbsolutePath());
				} else {
	
					int n = JOptionPane.showConfirmDialog(this, "Overwrite?",
							"File exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, megaraIconImage);
					if (n == JOptionPane.YES_OPTION) {
						takeSkyPaneScreenShot(file.getAbsolutePath());
					}
				}
			}
		} catch (IOException ex) {
			this.dialog.errorDialog(ex);
		}
	}
	
	/**
	 * Counts n upward from 1 until the name is free: if fmat1.png exists and fmat2.png does not,
	 * dir/fmat2.png is returned. With an empty prefix and extension the names become 1., 2. and so
	 * on.
	 */
	private File suggestSelectionFile(String dir, String prefix, String extension) {
		int n = 1;
		File result = null;

		do  {
			String name = dir + FileUtils.pathSeparator +
					prefix +""+ (n++) + "." + extension;
			result = new File (name);
		} while(result.exists());
		
		return result;
	}

	/**
	 * The image format comes from the text after the last dot, so shot.png gives png; a path with
	 * no dot uses the whole path as the format name. The sky pane is painted at its current size
	 * into an RGB image.
	 */
	private void takeSkyPaneScreenShot(String filepath) {
		String suffix = filepath.substring(filepath.lastIndexOf(".")+1);
		File pngFile = new File(filepath);
		try {
		    final Dimension d = this.skyPane.getSize();
		    final Rectangle bounds = new Rectangle(0,0, d.width, d.height);
		    final BufferedImage image = new BufferedImage( bounds.width, bounds.height, 
		            BufferedImage.TYPE_INT_RGB);
		    final Graphics2D g2d = image.createGraphics();  
		    g2d.setClip(bounds);
		    this.skyPane.paint(g2d);
		    g2d.dispose();
		    // ImageIO.write returns false when no writer handles the format, and the case is only
		    // logged.
		    boolean ok = ImageIO.write(image, suffix, pngFile);
		    if (ok) {
		        LOGGER.info("Screenshot written to " + filepath);
		    } else {
		        LOGGER.warn("Not suitable " + suffix + " writter has been found");
		    }

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Each call makes new projection instances. The LinkedHashMap keeps the menu in insertion
     * order, and since a radio item's action command defaults to its text, the listener looks up
     * the projection by label.
     */
    private JMenu createProjectionMenu(){
        final JMenu subMenu = new JMenu("Projection");

        ButtonGroup group = new ButtonGroup();

        final Map<String, SkyProjection>  proj = new LinkedHashMap<>();
        
        proj.put("Orthographic", new OrthographicProjection());
        proj.put("Gnomonic", new GnomonicProjection());
        proj.put("Mollweide", new MollweideProjection());
        proj.put("Hammer", new HammerProjection());
        proj.put("Cylindrical", new LambertCylindricalProjection());

    
        
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                skyPane.setProjection(proj.get(e.getActionCommand()));
            }
        };
        
        
		for (final String name : proj.keySet()) {
            JMenuItem item = new JRadioButtonMenuItem(name);
            // Entries are matched by projection name, not by object, because these instances
            // differ from the one the pane started with.
            if (proj.get(name).getName().equals(FmatGui.this.currentProjection.getName())) {
                item.setSelected(true);
            }
            item.addActionListener(listener);
            group.add(item);
            subMenu.add(item);
        }
		
		return subMenu;
        
    }

	
    /**
     * The listener looks up the frame by the item label, as in the projection menu; the entry that
     * matches the sky pane's current frame by reference starts selected.
     */
    private JMenu createFrameMenu() {

        final JMenu subMenu = new JMenu("Frame");

        ButtonGroup group = new ButtonGroup();

        final Map <String, CoordinateFrame> frames = new LinkedHashMap<>();

        frames.put("Ecliptic", CoordinateFrame.ECLIPTIC);
        frames.put("Equatorial(J2000.0)", CoordinateFrame.EQUATORIAL);
        frames.put("Galactic", CoordinateFrame.GALACTIC);

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                skyPane.setCoordinateFrame(frames.get(e.getActionCommand()));
            }
        };

        for (String name : frames.keySet()) {
            JMenuItem item = new JRadioButtonMenuItem(name);
            if (frames.get(name) == skyPane.getCoordinateFrame()) {
                item.setSelected(true);
            }
            item.addActionListener(listener);
            group.add(item);
            subMenu.add(item);
        }

        return subMenu;

    }
    

    /**
     * A4 paper, a job named Sky view and no banner sheets are the defaults the print dialog starts
     * from.
     */
    private void initPrinting() {
        printAttributes = new HashPrintRequestAttributeSet();
        printAttributes.add(MediaSizeName.ISO_A4);
        printAttributes.add(new JobName("Sky view",null));
        printAttributes.add(JobSheets.NONE);
    }

    /**
     * The sky pane is wrapped so it scales to fit the page; a cancelled print dialog returns false
     * and nothing is printed, and printing errors are only written to the console.
     */
    private void print() {
        PrinterJob job = PrinterJob.getPrinterJob();

        PrintableComponent component = new PrintableComponent(skyPane);

        // Overriding the default scaling mode
        component.setScalingMode(PrintableComponent.SCALE_FIT_PAGE);

        job.setPrintable(component);

        if(job.printDialog(printAttributes)){
            try {
                job.print(printAttributes);
            } catch (PrinterException ex) {
                ex.printStackTrace();
            }
        }
    }
    
	/**
	 * Reads the stored chooser directory: blank lines and any line containing # are skipped, and
	 * the last remaining line wins, so "#dir", "/a" and "/b" yield "/b". Returns an empty string
	 * when no line remains.
	 */
	private String getFileChooserPath() {
		String result = "";

		final Reader reader = FileUtils.getReaderFrom(FileUtils.getFmtfileChooserLocationFilePath());
		final Scanner scanner = new Scanner(reader);
		while (scanner.hasNextLine()) {
			final String line = scanner.nextLine().trim();
			if (line == null || line.isEmpty() || line.contains("#")) {
				continue;
			}
			result = line.trim();
		}
		scanner.close();
		return result;
	}

	/**
	 * Rewrites the chooser file through a .tmp sibling: lines whose trimmed text starts with # are
	 * kept, the new path is appended, then the original is deleted and the temporary file renamed
	 * onto it. If the file is missing nothing is written.
	 */
	private void writeFileChooserPath(String path) {

		try {
			File inFile = new File(
					FileUtils.getFmtfileChooserLocationFilePath());

			if (!inFile.isFile()) {
				LOGGER.error(FileUtils.getFmtfileChooserLocationFilePath()
						+ " is not an existing file.");
				return;
			}

			// Construct the new file that will later be renamed to the original
			// filename.
			File tempFile = new File(inFile.getAbsolutePath() + ".tmp");

			BufferedReader br = FileUtils
					.getReaderFrom(FileUtils.getFmtfileChooserLocationFilePath());
			PrintWriter pw = new PrintWriter(new FileWriter(tempFile));

			String line = null;

			// Only the comment lines of the original file are kept,
			// followed by the new path.
			while ((line = br.readLine()) != null) {

				if (line.trim().startsWith("#")) {

					pw.println(line);
					pw.flush();
				}

			}
			pw.println(path);

			pw.close();
			br.close();

			// Delete the original file
			if (!inFile.delete()) {
				LOGGER.error("Could not delete file "
						+ FileUtils.getFmtfileChooserLocationFilePath());
				return;
			}

			// Rename the new file to the filename the original file had.
			if (!tempFile.renameTo(inFile))
				LOGGER.error("Could not rename file "
						+ FileUtils.getFmtfileChooserLocationFilePath());

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * If a catalog was already loaded, the current work must be cleared after confirmation, or the
	 * load is abandoned. On an approved file, notifications are suspended during loading and
	 * restored on success, when the catalog takes the file's name; a failed load clears everything
	 * without asking. The block check runs at the end even if the chooser was cancelled.
	 */
	private void loadMegaraSourceCatalog() {

		if (!this.catalog.getName().equals(FmatGui.USER_CATALOG_NAME)){
			final int nBlock = this.blockModel.size();
			final int nSources = this.blockModel.assignedSources();
			final String message = "FMAT has " + nBlock +" blocks defined, and "
					+ nSources +" assigned sources. Do you confirm clearing all of them?";
			if (!clear(message)){
				return;
			}
		}

		LOGGER.info("Loading user catalog");

		JFileChooser chooser = new JFileChooser(this.fileChooserLocation);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);

		chooser.setDialogTitle("Load a user catalog file");

		chooser.setSelectedFile(suggestSelectionFile(this.fileChooserLocation, "", ""));

		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    final String name = chooser.getSelectedFile().getName();

			// We do not want to update the model during the the loading of the block and the sources
			this.blockModel.fireChange(false);
			// Both models stay silent while the file is read, so the views are refreshed once
			// after loading rather than for each block or source.
			this.catalog.firechange(false);
	
			this.fileChooserLocation  = chooser.getCurrentDirectory().getPath();

		    if (this.catalog.loadCatalog(chooser.getSelectedFile())){
		    	this.catalog.firechange(true);
		    	this.blockModel.fireChange(true);
				this.catalog.setName(name);
				this.catalog.setColor(PropertiesModel.getInstance().getMegaraCatalogColor());
		    } else {
				// clear(null) skips the confirmation and restores notifications and the user
				// catalog name.
				this.clear(null);
			}
		}

		final String messages = this.blockModel.check();
		if (!messages.isEmpty()) {
			JOptionPane.showMessageDialog(this, messages, "Errors in loaded file",
					JOptionPane.WARNING_MESSAGE, megaraIconImage);
		}

	}
	
	/**
	 * Saves the catalog state through catalog.toFile into the chosen file, suggesting the first
	 * free fmatN.maf; an existing file is overwritten only after a Yes.
	 */
	protected void saveBlocks() {
		
		try {
			JFileChooser chooser = new JFileChooser(this.fileChooserLocation);
			chooser.setDialogTitle("Save state");
			chooser.setSelectedFile(suggestSelectionFile(this.fileChooserLocation, "fmat","maf"));

			int returnVal = chooser.showSaveDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				this.fileChooserLocation  = chooser.getCurrentDirectory().getPath();
				File file = chooser.getSelectedFile();
				if (file.createNewFile()) {
					this.catalog.toFile(file);
				} else {
					int n = JOptionPane.showConfirmDialog(this, "Overwrite?",
							"File exists", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, megaraIconImage);
					if (n == JOptionPane.YES_OPTION) {
						this.catalog.toFile(file);
					}
				}
			}
		} catch (IOException ex) {
			this.dialog.errorDialog(ex);
		}
	}


	/**
	 * Collects every line reported by each block's own check, each ending with the platform
	 * newline; the list is empty when no block reports anything.
	 */
	protected List<String> check() {
		final List<String> messages = new ArrayList<String>();
		for (MegaraBlock block : this.blockModel) {
			for(String line: block.check()){
				messages.add(line + FileUtils.NewLine);
			}
		}
		return messages;
	}

	/**
	 * When the block check reports issues, strict mode only shows them and stops, while otherwise
	 * the user must answer Yes to continue. Each run writes one file per block into a new
	 * directory named after the current time.
	 */
	protected void generateConfigurationPlan() {
		String messages = this.blockModel.check();
		if (!messages.isEmpty()) {
			LOGGER.warn("Message: " + messages);
			JTextArea textArea = new JTextArea(messages);
			textArea.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(textArea);

			// The third option is the default button, and the dialog returns its index, so only
			// the first option matches YES_OPTION; No, cancel or closing the dialog stop the
			// generation.
			Object[] options = { "Yes", "No", "cancel" };

			JPanel display = new JPanel();

			display.setLayout(new BoxLayout(display, BoxLayout.Y_AXIS));

			Label label = null;

			if (PropertiesModel.getInstance().isStrict()) {
				label = new Label("Incorrect congiguration plans are not allowed. Resolve these errors first");
				display.add(label);
				display.add(scrollPane);
				JOptionPane.showMessageDialog(this.frame, display, "Operation not allowed",
						JOptionPane.WARNING_MESSAGE, megaraIconImage);
				return;

			} else {
				label = new Label(
						"The following issues have been detected. Do you still want to generate the configuration plan?");
				display.add(label);
				display.add(scrollPane);
				int n = JOptionPane.showOptionDialog(this.frame, display, "Confirmation",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, megaraIconImage, options,
						options[2]);

				if (n != JOptionPane.YES_OPTION) {
					return;
				}
			}
		}

		// The directory name has a resolution of one second, so two runs within the same second
		// write into the same directory.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dir = dateFormat.format(new Date());

		String outDir = FileUtils.getDefaultGenerationPlanDir() + FileUtils.pathSeparator + dir;

		File rootDir = new File(outDir);
		rootDir.mkdirs();

		// Generation of each of the block
		for (MegaraBlock block : this.blockModel) {
			// A block with id 3, for example, is written to megara-cb3.txt through the catalog's
			// per-block output.
			String fileName = "megara-cb" + block.getId() + ".txt";
			File file = new File(rootDir + FileUtils.pathSeparator + fileName);
			this.catalog.toFile(file, block.getId());
		}

		JOptionPane.showMessageDialog(this, "Configuration plan has been generated at " + rootDir.getAbsolutePath(),
				"Plan generation", JOptionPane.INFORMATION_MESSAGE, megaraIconImage);

	}
	
	
       

	/**
	 * A null message clears without asking, and a non-null one needs a Yes. Source selection is
	 * cleared first, then blocks, controller state, catalog and query block selection while
	 * notifications are off; they are switched back on, and the catalog name and window title
	 * reset. Returns true only when something was cleared.
	 */
	boolean clear(final String message) {

		// The non-short-circuit | still evaluates the null test, but confirm is only called for a
		// non-null message, so at most one dialog appears.
		if ((message != null && confirm(message)) | message == null) {
			LOGGER.info("Clearing FMAT ");

			// The selected sources are cleared before the blocks
			this.sourceSelectionModel.clear();

			// Change notifications are suspended while clearing
			this.blockModel.fireChange(false);
			this.catalog.firechange(false);

			this.blockModel.clear();
			this.megaraController.clear();
			this.catalog.clear();

			this.queryModel.clearBlockSelection();


			this.catalog.firechange(true);
			this.blockModel.fireChange(true);
			// Restoring the user catalog name means the next load no longer asks to clear first.
			this.catalog.setName(FmatGui.USER_CATALOG_NAME);

			// getInstance() returns this same object, since the constructor runs only through the
			// singleton.
			getInstance().frame.setTitle(FmatGui.TITLE_APP);

			return true;
		}
		return false;
	}

	/**
	 * Reads the pane through the singleton, which is this object once the window exists.
	 */
	public FmatSkyPane getSkyPane() {
        return FmatGui.instance.skyPane;
    }

    private void displayWarningMessage(String message) {

		JTextArea textArea = new JTextArea();
		// A small fixed font lets long schedule reports fit in the scrolling area.
		textArea.setFont(new Font("Sans-Serif", Font.PLAIN, 10));
		textArea.setEditable(false);
		textArea.setText(message);

		JScrollPane scrollPane = new JScrollPane(textArea);

		JOptionPane.showMessageDialog(this, scrollPane, "Schedule issues", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * No is the default button; closing the dialog returns a value other than YES_OPTION, so only
	 * an explicit Yes returns true. The null parent centers the dialog on the screen.
	 */
	private boolean confirm(final String message) {
		Object[] options = { "Yes", "No" };
		PropertiesModel.getInstance();
		int n = JOptionPane.showOptionDialog(null, message, "Confirmation",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, PropertiesModel.getMegaraIconImage(), options,
				"No");
		return n == JOptionPane.YES_OPTION;
	}

	/**
	 * In InfoNode's split windows false stacks top and bottom and true splits left and right. The
	 * top 75 percent puts the sky view in its left 75 percent, with the tree view over the query
	 * view on the right; the bottom holds sources and blocks side by side at half each.
	 */
	private void setLayout() {
		// We define the theme to be used
		DockingWindowsTheme theme = new SlimFlatDockingTheme();

		// Creating the layout
		DockingWindow myLayout = new SplitWindow(
				false,
					0.75f,
					new SplitWindow(
							true,
								0.75f,
								skyPanelView,
								new SplitWindow(false, 0.75f, treePanelView, queryView)),
					new SplitWindow(true, 0.5f, sourcesView, blockView));

		this.rootWindow.setWindow(myLayout);
		// Views minimized by the user go to the window bar at the bottom.
		this.rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);

		// We set the theme for the rootwindow
		this.rootWindow.getRootWindowProperties().addSuperObject(theme.getRootWindowProperties());
		this.frame.add(rootWindow);
		// Only on the first run is the default arrangement saved, so Restore Layout always has a
		// file to read.
		if(!new File(LAYOUT).exists()) {
			this.saveLayout(LAYOUT);
		}
	}

	/**
	 * Rebuilds the docking arrangement from the layout file, with views matched through their
	 * viewMap keys; a missing or unreadable file is reported in a dialog and the current layout
	 * stays.
	 */
	public void restoreLayout() {
		try (InputStream inputstream = new FileInputStream(LAYOUT);
				ObjectInputStream in = new ObjectInputStream(inputstream)) {
			this.rootWindow.read(in);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "The layout could not be restored from " + LAYOUT + ": "
					+ e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the current docking arrangement to the given file, overwriting it when it exists;
	 * errors are reported in a dialog.
	 */
	public void saveLayout(String filename) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The layout is serialized into memory first and only then copied to the file, so a
			// failed serialization leaves the file as it was.
			ObjectOutputStream out = new ObjectOutputStream(bos);
			this.rootWindow.write(out);
			out.close();
			try (OutputStream outputStream = new FileOutputStream(filename)) {
				bos.writeTo(outputStream);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "The layout could not be saved in " + filename + ": "
					+ e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reached from the window close button; on Yes the chooser directory is stored before the
	 * process exits.
	 */
	private void quit() {
		if(confirmQuit("Do you really want to quit?")) {
			writeFileChooserPath(this.fileChooserLocation);
			System.exit(0);
		}
	}

	/**
	 * Same Yes/No dialog as confirm, but parented to this panel with its own title and the shared
	 * icon; only an explicit Yes returns true.
	 */
	boolean confirmQuit(String message) {
		Object[] options = { "Yes", "No" };
		int n = JOptionPane.showOptionDialog(this, message, "Quit Confirmation",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, megaraIconImage, options,
				"No");
		return n == JOptionPane.YES_OPTION;
	}
	
	/**
	 * Must run on the event thread. The constructor, reached through getInstance, adds the root
	 * window to the frame and fills menuBar, which is why the menu bar is set only afterwards. The
	 * frame is sized to the whole screen.
	 */
	private static void createAndShowGUI() {

		JFrame frame = new JFrame();

		frame.setIconImage(megaraIconImage.getImage());

		FmatGui fmt = FmatGui.getInstance(frame);

		frame.setTitle(FmatGui.TITLE_APP);

		// We do not want to close the tool by accident
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setJMenuBar(fmt.menuBar);

		// We maximise the frame size
		frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
		frame.setVisible(true);

	}

	public static void main(String[] args) {

		// English is forced as the default locale for all formatting and standard dialog texts.
		Locale.setDefault( Locale.ENGLISH );

		// Add logging
		PropertyConfigurator.configure("log4j/log4j.properties");

		try {
			installAndConfigure();
		} catch (ConfigurationException e) {
			LOGGER.error(e.getMessage());
			LOGGER.error("An installation error has ocurred. Exiting");
			// Any failure to read the user properties ends the program before a window is shown.
			System.exit(64);
		}

		// Memory settings
		double heapSizeMegs = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		LOGGER.info("Initial max memory: " + heapSizeMegs);

		// Showing splash window
		if (megaraImage != null) {
			SplashWindow.splash(megaraImage);
		}

		// invokeLater returns at once, so disposeSplash on the next line runs on the main thread
		// without waiting for createAndShowGUI.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
            public void run() {
				createAndShowGUI();
			}
		});
		SplashWindow.disposeSplash();

	}

	/**
	 * Creates the home directories, then merges properties: each default key takes the user's
	 * value when present and the default otherwise, and user keys absent from the defaults are
	 * dropped. For example defaults a=1, b=2 and user a=5, c=9 give a=5, b=2, with c reported as
	 * unused. Remote values may then override, and the file is rewritten only when the merge
	 * differs from the user file.
	 */
	private static void installAndConfigure() throws ConfigurationException {

		FileUtils.createDirIfNotExists(FileUtils.getFmatHome());
		FileUtils.createDirIfNotExists(FileUtils.getCatalogHome());
		FileUtils.createDirIfNotExists(FileUtils.getDataHomeDir());

		/*
		 * First step is to check  the updated properties are available
		 */
		String propsPath = FileUtils.getFmatPropsFilePath();
        String propsResource = FileUtils.getDefaultPropsResource();
        File propsFile = new File(propsPath);
		// On first run the bundled default properties are copied to the user location and read as
		// the user file.
		if (!propsFile.exists()) {
			propsFile = FileUtils.getResourceAsFile(propsResource, propsPath, false);
		}
		PropertiesConfiguration userProperties;
		PropertiesConfiguration defaultProperties;
		try {
			userProperties = new PropertiesConfiguration(propsFile);
		} catch (ConfigurationException e1) {
			LOGGER.error("The user properties file could not be read");
			// Rethrown so that main logs it and exits.
			throw e1;
		}

		try {
			URL defaultPropertiesUrl = FmatGui.class
					.getResource(FileUtils.getDefaultPropsResource());
			defaultProperties = new PropertiesConfiguration(defaultPropertiesUrl);
		} catch (ConfigurationException e) {
			LOGGER.error("Configuration error", e);
			// If the bundled defaults cannot be read the method returns at once, skipping the
			// merge and the copying of the identifier, chooser and manual files below.
			return;
		}

		Map<String, Object> defaultPropertyMap = propertiesToMap(defaultProperties);
		Map<String, Object> userPropertyMap = propertiesToMap(userProperties);
		Map<String, Object> mergedProperties = new TreeMap<String, Object>();

		for (Map.Entry<String, Object> defaultEntry : defaultPropertyMap.entrySet()) {
			String defaultKey = defaultEntry.getKey();
			Object defaultValue = defaultEntry.getValue();
			if (userPropertyMap.containsKey(defaultKey)) {
				Object userValue = userPropertyMap.get(defaultKey);
				if (!userValue.equals(defaultValue)) {
					LOGGER.info("The property [" + defaultKey + "] has been updated by the user: " + defaultValue
							+ " => " + userValue);
				}
				mergedProperties.put(defaultKey, userValue);
			} else {
				LOGGER.info("The default property [" + defaultEntry + "] is new");
				mergedProperties.put(defaultKey, defaultValue);

			}
		}

		/*
		 * We now examine whether the update flag is set to true and try to update
		 * the new properties from the remote one. The url for updating is
		 * retrieved from the merged properties.
		 */

		boolean update = Boolean.parseBoolean((String) mergedProperties.get("megara.fmat.properties.update"));
		String url = (String) mergedProperties.get("megara.fmat.properties.url");

		if (update) {
			if (FileUtils.isAvailable(url)) {
				LOGGER.info("Updating the properties with the url " + url);
				PropertiesConfiguration remoteProperties = null;
				try {
					URL updateUrl = new URL(url);
					remoteProperties = new PropertiesConfiguration(updateUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ConfigurationException e) {
					e.printStackTrace();
				}
				if (remoteProperties != null) {
					Iterator<String> remotePropsIterator = remoteProperties.getKeys();
					while (remotePropsIterator.hasNext()) {
						String key = remotePropsIterator.next();
						Object value = remoteProperties.getProperty(key);
						Object mergedValue = mergedProperties.get(key);
						if (mergedProperties.containsKey(key)) {
							if (!value.equals(mergedValue)) {
								LOGGER.info("Updating property " + key + " from " + mergedValue + " to " + value);
							}
						}
						// Every remote key is written into the merged map, replacing a value or
						// adding a new key; differences are only logged.
						mergedProperties.put(key, value);
					}
				} else {
					LOGGER.warn("The remote properties cound not been loaded");
				}
			} else {
				LOGGER.warn("The update url megara.fmat.properties.url is not available");
			}
		}

		// Now we check for the past version of the properties
		for (Map.Entry<String, Object> userEntry : userPropertyMap.entrySet()) {
			String userKey = userEntry.getKey();
			if (!defaultPropertyMap.containsKey(userKey)) {
				LOGGER.warn("The property " + userKey + " is not longer used.");
			}
		}
		// Finally, we write the updated file
		if (!userPropertyMap.equals(mergedProperties)) {
			PropertiesConfiguration finalProperties = new PropertiesConfiguration();

			String preliminarPropsPath = propsPath + ".tmp";

			File preliminarPropsFile = new File(preliminarPropsPath);
			for (Map.Entry<String, Object> finalEntry : mergedProperties.entrySet()) {
				finalProperties.addProperty(finalEntry.getKey(), finalEntry.getValue());
			}

			try {
				// The merged set goes to a .tmp file first; a failed save deletes that file.
				finalProperties.save(preliminarPropsPath);
			} catch (ConfigurationException e) {
				LOGGER.error("The merged properties file could not be saved");
				preliminarPropsFile.delete();
			}
			// The current user file is backed up before the merged file is moved onto its path.
			FileUtils.backupFile(propsPath);
			try {
				LOGGER.info("Renaming file " + preliminarPropsFile.getAbsolutePath() + " to "
						+ propsFile.getAbsolutePath());
				org.apache.commons.io.FileUtils.moveFile(preliminarPropsFile, propsFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// As next step, we copy the fiber positioner identifier file
		File idFile = new File(FileUtils.getFmtPositionerIdentifierFilePath());
		// The identifier and chooser files are copied from their resources only when missing, so
		// user edits and the stored chooser directory survive restarts.
		if (!idFile.exists()) {
			String idResource = FileUtils.getFmtPositionerIdentifierResource();
			LOGGER.debug("Identification resource: " + idResource);
			FileUtils.getResourceAsFile(idResource, idFile.getAbsolutePath(), false);
		}

		// And the chooser file
		File file = new File(FileUtils.getFmtfileChooserLocationFilePath());
		if (!file.exists()) {
			String resource = FileUtils.getFmtfileChooserLocationResource();
			LOGGER.debug("Chooser file resource: " + resource);
			FileUtils.getResourceAsFile(resource, file.getAbsolutePath(), false);
		}

		// Finally, the user manual
		file = new File(FileUtils.getFmatfileUserManualLocationFilePath());
		String resource = FileUtils.getFmatfileUserManualLocationResource();
		LOGGER.debug("User Manual resource: " + resource);
		// The manual has no existence check and is written from its resource on every start.
		FileUtils.getResourceAsFile(resource, file.getAbsolutePath(), false);

	}

	/*
	 * Transform the properties into a map for easing the merge
	 */
	private static Map<String, Object> propertiesToMap(PropertiesConfiguration propsConfiguration) {
		Map<String, Object> result = new TreeMap<String, Object>();
		Iterator<String> keys = propsConfiguration.getKeys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = propsConfiguration.getProperty(key);
			result.put(key, value);
		}

		return result;
	}

}
