/*
 * Object tree column subtype that only redeclares getOrdinal, adding nothing.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ClassObjectTreeColumn extends ObjectTreeColumn {

    @Override
    public int getOrdinal();
}
