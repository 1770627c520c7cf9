// Stand-in for the host IDE API: an object that copies itself into another.
package oracle.javatools.util;

public interface Copyable {
    Object copyTo(Object target);
}
