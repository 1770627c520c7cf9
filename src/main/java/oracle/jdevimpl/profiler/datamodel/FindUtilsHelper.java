package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.datamodel.columns.Column;

/**
 * This class provides static methods to do a pre-order "find next" or a
 * post-order "find previous" on a tree of rows, with the children sorted
 * by the sort column.
 */
public class FindUtilsHelper
{
  /**
   * One level of the walk: its row, its sorted children, and how many children have been taken so
   * far.
   */
  private static class StackEntry
  {
    ArrayList<Row> children;
    int       index;
    Row       row;
    StackEntry parent; 
    /**
     * Creates a stack entry.
     */
    public StackEntry(Row row, StackEntry parent)
    {
      this.row = row;
      children = row.getChildrenUncached();
      // Sorted with the shared rowComparator, whose column findNext and findPrevious set before
      // walking.
      Collections.sort(children, RowTreeDataModel.rowComparator);
      index = 0;
      this.parent = parent;
    }
    
    /**
     * At the first occurrence of the node in the pre-order.
     */
    public boolean preOrder()
    {
      // True until the first child is taken. A row is tested only once even though its entry is
      // popped again after each child.
      return (index == 0);
    }

    /**
     * At the last occurrence of the node in the post-order.
     */
    public boolean postOrder()
    {
      return (index >= children.size());
    }
    
    /** 
     *  Get the next row in the pre-order.
     */
    public Row getNextChild()
    {
      if (index < children.size())
      {
        return children.get(index++);
      }
      return (null);
    }

    /** 
     *  Get the previous row in the post-order.
     */
    public Row getPreviousChild()
    {
      // index counts from the end. Example: with 3 children, index 0, 1, 2 return children 2, 1,
      // 0.
      int sizem1 = children.size() -1;
      if (index <= sizem1)
      {
        return children.get(sizem1 - index++);
      }
      return (null);
    }
  }
  
  /**
   * Stack of nodes.
   */
  private static class Stack extends ArrayList<StackEntry>
  {
    public void push(StackEntry se)
    {
      add(se);
    }
    
    public StackEntry pop()
    {
      return (remove(size()-1));
    }
  }
  
  private static void reversePathFromStack(StackEntry stack, 
                                           ArrayList<Row> reversePath)
  {
    // The root, which has no parent, is left out; reversePathToTreePath appends it.
    while (stack.parent != null)
    {
      reversePath.add(stack.row);
      stack = stack.parent;
    }
  }
  
  /**
   * Walk the tree depth first in pre-order and search for the first row
   * after the pivot that has the substring contained in it. The parent
   * nodes are kept on a stack so that the reverse search path can be
   * built once a match is found.

   @returns true if the row was found.
   */
  static boolean sfindNextPreorder(Row           row,
                                   Row           pivot,
                                   Column        sortColumn,
                                   String        lcSearchString,
                                   ArrayList<Row> reversePath)
  {
    Stack stack = new Stack();
    stack.push(new StackEntry(row, null));
    while (!stack.isEmpty())
    {
      StackEntry stackEntry = stack.pop();
      for(;;)
      {
        if (stackEntry.preOrder())
        {
          row = stackEntry.row;
          String findString = row.getFindString();
          // The match test runs before the pivot check, so the pivot itself is not returned on
          // this pass; only rows after it in pre-order are.
          if (next && findString.toLowerCase().contains(lcSearchString))
          {
            reversePathFromStack(stackEntry, reversePath);
            return (true);
          } 
          // once the pivot is reached, the following rows are
          // candidates for a match.
          if (row.equals(pivot))
          {
            next = true;
          }
        }
        Row child = stackEntry.getNextChild();
        if (child != null)
        {
          // The current entry is pushed so it resumes once the child's subtree is done. On a
          // match, the parent links give the path, not the stack.
          stack.push(stackEntry);
          stackEntry = new StackEntry(child, stackEntry);
        }
        else
        {
          break;
        }
      }
    }
    return (false);
  } 
  
  
  /**
   * Recursive pre-order search for the first row after the pivot that has
   * the substring contained in it. The rows on the way to the match are
   * added to the reverse path.

   @returns true if the row was found.
   */
  static boolean findNextPreorder(Row           row,
                                  Row           pivot,
                                  Column        sortColumn,
                                  String        lcSearchString,
                                  ArrayList<Row> reversePath)
  {
    if (next && row.getFindString().toLowerCase().contains(lcSearchString))
    {
      return (true);
    } 
    if (row.equals(pivot))
    {
      next = true;
    }
    if (!row.isLeaf())
    {
      ArrayList<Row> children = row.getChildrenUncached();
      Collections.sort(children, RowTreeDataModel.rowComparator);
      for (Row child: children)
      {
        if (findNextPreorder(child, pivot, sortColumn,
                             lcSearchString, reversePath))
        {
          if (next)
          {
            reversePath.add(child);
            return (true);
          }
        }
      }
    }
    return (false);
  } 
  
  /**
   * search for a substring findName before the current row in the postorder.

   @returns true if the previous row was found.
   */
  static boolean sfindPreviousPostorder(Row           row, 
                                        Row           pivot,
                                        Column        sortColumn,
                                        String        lcSearchString,
                                        ArrayList<Row> reversePath)
  {
    Stack stack = new Stack();
    stack.push(new StackEntry(row, null));
    while (!stack.isEmpty())
    {
      StackEntry stackEntry = stack.pop();
      for(;;)
      {
        // A row is tested only after all its children, taken last to first. That visits rows in
        // exactly the reverse of sfindNextPreorder's order.
        if (stackEntry.postOrder())
        {
          row = stackEntry.row;
          if (next)
          {
            if (row.getFindString().toLowerCase().contains(lcSearchString))
            {
              reversePathFromStack(stackEntry, reversePath);
              return (true);
            } 
          }
          // once the pivot is reached, the following rows are
          // candidates for a match.
          if (row.equals(pivot))
          {
            next = true;
          }
          // we've reached the post order, break.
          break;
        }
        else
        {
          // postOrder() was false, so a child remains and getPreviousChild cannot return null
          // here.
          Row child = stackEntry.getPreviousChild();
          stack.push(stackEntry);
          stackEntry = new StackEntry(child, stackEntry);
        }
      }
    }
    return (false);
  } 

