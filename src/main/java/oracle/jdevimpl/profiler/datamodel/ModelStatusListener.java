/*
 * Callbacks reporting preprocessing progress for a model class: begin, status with percent done
 * and detail name, then end.
 */
package oracle.jdevimpl.profiler.datamodel;

public interface ModelStatusListener {

    public void beginPreprocessModel(Class modelType, boolean updateUI, boolean	showCancel);
    
    public void preprocessModelStatus(Class modelType, boolean updateUI, boolean showCancel, float percentDone, String detailsName);
    
    public void endPreprocessModel(Class modelType);
}
