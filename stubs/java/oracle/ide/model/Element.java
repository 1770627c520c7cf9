// Stand-in for the host IDE API: the base type of the IDE's model objects.
package oracle.ide.model;

public interface Element {
}
