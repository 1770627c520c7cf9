package oracle.jdevimpl.profiler.ui.addin;

import java.awt.Component;

import oracle.ide.controller.ContextMenu;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.jdevimpl.profiler.Bundle;

public final class ProfilerDockableWindow extends DockableWindow {

   public static final String PROFILER_VIEW_ID = "PROFILER_VIEW_ID";
   private ProfilerPanel _ui;

  public ProfilerDockableWindow() {
    // This id must match the one ProfilePointManager passes to setDockableVisible.
    super("PROFILER_VIEW_TYPE.PROFILER_VIEW_ID");
  }

  /**
   * This retrieves the tab name of the dockable window.
   */
  public String getTabName() {
    return Bundle.getString(690);
  }

  /**
   * This method gets the visible name of the dockable window retrieved.
   * @return
   */
  public String getTitleName() {
    return Bundle.getString(689);
  }

  /**
   * Retrieves the gui of the dockable window.
   * 
   */
  public Component getGUI() {
    if (_ui == null) {
      _ui = new ProfilerPanel();
    }
    return _ui;
  }
  
  public Toolbar getToolbar() {
    // Assumes getGUI has already created _ui; before that _ui is null.
    return _ui.getToolbar();
  }

  public int getDefaultVisibility(Layout layout) {
    return 0;
  }

  public HelpInfo getHelpInfo() {
    return new HelpInfo("f1_prfprofilepointswindow_html");
  }
  
  public ContextMenu getContextMenu() {
    // Like getToolbar, this needs getGUI to have run first.
    return _ui.getContextMenu();
   }
}
