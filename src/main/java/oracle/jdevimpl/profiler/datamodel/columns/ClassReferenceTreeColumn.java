/*
 * Marker subtype of ReferenceTreeColumn that declares no methods of its own.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

public interface ClassReferenceTreeColumn extends ReferenceTreeColumn {

}
