// Stand-in for the host IDE API: receiver of HashStructure change events.
package oracle.javatools.data;

public abstract class StructureChangeListener {
    public void structureValuesChanged(StructureChangeEvent e) {
    }
}
