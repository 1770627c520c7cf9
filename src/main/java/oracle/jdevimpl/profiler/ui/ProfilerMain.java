/*
 * Standalone launcher that shows the profiler table for a single data file. main turns its one
 * argument into a URL, stored in a static field, and then builds the window on the event thread.
 * The constructor registers settings, wraps the file in a file event source, a data model provider
 * and a node, and puts a time-stack table panel in a frame. _url must be set before the
 * constructor runs. Once the frame is shown, a repeating timer refreshes the panel's external
 * model.
 */
package oracle.jdevimpl.profiler.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import oracle.bali.ewt.olaf2.OracleLookAndFeel;
import oracle.ide.Context;
import oracle.ide.config.ClientSetting;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.time.DataModelTime;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackTreeDataModel;
import oracle.jdevimpl.profiler.datamodel.time.TimeStackUseCaseData;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;
import oracle.jdevimpl.profiler.ui.context.ProfilerNode;

/**
 * Provides a separate runner to test and debug the profiler display.
 * Run this program like so:
 * java ProfilerMain somedata.ops
 *
 */
public final class ProfilerMain {
  private ProfilerTablePanel _profilerPanel;
  /**
   * Static because main sets it before any instance exists, and _init reads it.
   */
  private static URL _url;
  
  public ProfilerMain() {
    _init();
  }
  
  private void _init() {
    JFrame f = new JFrame("Profiler");
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.setSize(750, 450);
    f.setLocationRelativeTo(null);
    // Any failure while building is printed; the frame is still shown but stays empty and
    // _profilerPanel stays null.
    try {
      // The IDE-wide settings, which the profiler add-in registers in the IDE, name the rows.
      ClientSetting.findOrCreate("oracle.jdeveloper").putData("HotspotProfilerSettings", new ProfilerSettings());
      ProfilerConfiguration pConf = ProfilerConfiguration.getInstance(new RunConfiguration());
      FileSeriesEventSourceSink fsess =
        new FileSeriesEventSourceSink(_url, false, pConf);
      DataModelProvider dmp =
        new DataModelProvider(fsess, 0, 1, fsess.getProfilerSettings(),
                              false);
      ProfilerNode pNode = new ProfilerNode(_url,
                                            255,
                                            null, dmp, _url);
      DataModelProvider modelProvider = pNode.getModelProvider();
      // The panel is built without an IDE context, showing time data with the stack tree model
      // over the same provider the node exposes.
      _profilerPanel =
          new ProfilerTablePanel((Context)null, modelProvider, DataModelTime.class,
                                 TimeStackUseCaseData.class, new TimeStackTreeDataModel(modelProvider),
                                 pNode.getUseCaseTypes(), true);
      f.getContentPane().setLayout(new BorderLayout());
      f.getContentPane().add(_profilerPanel, BorderLayout.CENTER);
    }
    catch (Exception e) { e.printStackTrace(); }

    f.setVisible(true);   
    // Without a panel there is nothing to show or refresh, so the timer is not started.
    if (_profilerPanel == null) { return; }
    _profilerPanel.setShowing(true);
    
    // Fires every 8000 ms on the event thread until the application exits.
    Timer t = new Timer(8000,
                         new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _profilerPanel.makeExternalModel();
        }
      });
    t.setRepeats(true);
    t.start();

  }
  
  public static void main(String args[]) {
    try {
      UIManager.setLookAndFeel(new OracleLookAndFeel());
      // A wrong argument count is thrown so that it ends in the same usage message as a bad path.
      if(args.length != 1) { throw new Exception(); }
      File f = new File(args[0]);  
      _url = f.toURL();
    }
    catch(Exception e) {
      System.err.println("You must supply an ops file as a program argument");
      System.exit(0);
    }
    // The frame and panel are created on the event dispatch thread.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          new ProfilerMain();
        }
      });
  }
  
}
