/*
 * Object tree column describing a reference: direction, type and index, dominator and direct
 * flags, and field details.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ReferenceTreeColumn extends ObjectTreeColumn {

    public boolean isForwardReference();

    public int getRefType();

    public int getRefIndex();

    public boolean isDominator();

    public boolean isDirectReference();

    public String getFieldName();

    public boolean isField();
}
