package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import oracle.ide.Ide;
import oracle.jdevimpl.profiler.Bundle;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;
import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.datamodel.refs.RootFinder.PathItem;
import oracle.jdevimpl.profiler.datamodel.refs.RootFinder.RootPathItem;
import oracle.jdevimpl.profiler.ui.Util;

/** Implement lazy children fill algorithm for LiveHeap Reference View.
 *
 *  Objects are created with empty children arrays. When children are
 * first requested, objects create their children. If child has
 * children, it does not, but asks for them to be filled when needed.
 */

public class LazyRefRootChildren extends LazyRefChildren
{
	/* maximum number of paths found to display */
	private int		numPaths;

	/** Data model data provider.
	 */
	private DataModelProvider provider;

	/** Rows map: map source RefItem to corresponding Root finder children.
	 *
	 *	A finder is started only for an item that has no entry yet.
	 */
	private HashMap<RefsObjectItem, ArrayList<Row>> rowMap = new HashMap<RefsObjectItem, ArrayList<Row>>();

	/** RefsItems whose root paths are still being searched.
	 *
	 *	They are reported as leaves until the found paths have been
	 * added to their children.
	 */
	private HashSet<RefsObjectItem> pretendLeaves = new HashSet<RefsObjectItem>();

	/** Constructor for snapshot with no comparison.
	 */
  public LazyRefRootChildren(RefDictionary refDictionary,
														Dictionary dictionary, 
														int numPaths,
														DataModelProvider provider)
  {
	  super(refDictionary, dictionary, provider.getProfilerSettings());
		this.numPaths = numPaths;
		this.provider = provider;
	}

	/** Constructor for snapshot with comparison.
	 */
  public LazyRefRootChildren(RefDictionary refDictionary,
														RefDictionary cmpToRefDictionary,
														Dictionary dictionary, 
														int numPaths,
														DataModelProvider provider)
  {
	  super(refDictionary, cmpToRefDictionary, dictionary, provider.getProfilerSettings());
		this.numPaths = numPaths;
		this.provider = provider;
	}

  /** Return whether node is a leaf, i.e. cannot have children.
   *
	 *	Leaf is root reference item,
	 * or Class that never created objects,
	 * or Class Object without objects,
	 * or Object whose root paths are still searched or without incoming references.
   */
  public boolean isLeaf(Object parent)
  {
		// Root reference rows are always leaves and need no dictionary lookup.
		if (parent instanceof RefsRootReferenceItem)	// never have children
		{
			return true;
		}

		RefsItem item = (RefsItem) parent;
		int kind = item.getKind();
		switch (kind)
		{
			case 0				:	// class item
				RefsClassItem classItem = (RefsClassItem) item;
				int[] classes = classItem.getClasses();
				return this.hasNoObjects(classes);
			case 1 :	// class object item
				RefsClassObjectItem classObjectItem = (RefsClassObjectItem) item;
				dummy[0] = classObjectItem.getClassID();
				return this.hasNoObjects(dummy);
			case 2 :	// object item
				RefsObjectItem objectItem = (RefsObjectItem) item;
				// This check runs before taking the lock, because items still being searched
				// report no children yet.
				if (this.pretendLeaves.contains(objectItem))
				{
					return true;
				}

				int classID = objectItem.getClassID();
				int objectID = objectItem.getObjectID();
				synchronized (this.refDictionary.getLock())
				{
					return this.hasNoBackReferences(classID, objectID);
				}
			// Find-root rows always report children. Any kind not listed here is an error.
			case 9 :	// find root reference item
				return false;
			default:
				throw new IllegalStateException();
		}
  }

  /** Return array list of RowBase for rows corresponding to a root reference path item.
	 */
  protected ArrayList<Row> getItemChild(RefsFindRootRefItem item)
	{
		return item.getChildren();
  }

	/** make first Ascending Thread have the name <em>ProfilerBuilder 1</em>. 
	 */
private static int ascendingThreadNum = 0;
		
  /** Return array list of RowBase for rows corresponding to root reference parent.
	 *
	 *	The first request for an item starts a root finder thread; the returned
	 * list is filled in as root paths are found.
   */
  protected ArrayList<Row> getItemChildren(RefsObjectItem item)
	{
	  RootFinder finder = null;
		// A finder is created only the first time an item is expanded. Later calls return the same
		// list, which the finder fills in over time.
		ArrayList<Row> result = this.rowMap.get(item);
		if (result == null)
		{
			result = new ArrayList<Row>();
			this.rowMap.put(item, result);
			// When the dictionary holds distance-from-root data, RootSniffer is used instead of
			// RootFinder.
			if (refDictionary.hasDistanceFromRoot())
			{
				finder = new RootSniffer(refDictionary, cmpToRefDictionary, dictionary, result, item, numPaths, this, settings);
			}
			else
			{
				finder = new RootFinder(refDictionary, cmpToRefDictionary, dictionary, result, item, numPaths, this, settings);
			}
		}
		if (finder != null)
		{
			// The item is marked before its thread starts, so isLeaf reports it as a leaf until
			// addPathsOnEventThread removes the mark.
			this.pretendLeaves.add(item);
			Object finderLock = finder.getFinderLock();
			// The finder lock is held while the thread starts, so other code synchronizing on it
			// waits until start() has returned.
			synchronized (finderLock)
			{
		    String name = "ProfilerBuilder "+(++ascendingThreadNum);
				Thread finderThread = provider.getManagedThread(finder,"ProfilerRootFinder");
				finderThread.start();
			}
			beginFind(item);
		}
		return result;
	}

