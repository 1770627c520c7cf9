package oracle.jdevimpl.profiler.datamodel.scope;

/**
 * Scope reference
 */
public interface ScopeReference {
    /**
     * Get scope.
     * @return Scope
     */
    public Scope getScope();

    /**
     * Get format objects.
     * @return Format objects
     */
    public Object[] getFormatObjects();
    
    /**
     * Redeclared so implementations define equality; ScopeRef compares scope and format objects.
     */
    public boolean equals(Object obj);
    
    public int hashCode();
}
