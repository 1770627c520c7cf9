package oracle.jdevimpl.profiler.datamodel.refs;

import java.io.IOException;
import java.util.ArrayList;

import oracle.jdevimpl.profiler.datamodel.Dictionary;
import oracle.jdevimpl.profiler.datamodel.Row;
import oracle.jdevimpl.profiler.settings.ProfilerSettings;

/** Implement lazy children fill algorithm for LiveHeap Reference View.
 *
 *  Implement getChildren() in order to achieve lazy children explosion.
 */
public class LazyRefDomChildren extends LazyRefChildren
{
	/** Constructor for snapsnot with no comparison.
	 */
  public LazyRefDomChildren(RefDictionary refDictionary,
														Dictionary dictionary,
														ProfilerSettings settings)
  {
    super(refDictionary, dictionary, settings);
  }

	/** Constructor for snapsnot with comparison.
	 */
  public LazyRefDomChildren(RefDictionary refDictionary,
														RefDictionary cmpToRefDictionary,
														Dictionary dictionary,
														ProfilerSettings settings)
  {
    super(refDictionary, cmpToRefDictionary, dictionary, settings);
  }

  public ArrayList<Row> getChildren(Object parent)
  {
		// Parents must be RefsItem rows. Kinds 7 and 8 are the dominated- and dominator-reference
		// rows; every other kind is expanded by LazyRefChildren.
		RefsItem item = (RefsItem) parent;
		switch (item.getKind())
		{
			case 7:	// dominated reference item
				return getItemChildren((RefsDomFwdRefItem) item);
			case 8:	// dominator reference item
				return getItemChildren((RefsDomBkwRefItem) item);
			default:
				return super.getChildren(parent);
		}
  }

private int[] dummy = new int[1];

	/** Return whether node is a leaf.
	 *
	 *	Leaf is one of:
	 * <ul><li> Dominated-reference with empty set of dominated objects
	 * <li> Dominator-reference without a dominator
	 * <li> Default implementation for LazyRefChildren</ul>
	 */
public boolean isLeaf(Object parent)
{
	RefsItem item = (RefsItem) parent;
	// Both dictionaries are queried under the reference dictionary lock. Kinds other than 7 and 8
	// leave the switch and fall through to the superclass outside the lock.
	synchronized (refDictionary.getLock())
	{
		switch (item.getKind())
		{
			case 7:
				return hasNoDominated((RefsDomReferenceItem)item);
      case 8:
				return hasNoDominator((RefsDomReferenceItem)item);
			default:
				break;
    }
  }
	return super.isLeaf(parent);
}


  /** Return array list of RowBase for rows corresponding to parent.
	 */
  protected ArrayList<Row> getItemChildren(RefsObjectItem item)
	{
		// There are at most two children: a dominated-objects node and a dominator node, in that
		// order.
		ArrayList<Row> result = new ArrayList<Row>(2);
		int classID = item.getClassID();
		int objectID = item.getObjectID();
		try
		{
			synchronized (refDictionary.getLock())
			{
				// create dominated object node
				if (this.getNumDominated(classID, objectID) > 0)
				{
					RefsBaseItem child = new RefsFromItem(classID, objectID, this.dictionary);
					child.setLazyChildren(this);
					result.add(child);
				}
				// create dominator object node
				if (this.hasDominator(classID, objectID))
				{
					RefsBaseItem child;
					child = new RefsToItem(classID, objectID, this.dictionary);
					child.setLazyChildren(this);
					result.add(child);
				}
			}
		}
		catch (IOException e)
		{
			// On an IO error, the children built before the failure are still returned.
			e.printStackTrace();
		}
    return result;
	}

  /** Return array list of RowBase for rows corresponding to dominated- reference parent.
	 */
  protected ArrayList<Row> getItemChildren(RefsDomFwdRefItem item)
	{
		return collectForwardRefs(item);
	}

