package oracle.jdevimpl.profiler.datamodel.scope;

import java.util.ArrayList;

/**
 * Scope model.
 */
public interface ScopeModel {
    /**
     * Get Aggregate scopes.
     * @return Aggregate scopes
     */
    public ArrayList<ScopeReference> getAggregateScopes();

    /**
     * Get Specific scopes.
     * @return Specific scopes
     */
    public ArrayList<ScopeReference> getSpecificScopes();

    /**
     * Get current scope.
     * @return Current scope reference
     */
    public ScopeReference getCurrentScope();

    /**
     * Set current scope.
     * @param scope Current Scope reference
     */
    public void setCurrentScope(ScopeReference scope);

    /**
     * Get the scope of a scope reference.
     * @param scopeRef Scope reference
     * @return Scope
     */
    public Scope getScope(ScopeReference scopeRef);

    /**
     * Get the format objects of a scope reference.
     * @param scopeRef Scope reference
     * @return Format objects
     */
    public Object[] getFormatObjects(ScopeReference scopeRef);

    /**
     * Set single scope.
     * @param scope Scope
     */
    public void setSingleScope(String scope);

    /**
     * Get single scope. Unlike getScope, this works with a String, not a Scope constant, matching
     * the argument type of setSingleScope.
     */
    public String getSingleScope();
}
