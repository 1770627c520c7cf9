// Stand-in for the host IDE API: told of changes of an observed model object.
package oracle.ide.model;

public interface Observer {
    void update(Object observed, UpdateMessage change);
}
