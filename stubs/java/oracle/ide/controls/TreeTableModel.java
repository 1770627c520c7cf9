// Stand-in for the host IDE API: marks the tree column of a tree table.
package oracle.ide.controls;

public interface TreeTableModel {
}