	/** Copy the found paths and add them to the start item's children
	 * on the event thread.
	 */
  void addPaths(ArrayList<PathItem> items,final RefsObjectItem start,final ArrayList<Row> result, final int firstPathNumber) 
	{
		// The copy is taken on the calling thread, so later changes to items do not alter what the
		// event thread processes.
		final ArrayList<PathItem> copy = new ArrayList<PathItem>(items);
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				addPathsOnEventThread(copy, start, result, firstPathNumber);
			}
		};
	  Util.invokeLaterIfNeeded(runnable);					
	}

  void addPathsOnEventThread(ArrayList<PathItem> items, RefsObjectItem start, ArrayList<Row> result, int firstPathNumber) 
	{
		HashSet<PathItem> dominators = new HashSet<PathItem>();
		try
		{
			synchronized (refDictionary.getLock())
			{
				// Every dominator of the start object is collected first, so each path row can be
				// flagged as a dominator. Membership depends on PathItem equality.
				this.populateDominatorSet(start, dominators);
				// The paths of an object found only in the comparison snapshot come from that snapshot
				RefDictionary pathDictionary = refDictionary.hasClassObject(start.classID, start.objectID) ? refDictionary : cmpToRefDictionary;
				for (PathItem item : items)
				{
					ArrayList<Row> children = null;
					// Following parent links, each step wraps the rows built so far as children of
					// one new row. The last item, whose parent is null, gets no row, and the
					// outermost row becomes a direct child of start.
					while (item.parent != null)
					{
						children = this.calculateChild(item, children, dominators.contains(item), pathDictionary);
						RefsBaseItem child = (RefsBaseItem) children.get(0);
						// Only the wrapping rows (kind 9) carry the path number. Paths in one
						// batch are numbered from firstPathNumber upward, one per path.
						if (child.getKind()==9)
						{
							((RefsFindRootRefItem)child).setId(firstPathNumber);
						}
						item = item.parent;
					}
					if (children != null)
					{
						result.addAll(children);
					}
					// The number advances even for a path that produced no rows.
					++firstPathNumber;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The mark is cleared and the model notified even after an IO error, so the item stops
		// posing as a leaf.
		this.pretendLeaves.remove(start);
		this.provider.notifyDataModified();
	}
		
  private ArrayList<Row> calculateChild(PathItem item, ArrayList<Row> children, boolean isDominator, RefDictionary pathDictionary) throws IOException 
	{
		RefsBaseItem child = null;
		long[] data = this.calcObjectDataDiff(item.classID,item.objectID);
		ArrayList<Row> newChildren = new ArrayList<Row>(1);
		int rootRefID;
		// rootRefID is set only when classID is 0. A non-negative root type means the item is a GC
		// root and gets a root reference row.
		if (item.classID == 0 && (rootRefID = pathDictionary.getRootReferenceType(item.objectID)) >= 0)
		{
			child = new RefsRootReferenceItem(item.classID, item.objectID, item.refType, item.refIndex, this.dictionary, data, rootRefID, item.refIndex);
			((RefsRootReferenceItem)child).setDominator(isDominator);
			newChildren.add(child);
			child.setLazyChildren(this);
			if (item.isRoot())
			{
				RootPathItem rootItem = (RootPathItem)item;
				if (rootItem.roots != null)
				{
					// Extra roots of a RootPathItem reuse the first root's data and root type.
					for (PathItem moreItem : rootItem.roots)
					{
						child = new RefsRootReferenceItem(moreItem.classID, moreItem.objectID, moreItem.refType, moreItem.refIndex, this.dictionary, data, rootRefID, moreItem.refIndex);
						newChildren.add(child);
						child.setLazyChildren(this);
					}
				}
			}
		}
		else
		{
			// The rows built so far become this row's children, and the row is forced to be
			// non-leaf so it can be expanded.
			child = new RefsFindRootRefItem(item.classID, item.objectID, item.refType, item.refIndex, this.dictionary, data, children, isDominator);
			((RefsBkwRefItem)child).setIsLeaf(false);
			newChildren.add(child);
			child.setLazyChildren(this);
		}
		return newChildren;
	}

	/** Add the whole dominator chain of the start object to the set.
	 */
	private void populateDominatorSet(RefsObjectItem start, HashSet<PathItem> dominators)
	{
		try
		{
			int classID = start.getClassID();
			int objectID = start.getObjectID();
			if (refDictionary.hasClassObject(classID, objectID))
			{
				DomRef ref = refDictionary.getDominator(classID,objectID);
				// The chain is followed upward until an object has no dominator.
				while (ref != null)
				{
					dominators.add(new PathItem(ref.classID,ref.objectID,0,0, null));
					ref = refDictionary.getDominator(ref.classID,ref.objectID);
				}
			}
			else if (cmpToRefDictionary != null && cmpToRefDictionary.hasClassObject(classID, objectID))
			{
				DomRef ref = cmpToRefDictionary.getDominator(classID,objectID);
				while (ref != null)
				{
					dominators.add(new PathItem(ref.classID,ref.objectID,0,0, null));
					ref = cmpToRefDictionary.getDominator(ref.classID,ref.objectID);
				}
			}
		} 
		catch (IOException e)
		{
			// keep the dominators collected so far
		}
	}

  void beginFind(final RefsObjectItem start) 
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				String className = dictionary.getClass(start.classID).getClassName();
				// The status bar is updated through invokeLaterIfNeeded so the change runs on the
				// event thread.
				Ide.getStatusBar().setText(Bundle.format(213,className,start.objectID));
			}
		};
	  Util.invokeLaterIfNeeded(runnable);		
	}

  void findComplete(final int numPathsFound, final RefsObjectItem start, final Dictionary dictionary) 
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
  			String className = dictionary.getClass(start.classID).getClassName();
      	Ide.getStatusBar().setText(Bundle.format(214, className, start.objectID, numPathsFound));
			}	
		};
	  Util.invokeLaterIfNeeded(runnable);
	}
}
