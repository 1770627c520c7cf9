package oracle.jdevimpl.profiler.datamodel;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.tree.TreePath;

import oracle.jdevimpl.profiler.datamodel.columns.Column;
import oracle.jdevimpl.profiler.util.ImmutableSet;

/**
 * This class provides static methods to do a "find next" or "find previous" 
 * on a JTree.
 * <p>Candidates among the children of a node are chosen by their sort
 * column value relative to the pivot.
 */
public class FindUtils
{
  /**
   * Search for the string below the current row, skipping the pivot.
   */
  private static boolean findNextBelow(FindTree  searchTree,
                                       Row      row, 
                                       Row      pivot,
                                       String   lcSearchString, 
                                       Column   sortColumn,
                                       ImmutableSet<FindTree>  set)
  {
    // Sort values are cast to Long, so the sort column must give a non-null Long for every row
    // compared here.
    ArrayList<Row> rowChildren = row.getChildrenUncached();
    ArrayList<Row> matchingRows = new ArrayList<Row>(); 
    long candVal = Long.MIN_VALUE;
    boolean isFirstCand = true, isFirstWCand = true;
    long pivotVal = Long.MIN_VALUE, wCandVal = Long.MIN_VALUE, newVal;
    // 
    // Lets find the pivot node and its sort value.
    boolean foundPivotVal = false;
    // pivotVal stays Long.MIN_VALUE when there is no pivot or the pivot is not among the children;
    // then no child value can fall below it.
    if (pivot != null)
    {
      for (Row child: rowChildren)
      {
        if (child.equals(pivot))
        {
          pivotVal = (Long) child.getColumnObject(sortColumn);
          break;
        }
      }
    }
    
    // Every child except the pivot is tested. Meeting the pivot only sets foundPivotVal, which
    // decides ties with the pivot's value.
    for (Row child: rowChildren)
    {
      if (!child.equals(pivot))
      {
        String findName = child.getFindString();
        FindTree childTest = new FindTree(findName, searchTree);
        // A child that matches itself is not searched further. Only a non-matching child is
        // searched below, so a row is found before its descendants.
        if (findName.toLowerCase().contains(lcSearchString))
        {
          childTest.match = true;
        }
        else
        {
          if (findNextBelow(childTest, child, null, lcSearchString, sortColumn,
                            set))
          {
            childTest.matchBelow = true;
          }
        }
        if (childTest.match || childTest.matchBelow)
        {
          // MAX_VALUE is only a placeholder while there is nothing to compare. Once a candidate
          // exists, its real value is reread through isFirstCand.
          newVal = Long.MAX_VALUE;
          if (searchTree.candidate != null || pivot != null)
          {
            // we need this in
            // case we go back to the roots, in which case we'll
            // have to compare to the candidate's sortColumn.
            newVal = (Long) child.getColumnObject(sortColumn);
            if (searchTree.candidate != null && isFirstCand)
            {
              // the candidate's value should pretty much remain constant as we walk
              // through the children, so we can get optimized in that regard.
              isFirstCand = false;
              candVal = (Long) searchTree.candidateRow.getColumnObject(sortColumn);
            }
          }
          // Without a pivot, any match qualifies. With a pivot, a match must have a value below
          // pivotVal, or an equal value and a place after the pivot. A later match replaces the
          // candidate only if its value is larger. Example: values 50, 40 (pivot), 30, 20, all
          // matching, leave 30 as the candidate.
          if (searchTree.candidate == null && 
                (pivot == null ||
                 (newVal < pivotVal) || 
                 (newVal == pivotVal && foundPivotVal == true)) ||
              (searchTree.candidate != null && 
                 (pivot != null ? (newVal > candVal && 
                                   (newVal < pivotVal ||
                                    (newVal == pivotVal && foundPivotVal == true)
                                   )
                                  ) :
                                  newVal > candVal)))
          {
            searchTree.candidate = childTest;
            searchTree.candidateRow = child;
            candVal = newVal;
          }
          // we need this in
          // case we go back to the roots, in which case we'll
          // have to compare to the candidate's sortColumn.
          // only do this if we are *not* at the roots
          if (pivot == null && searchTree.wrapCandidate != null)
          {
            newVal = (Long) child.getColumnObject(sortColumn);
          }
          if (searchTree.wrapCandidate != null && isFirstWCand)
          {
            // the candidate's value should pretty much remain constant as we walk
            // through the children, so we can get optimized in that regard.
            isFirstWCand = false;
            wCandVal = (Long) searchTree.wrapCandidateRow.getColumnObject(sortColumn);
          }
          // The wrap candidate ignores the pivot and keeps the largest value among the matches,
          // ties going to the earlier child.
          if (searchTree.wrapCandidate == null ||
              (newVal > wCandVal))
          {
            searchTree.wrapCandidate = childTest;
            searchTree.wrapCandidateRow = child;
            wCandVal = newVal;
          }
        }
      }
      else
      {
        foundPivotVal = true;
      }
    }
    // A candidate marks this node as matching below, which is what the recursive caller reads.
    if (searchTree.candidate != null)
    {
      searchTree.matchBelow = true;
    }
    return searchTree.matchBelow;
  } 
  
