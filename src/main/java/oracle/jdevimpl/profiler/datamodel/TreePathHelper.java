/*
 * Maps a selection path from an older tree onto freshly built rows, matching each level by equals
 * against the new children. One variant handles trees topped by thread groups or threads: it
 * resolves one or two levels and hands a longer prefix back through an output list. The other
 * variant checks every level.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

public class TreePathHelper 
{
  /**
   * Groups resolve two levels and threads one. For example, old [root, G, T, M] under groups
   * matches G and T, finds the path longer than three, leaves [root, G', T'] in newPath and
   * returns null. A path no deeper than that is returned built from the new rows.
   */
  public static TreePath getSelectionPath(TreePath oldSelectionPath,
                                          ArrayList<Row> children, Row root,
                                          ArrayList<Row> newPath)
  {
    if (oldSelectionPath == null || oldSelectionPath.getPathCount() == 0)
    {
      return (null);
    }

    {
      Object[] path = oldSelectionPath.getPath();

      // A selection of the root alone maps straight to the new root.
      if (path.length == 1)
      {
        return (new TreePath(root));
      }
      else if (children == null || children.size() == 0)
      {
        return (null);
      }
      else
      {
        Row topChild = children.get(0);
        // Old and new top rows must be of the same kind; when they differ, no mapping is tried and
        // null is returned.
        boolean topGroup =
          topChild instanceof IThreadGroup &&  
                                                path[1] instanceof IThreadGroup;
        boolean topThread = topChild instanceof IThread && 
                            path[1] instanceof IThread;  
        boolean topOther = !(topChild instanceof IThreadGroup) && 
                           !(topChild instanceof IThread) && 
                           !(path[1] instanceof IThreadGroup) && 
                           !(path[1] instanceof IThread);  
        ArrayList<Row> tmp = null;

        if (topGroup || topThread || topOther)
        {
          tmp = new ArrayList<Row>();
          tmp.add(root);
        }
         
        if (topGroup || topThread) 
        {                                      
          int max = (topThread) ? 2 : 3; 
          ArrayList<Row> kids = children;
          Row matching = null;
          
          for (int i = 1; i < max; ++i)
          {
            if (path.length <= i)
            {
              break;
            }
                    
            matching = findTopLevelRow(path[i], kids);
            if (matching == null)
            {
              return null;
            }
            
            tmp.add(matching);
            kids = matching.getChildren(); 
          }
          
          if (path.length <= max)      
          {
            return new TreePath(tmp.toArray());
          }
          else
          {
            newPath.addAll(tmp);
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * Returns the first row for which match.equals(row) holds, or null; rows must not be null.
   */
  public static Row findTopLevelRow(Object match, ArrayList<Row> rows)
  {
    for (Row row : rows)
    {
      if (match.equals(row))
      {
        return row;
      }
    }
    
    return null;
  }

  /**
   * Descends from index 1 through each match's children. If every level is found, the old path
   * object itself is returned, not the new rows.
   */
  public static TreePath getSelectionPath(TreePath oldSelectionPath,
                                          ArrayList<Row> children)
  {
    if (children == null || oldSelectionPath == null)
    {
      return (null);
    }

    {
      Object[] path = oldSelectionPath.getPath();
      ArrayList<Row> kids = children;

      for (int i = 1; i < path.length; ++i)
      {
        Row row = (Row)path[i];
        Row match = findTopLevelRow(row, kids);

        if (match == null)
        {
          return (null);
        }
        kids = match.getChildren(); 
      }
    }
    
    return oldSelectionPath;
  }
}