  /**
   * Recursive post-order search, children visited from last to first, for
   * the first row after the pivot that has the substring contained in it.
   * The rows on the way to the match are added to the reverse path.

   @returns true if the row was found.
   */
  static boolean findPreviousPostorder(Row           row,
                                       Row           pivot,
                                       Column        sortColumn,
                                       String        lcSearchString,
                                       ArrayList<Row> reversePath)
  {
    if (!row.isLeaf())
    {
      ArrayList<Row> children = row.getChildrenUncached();
      Collections.sort(children, RowTreeDataModel.rowComparator);
      for (int i = children.size()-1; i >= 0; i--)
      {
        Row child = children.get(i);
        if (findPreviousPostorder(child, pivot, sortColumn,
                                  lcSearchString, reversePath))
        {
          if (next)
          {
            reversePath.add(child);
            return (true);
          }
        }
      }
    }
    if (next)
    {
      if (row.getFindString().toLowerCase().contains(lcSearchString))
      {
        return (true);
      } 
    }
    // once the pivot is reached, the following rows are
    // candidates for a match.
    if (row.equals(pivot))
    {
      next = true;
    }
    return (false);
  } 
  
  // set once the traversal has passed the pivot
  private static boolean next; 

  /**
   * Convert the reverse search path to the forward search tree path.
   */
  private static TreePath reversePathToTreePath(Row           root,
                                                ArrayList<Row> reversePath)
  {
    // The root goes last so that, once reversed, it heads the path. Example: c, b, a plus root
    // becomes root, a, b, c.
    reversePath.add(root);

    Object[] reverse = reversePath.toArray();
    // reverse the array.
    for (int i = 0, k = reverse.length - 1; i < k; i++, k--)
    {
      Object tmp = reverse[i];
      reverse[i] = reverse[k];
      reverse[k] = tmp;
    }
    return new TreePath(reverse);
  }
  
  /**
   * Find the next row with the text to be searched. Return <code>null</code> if
   * there are no more rows.
   * <p>The search goes in pre-order from the selection to the end of the
   * tree and then from the root again. If startPath is <code>null</code>
   * then the startPath is the root.
   */
  public static TreePath findNext(Row      root,
                                  TreePath  startPath,
                                  String   searchString,
                                  Column   sortColumn)
  {
    if (startPath == null)
    {
      startPath = new TreePath(root);
    }
    String lcSearchString = searchString.toLowerCase();
    Row pivot = (Row) startPath.getLastPathComponent();
    // next is a static field shared by every search, so it is reset here before the walk.
    next = false;
    ArrayList<Row> reversePath = new ArrayList<Row>();
    // Sets the shared comparator's column before any StackEntry sorts children with it.
    RowTreeDataModel.rowComparator.setColumn(sortColumn);
    if (sfindNextPreorder(root, pivot, sortColumn,
                          lcSearchString, reversePath))
    {
      return (reversePathToTreePath(root, reversePath));
    }
    // We walked the whole tree from selection to the end and didn't find
    // anything. So let's go back to the root and see if we can find anything
    // preceding the current selection.
    if (!pivot.equals(root))
    {
      // If the first pass reached the pivot, next is still true, so this pass tests every row from
      // the root on, the root included. A hit equal to the start path means the selection is the
      // only match.
      if (sfindNextPreorder(root, root, sortColumn,
                            lcSearchString, reversePath) == true)
      {
        TreePath newSelection = reversePathToTreePath(root, reversePath);
        if (!newSelection.equals(startPath))
        {
          return (newSelection);
        }
      }
    }
    return (null);
  }
  
  /**
   * Find the previous row with the text to be searched. Return 
   * <code>null</code> if
   * there are no more rows. We remember to break out if it is the same
   * as the startPath.
   * <p>The search goes in post-order, children visited from last to first,
   * from the selection and then from the root again.
   */
  public static TreePath findPrevious(Row      root,
                                      TreePath  startPath, 
                                      String    searchString, 
                                      Column    sortColumn)
  {
    if (startPath == null)
    {
      startPath = new TreePath(root);
    }
    String       lcSearchString = searchString.toLowerCase();
    Row pivot = (Row) startPath.getLastPathComponent();
    // When starting at the root, every row is a candidate from the beginning, and the root itself
    // is tested last.
    next = pivot.equals(root);
    ArrayList<Row> reversePath = new ArrayList<Row>();
    RowTreeDataModel.rowComparator.setColumn(sortColumn);
    if (sfindPreviousPostorder(root, pivot, sortColumn,
                               lcSearchString, reversePath))
    {
      return (reversePathToTreePath(root, reversePath));
    }
    // We walked the whole tree from selection to the end and didn't find
    // anything. So let's start again from the root and see if we can find
    // anything else.
    if (!pivot.equals(root))
    {
      // Forced to true so the wrap pass tests every row, ending with the root.
      next = true;
      if (sfindPreviousPostorder(root, root, sortColumn,
                                 lcSearchString, reversePath) == true)
      {
        TreePath newSelection = reversePathToTreePath(root, reversePath);
        if (!newSelection.equals(startPath))
        {
          return (newSelection);
        }
      }
    }
    return (null);
  }
}
