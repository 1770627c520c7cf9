/*
 * Unchecked exception carrying no message or state beyond its type.
 */
package oracle.jdevimpl.profiler.datamodel;

public class BuildInterruptedException extends RuntimeException {
}