  /**
   * search for findName stopping at the row corresponding to the pivot!
   * Also remember the matchBelow value so we get propagated up to the root.
   * If pivot is null, it means we want to cycle.
   */
  private static boolean findPreviousBelow(FindTree  searchTree,
                                           Row      row, 
                                           Row      pivot,
                                           boolean  includeRoots,
                                           String   lcSearchString,
                                           Column   sortColumn,
                                           ImmutableSet<FindTree>  set)
  {
    ArrayList<Row> rowChildren = row.getChildrenUncached();
    ArrayList<Row> matchingRows = new ArrayList<Row>(); 
    long candVal = Long.MIN_VALUE;
    boolean isFirstCand = true, isFirstWCand = true;
    long pivotVal = Long.MIN_VALUE, wCandVal = Long.MIN_VALUE, newVal;
    // 
    // Lets find the pivot node and its sort value.
    boolean foundPivotVal = false;
    if (pivot != null)
    {
      // check whether the pivot itself matches.
      if (includeRoots)
      {
        // With includeRoots, the pivot row is tested first and, on a match, returned at once,
        // ahead of its siblings.
        String findName = pivot.getFindString();
        if (findName.toLowerCase().contains(lcSearchString))
        {
          searchTree.candidate = new FindTree(findName, searchTree);
          searchTree.candidate.match = true;
          searchTree.candidateRow = pivot;
          searchTree.matchBelow = true;
          return (true);
        }
      }
      for (Row child: rowChildren)
      {
        if (child.equals(pivot))
        {
          pivotVal = (Long) child.getColumnObject(sortColumn);
          break;
        }
      }
    }
    
    for (Row child: rowChildren)
    {
      if (!child.equals(pivot))
      {
        String findName = child.getFindString();
        FindTree childTest = new FindTree(findName, searchTree);
        // Descendants are searched before the child itself. The child is tested only when nothing
        // below it matches, so a match deeper in its subtree is preferred.
        if (findPreviousBelow(childTest, child, null, false, lcSearchString, 
                 sortColumn, set))
        {
          childTest.matchBelow = true;
        }
        else
        {
          if (findName.toLowerCase().contains(lcSearchString))
          {
            childTest.match = true;
          }
        }
        if (childTest.match || childTest.matchBelow)
        {
          newVal = Long.MAX_VALUE;
          if (searchTree.candidate != null || pivot != null)
          {
            // we need this in
            // case we go back to the roots, in which case we'll
            // have to compare to the candidate's sortColumn.
            newVal = (Long) child.getColumnObject(sortColumn);
            if (searchTree.candidate != null && isFirstCand)
            {
              isFirstCand = false;
              candVal = (Long) searchTree.candidateRow.getColumnObject(sortColumn);
            }
          }
          // With a pivot, a match qualifies if its value is above pivotVal, or equal and placed
          // before the pivot. Among those the smallest value wins, ties going to the later child.
          // Example: values 50, 40, 30 (pivot), 20, all matching, leave 40.
          if (searchTree.candidate == null &&
                (pivot == null ||
                 (newVal > pivotVal) || 
                 (newVal == pivotVal && foundPivotVal == false)) ||
              (searchTree.candidate != null && 
                 (pivot != null ? (newVal <= candVal &&
                                     (newVal > pivotVal ||
                                      (newVal == pivotVal && foundPivotVal == false)
                                      )
                                  ) :
                                  (newVal <= candVal))))
          {
            searchTree.candidate = childTest;
            searchTree.candidateRow = child;
            candVal = newVal;
          }
          // we need this in
          // case we go back to the roots, in which case we'll
          // have to compare to the candidate's sortColumn.
          // only do so if we are *not* at the roots
          if (pivot == null && searchTree.wrapCandidate != null)
          {
            newVal = (Long) child.getColumnObject(sortColumn);
          }
          if (searchTree.wrapCandidate != null && isFirstWCand)
          {
            isFirstWCand = false;
            wCandVal = (Long) searchTree.wrapCandidateRow.getColumnObject(sortColumn);
          }
          // Here the wrap candidate keeps the smallest value, ties going to the later child.
          if (searchTree.wrapCandidate == null || 
              (newVal <= wCandVal))
          {
            searchTree.wrapCandidate = childTest;
            searchTree.wrapCandidateRow = child;
            wCandVal = newVal;
          }
        }
      }
      else
      {
        // we found the pivot.
        foundPivotVal = true;
      }
    }
    if (searchTree.candidate != null)
    {
      searchTree.matchBelow = true;
    }
    return searchTree.matchBelow;
  } 
  