	/** Collect forward (dominated) references.
	 *
	 *	Return result as list of dominated objects that this object references.
	 */
	protected ArrayList<Row> collectForwardRefs(RefsObjectItem item)
	{
		// Objects with no dominated set get the shared Row.NO_CHILDREN list rather than a new one.
		ArrayList<Row> result = Row.NO_CHILDREN;
		try
		{
			synchronized (refDictionary.getLock())
			{
				int classID = item.getClassID();
				int objectID = item.getObjectID();
				int num = this.getNumDominated(classID, objectID);
				if (num < 1)
				{
					return result;
				}
				result = new ArrayList<Row>(num);
				// The current snapshot is searched first. The comparison dictionary is used only
				// when the object is absent from it.
				if (refDictionary.hasClassObject(classID, objectID))
				{
					DomRef[] dominated = refDictionary.getDominated(classID, objectID);
					ForwardRef[] refs = refDictionary.getReferences(classID, objectID);
					for (DomRef domRef : dominated)
					{
						// This index selects which of the dominator's references leads to the
						// dominated object. The flag passed to the child is true when that
						// reference points straight at it and false when it is reached through
						// that reference.
						int refsIndex = refDictionary.getDominatorRefsIndex(domRef.classID, domRef.objectID);
						ForwardRef ref = refs[refsIndex];
						long[] data = this.calcObjectDataDiff(domRef.classID,domRef.objectID);				
						// The owner argument is objectID when classID is 1, and classID otherwise.
						RefsDomFwdRefItem child = new RefsDomFwdRefItem(domRef.classID, domRef.objectID, ref.refType, ref.refIndex, classID == 1 ? objectID : classID, ref.classID==domRef.classID && ref.objectID==domRef.objectID, this.dictionary, data);
						child.setLazyChildren(this);
						result.add(child);
						data = null;
					}
				}		
				else if (cmpToRefDictionary != null && cmpToRefDictionary.hasClassObject(classID, objectID))
				{
					DomRef[] cmpDominated = cmpToRefDictionary.getDominated(classID, objectID);
					ForwardRef[] refs = cmpToRefDictionary.getReferences(classID, objectID);
					for (DomRef domRef : cmpDominated)
					{
						int refsIndex = cmpToRefDictionary.getDominatorRefsIndex(domRef.classID, domRef.objectID);
						ForwardRef ref = refs[refsIndex];
						long[] data = this.calcObjectDataDiff(domRef.classID, domRef.objectID);				
						RefsDomFwdRefItem child = new RefsDomFwdRefItem(domRef.classID, domRef.objectID, ref.refType, ref.refIndex, classID==1?objectID:classID, ref.classID==domRef.classID && ref.objectID==domRef.objectID, this.dictionary, data);
						child.setLazyChildren(this);
						result.add(child);
						data = null;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// This is reached only with a list built here or after an IO error.
		result.trimToSize();
		return result;
	}

	/** Collect back (dominator) references.
	 *
	 *	Return result as list holding the dominator of this object, or no children if it has none.
	 *	A dominator that is a root gets a root reference item.
	 */
	protected ArrayList<Row> collectBackRefs(RefsObjectItem item)
	{
		ArrayList<Row> result = Row.NO_CHILDREN;
		try
		{
			synchronized (refDictionary.getLock())
			{
				int classID = item.getClassID();
				int objectID = item.getObjectID();
				// hasDominator is true only if the object is in refDictionary, or
				// cmpToRefDictionary is non-null and holds it. So the comparison branch below
				// never sees a null dictionary.
				if (hasDominator(classID, objectID))
				{
					result = new ArrayList<Row>(1);
					if (refDictionary.hasClassObject(classID, objectID))
					{
						DomRef backRef = refDictionary.getDominator(classID, objectID);
						// The index is taken from the dominated object but applied to the
						// dominator's reference array.
						int refsIndex = refDictionary.getDominatorRefsIndex(classID, objectID);
						long[] data = this.calcObjectDataDiff(backRef.classID,backRef.objectID);				
						int rootRefID;
						ForwardRef[] refs = refDictionary.getReferences(backRef.classID, backRef.objectID);
						ForwardRef ref = refs[refsIndex];
						boolean isDirect = ref.classID==classID && ref.objectID==objectID;
						RefsBaseItem child;
						// rootRefID is assigned only when classID is 0. A non-negative root type
						// makes the dominator a root reference row.
						if (backRef.classID == 0 && (rootRefID = refDictionary.getRootReferenceType(backRef.objectID)) >= 0)
						{
							child = new RefsDomRootReferenceItem(backRef.classID, backRef.objectID, ref.refType, ref.refIndex, isDirect, this.dictionary, data, rootRefID, 0);
						}
						else
						{
							child = new RefsDomBkwRefItem(backRef.classID, backRef.objectID, ref.refType, ref.refIndex, isDirect, this.dictionary, data);
						}
						child.setLazyChildren(this);
						result.add(child);
						data = null;
					}
					else if (cmpToRefDictionary.hasClassObject(classID, objectID))
					{
						DomRef backRef = cmpToRefDictionary.getDominator(classID, objectID);
						int refsIndex = cmpToRefDictionary.getDominatorRefsIndex(classID, objectID);
						long[] data = this.calcObjectDataDiff(backRef.classID,backRef.objectID);				
						int rootRefID;
						ForwardRef[] refs = cmpToRefDictionary.getReferences(backRef.classID, backRef.objectID);
						ForwardRef ref = refs[refsIndex];
						boolean isDirect = ref.classID==classID && ref.objectID==objectID;
						RefsBaseItem child;
						if (backRef.classID == 0 && (rootRefID = cmpToRefDictionary.getRootReferenceType(backRef.objectID)) >= 0)
						{
							child = new RefsDomRootReferenceItem(backRef.classID, backRef.objectID, ref.refType, ref.refIndex, isDirect, this.dictionary, data, rootRefID, 0);
						}
						else
						{
							child = new RefsDomBkwRefItem(backRef.classID, backRef.objectID, ref.refType, ref.refIndex, isDirect, this.dictionary, data);
						}
						child.setLazyChildren(this);
						result.add(child);
						data = null;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    return result;
	}

  /** Return array list of RowBase for rows corresponding to dominator- reference parent.
	 */
  protected ArrayList<Row> getItemChildren(RefsDomBkwRefItem item)
	{
		return collectBackRefs(item);
  }

	/** Return number of dominated objects.
	 *
	 *	Could return zero if object is not in dominator dict.
	 *	@exception IOException if stream IO error occurs
	 */
	public int getNumDominated(int classID, int objectID) throws IOException
	{
		// The current snapshot wins over the comparison one. The result is 0 when neither
		// dictionary holds the object.
		int numDominated = 0;
		if (refDictionary.hasClassObject(classID, objectID))
		{
			numDominated = refDictionary.getNumDominated(classID, objectID);
		}
		else if (cmpToRefDictionary != null && cmpToRefDictionary.hasClassObject(classID, objectID))
		{	
			numDominated = cmpToRefDictionary.getNumDominated(classID, objectID);
		}
		return numDominated;
	}


	/** Return true if node has no dominated objects (i.e. dominated set is empty).
	 *
	 *	Used to make leaf node.
	 *	@param item RefsDomReferenceItem to test
	 */
	private boolean hasNoDominated(RefsDomReferenceItem item)
	{
		try
		{
			// On an IO error this returns false, so the row stays expandable rather than being
			// shown as a leaf.
			return this.getNumDominated(item.getClassID(), item.getObjectID()) == 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/** Return true if object has dominator.
	 *
	 *	Could return dominator as not existing if object is not in dominator dict.
	 *	@exception IOException if stream IO error occurs
	 */
	public boolean hasDominator(int classID, int objectID) throws IOException
	{
		boolean bDominator = false;
		// As in getNumDominated, the comparison dictionary is consulted only for objects missing
		// from the current one.
		if (refDictionary.hasClassObject(classID, objectID))
		{
			bDominator = refDictionary.hasDominator(classID, objectID); 
		}
		else if (cmpToRefDictionary != null && cmpToRefDictionary.hasClassObject(classID, objectID))
		{	
			bDominator = bDominator || cmpToRefDictionary.hasDominator(classID, objectID);  
		}
		return bDominator;
	}

	/** Return true if node has no dominator object (i.e. dominator object does not exist).
	 *
	 *	Used to make leaf node.
	 *	@param item RefsDomReferenceItem to test
	 */
	private boolean hasNoDominator(RefsDomReferenceItem item)
	{
		try
		{
			// On an IO error this returns false, so the row is not treated as a leaf.
			return !this.hasDominator(item.getClassID(), item.getObjectID());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
