// Stand-in for the host IDE API: the factory of starters that launch a Java target.
package oracle.jdeveloper.runner;

public class JStarterFactory {
}