  /**
   * Convert the search path to a FindTree array, one node per row, each
   * node having the previous one as its parent.
   */
  private static FindTree[] pathToTreeArray(Object[] searchPath, Row root)
  {
    FindTree [] searchTree = new FindTree[searchPath.length];
    // Element 0 is always built from root, not from searchPath[0], so the path has to begin at the
    // root.
    FindTree cumTree = new FindTree(root.getFindString(), null);
    searchTree[0] = cumTree;
    if (searchPath != null)
    {
      for (int i = 1; i < searchPath.length; i++)
      {
        Row row = (Row) searchPath[i];
        cumTree = new FindTree(row.getFindString(), cumTree);
        searchTree[i] = cumTree;
      }
    }
    return (searchTree);
  }
  
  
  /**
   * A search path of rows and corresponding string.
   * <p>Note: the {@link #candidate} and the {@link #wrapCandidate} can be
   * null even if {@link #matchBelow} and {@link #match} are true. 
   * They refer to the row corresponding to the string represented
   * in the node. 
   * <p>The {@link #candidate}/{@link #wrapCandidate} attributes specify the 
   * best candidate/fallback candidate among the 
   * children for the node.
   */
  public static class FindTree
  {
    /**
     * Creates a search tree.
     */
    public FindTree(String findName, FindTree parent)
    {
      this.findName = findName;
      this.parent = parent;
    }

    /**
     * Compare two search trees and return a negative, zero or positive value.
     */
    public int compareTo(FindTree other)
    {
      // The last result is cached by the identity of the other tree. A findName or parent changed
      // afterwards is not seen by a repeat call with the same tree.
      if (other == cacheOther)
      {
        return cacheCmp;
      }
      cacheCmp = this.findName.compareTo(other.findName);
      cacheOther = other;
      // Equal names are told apart by comparing parents, recursively towards the roots. A tree
      // without a parent compares as smaller.
      if (cacheCmp == 0)
      {
        // equal names: fall back on comparing the parents
        if (parent != null && other.parent != null)
        {
          cacheCmp = parent.compareTo(other.parent);
        }
        else
        if (parent == null)
        {
          cacheCmp = -1;
        }
        else
        if (other.parent == null)
        {
          cacheCmp = 1;
        }
      }
      return (cacheCmp);
    }

    String            findName;
    /**
     * Next best row and node for a possible find match among the children.
     */
    FindTree candidate;
    /**
     * Fallback node and row for a possible find match among the children.
     * This one is used if no candidate can be found.
     */
    FindTree wrapCandidate;
    
    FindTree parent;
    Row      candidateRow;
    Row      wrapCandidateRow;
    boolean  match;
    boolean  matchBelow;
    int      cacheCmp;
    FindTree cacheOther;
  }

  /**
   * Build the search path from the start path, or from the root alone if
   * there is no start path.
   */
  private static Object[] makeSearchPath(Row root, TreePath startPath)
  {
    Object[] searchPath = null;
    // Without a start path, the search starts from the root alone.
    if (startPath == null)
    {
      searchPath = new Object[1];
      searchPath[0] = root;
    }
    else
    {
      searchPath = startPath.getPath();
    }
    return (searchPath);
  }
  
  /**
   * Make a set of row objects that can be used to do a "recurse down" search
   * in the data model.
   */
  private static ImmutableSet<Row> makeRowSet()
  {
    // Loose comparison: hash codes first, find strings only when the hash
    // codes collide for unequal rows.
    return new ImmutableSet<Row>(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Row r1 = (Row) o1;
        Row r2 = (Row) o2;
        int cmp = r1.hashCode() - r2.hashCode();
        if (cmp == 0 && !r1.equals(r2))
        {
          cmp = r1.getFindString().compareTo(r2.getFindString());
        }
        return (cmp);
      }
    });
  }

  /**
   * Make a set of FindTree objects ordered by {@link FindTree#compareTo}.
   */
  private static ImmutableSet<FindTree> makeSet()
  {
    return new ImmutableSet<FindTree>(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        FindTree r1 = (FindTree) o1;
        FindTree r2 = (FindTree) o2;
        return (r1.compareTo(r2));
      }
    });
  }

  /**
   * Follow the candidates, or else the wrap candidates, from the root
   * to build the resulting tree path.
   */
  private static TreePath searchTreeToTreePath(FindTree searchTree, Row root)
  {
    TreePath searchResultPath;
    ArrayList<Row> path = new ArrayList<Row>();
    path.add(root);
    for (;;)
    {
      // At each level a candidate is followed before a wrap candidate. The walk ends at the first
      // node with neither, which is the found row.
      if (searchTree.candidate != null)
      {
        path.add(searchTree.candidateRow);
        searchTree = searchTree.candidate;
        continue;
      }
      if (searchTree.wrapCandidate != null)
      {
        path.add(searchTree.wrapCandidateRow);
        searchTree = searchTree.wrapCandidate;
        continue;
      }
      break;
    }
    searchResultPath = new TreePath(path.toArray());
    return (searchResultPath);
  }
  
  /**
   * Find the next row with the text to be searched. Return <code>null</code> if
   * there are no more rows.
   * <p>Order is from the selection to nodes in the sub hierarchy and
   * then from the selection to the root. If the selection is <code>null</code>,
   * then we start the search from the root row. Wrap candidates are only
   * used if no candidate can be found.
   */
  public static TreePath findNext(Row     root,
                                  TreePath startPath,
                                  String   searchString,
                                  Column   sortColumn)
  {
    String lcSearchString = searchString.toLowerCase();
    Object[] searchPath = makeSearchPath(root, startPath);
    FindTree[] searchTree = pathToTreeArray(searchPath, root);
    ImmutableSet<FindTree> set = makeSet();
    Row pivot = null;
    // The selected row is searched with no pivot, covering its whole subtree. Each ancestor is
    // then searched with the next path row as pivot. Example: with path root, a, b, the order is
    // b's subtree, then a's other children, then the root's other children.
    int first = searchPath.length-1;
    for (int i = first; i >= 0; i--)
    {
      Row row = (Row) searchPath[i];
      pivot = (i == first) ? null : (Row) searchPath[i+1];
      if (findNextBelow(searchTree[i], row, pivot, lcSearchString,
                        sortColumn, set))
      {
        // if we find a candidate, the way to the root must be forced to 
        // find that candidate as this is the best we could do. So
        // make sure we set everybody's candidate path to that node.
        for (int j = i-1; j >= 0; j--)
        {
          FindTree tree = searchTree[j];
          tree.candidate = searchTree[j+1];
          tree.candidateRow = (Row) searchPath[j+1];
        }
        return (searchTreeToTreePath(searchTree[0], root));
      }
    }
    // If we are here, then no candidate could be found along our way back
    // to the root, so fall back on the wrap candidate.
    // First find the root's wrap candidate.
    int firstWrapC;
    // The shallowest level with a wrap candidate is used, so wrapping starts as near the root as
    // possible.
    for (firstWrapC = 0; firstWrapC < searchTree.length; firstWrapC++)
    {
      if (searchTree[firstWrapC].wrapCandidate != null)
      {
        break;
      }
    }
    if (firstWrapC < searchTree.length)
    {
      // if we find a candidate, the way to the root must be forced to 
      // find that candidate.
      for (int j = firstWrapC-1; j >= 0; j--)
      {
        FindTree tree = searchTree[j];
        tree.wrapCandidate = searchTree[j+1];
        tree.wrapCandidateRow = (Row) searchPath[j+1];
      }
      return (searchTreeToTreePath(searchTree[0], root));
    }
    // no more matches.
    return (null);
  }
  
  /**
   * Find the previous row with the text to be searched, using the candidate
   * or wrap candidate from the root down. <code>null</code> if there are
   * no more.
   */
  public static TreePath findPrevious(Row       root,
                                            TreePath  startPath,
                                            String    searchString,
                                            Column    sortColumn)
  {
    String lcSearchString = searchString.toLowerCase();
    Object[] searchPath = makeSearchPath(root, startPath);
    FindTree[] searchTree = pathToTreeArray(searchPath, root);
    ImmutableSet<FindTree> set = makeSet();
    Row pivot = null;
    int last = searchPath.length-1;
    // The selected row's own subtree is skipped. With path root, a, b, the search starts at a with
    // b as pivot. With the root alone, the root's children are searched with no pivot.
    int first = last == 0 ? last : last-1;
    for (int i = first; i >= 0; i--)
    {
      Row row = (Row) searchPath[i];
      pivot = (i == last) ? null : (Row) searchPath[i+1];
      if (findPreviousBelow(searchTree[i], row, pivot, 
                            i < first, lcSearchString, sortColumn,
                            set))
      {
        // if we find a candidate, the way to the root must be forced to 
        // find that candidate as this is the best we could do. So
        // make sure we set everybody's candidate path to that node.
        for (int j = i-1; j >= 0; j--)
        {
          FindTree tree = searchTree[j];
          tree.candidate = searchTree[j+1];
          tree.candidateRow = (Row) searchPath[j+1];
        }
        return (searchTreeToTreePath(searchTree[0], root));
      }
    }
    // If we are here, then no candidate could be found along our way back
    // to the root, so fall back on the wrap candidate.
    // First find the root's wrap candidate.
    int firstWrapC;
    for (firstWrapC = 0; firstWrapC < searchTree.length; firstWrapC++)
    {
      if (searchTree[firstWrapC].wrapCandidate != null)
      {
        break;
      }
    }
    if (firstWrapC < searchTree.length)
    {
      // if we find a wCandidate, the way to the root must be forced to 
      // find that candidate.
      for (int j = firstWrapC-1; j >= 0; j--)
      {
        FindTree tree = searchTree[j];
        tree.wrapCandidate = searchTree[j+1];
        tree.wrapCandidateRow = (Row) searchPath[j+1];
      }
      return (searchTreeToTreePath(searchTree[0], root));
    }
    // no more matches.
    return (null);
  }
}
