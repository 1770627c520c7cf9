/*
 * Builds the list of diff choices for one provider. The list holds NONE, then PRECEDING_USECASE,
 * then one SESSION_USECASE per catalog use case, then OTHER_USECASE when the provider reports
 * another session. Three parallel lists share positions: _choices holds the Diff kind, _data holds
 * the label and catalog index for each session entry, and _refs holds the DiffReference for each
 * position. Selecting a reference updates _currentDiff and reports the choice to the provider
 * through diffSelected. A UseCaseListener registered with the provider's editor commands rebuilds
 * the lists when a use case ends, input terminates or the diff choices change.
 */
package oracle.jdevimpl.profiler.datamodel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.jdevimpl.profiler.datamodel.diff.Diff;
import oracle.jdevimpl.profiler.datamodel.diff.DiffHelper;
import oracle.jdevimpl.profiler.datamodel.diff.DiffModel;
import oracle.jdevimpl.profiler.datamodel.diff.DiffReference;
import oracle.jdevimpl.profiler.io.Catalog;
import oracle.jdevimpl.profiler.io.UseCase;
import oracle.jdevimpl.profiler.ui.Util;

/**
 * Model for diff combo-box UIs. All types of
 * models should create a CommonDiffModel for
 * their UI diff. This gives the UI a consistent
 * look for all types of models.
 */
public class CommonDiffModel implements DiffModel {

  private DataModelProvider _provider;
  private List<Diff> _choices;
  private ArrayList<DiffReference> _refs;
  private ArrayList<Object[]> _data;
  /**
   * Listeners are held through weak references, so adding one does not keep it reachable.
   */
  private ArrayList<WeakReference<CommonDiffListener>> _listenerRefs
      = new ArrayList<WeakReference<CommonDiffListener>>();
  private DiffReference _currentDiff;
  private DiffHelper _helper;
  private int _type;

  /**
   * Creates a DiffModel
   * @param provider the model that contains this DiffModel
   * @param type the type of model
   */
  public CommonDiffModel(DataModelProvider provider, int type) {
    _provider = provider;
    _type = type;
    makeChoices();
    provider.getEditorCommands().addListener(new UseCaseListener());
    // The initial selection is position 0, the NONE choice.
    _currentDiff = new DiffReference(this, 0);
  }

  public void addDiffListener(CommonDiffListener listener) {
    _listenerRefs.add(
        new WeakReference<CommonDiffListener>(listener));
  }

  /**
   * The lists are rebuilt only while _choices is null, which _reset and inputTerminated ensure by
   * clearing it first. The result is an unmodifiable view of _refs.
   */
  private List<DiffReference> makeChoices() {
    if (_choices == null) {
      Catalog catalog = _provider.getCatalog();
      _choices = new ArrayList<Diff>(catalog.getNumUseCases());
      _data = new ArrayList<Object[]>(catalog.getNumUseCases());
      _refs = new ArrayList<DiffReference>();
      _choices.add(Diff.NONE);
      _data.add(null);
      _refs.add(new DiffReference(this, 0));
      _choices.add(Diff.PRECEDING_USECASE);
      _data.add(null);
      _refs.add(new DiffReference(this, 1));
      int i = 0;
      int num = catalog.getNumUseCases();
      if (num > 0) {
        UseCase lastUseCase = catalog.getUseCase(num - 1);
        // The last use case is offered only once it is finished. For example, with 3 use cases and
        // the last still running, catalog indices 0 and 1 are offered at positions 2 and 3.
        int n = lastUseCase.isFinished() ? num : num - 1;
        for (; i < n; i++) {
          UseCase useCase = catalog.getUseCase(i);
          String label = Util.getLabel(useCase);
          _choices.add(Diff.SESSION_USECASE);
          // Slot 1 holds the catalog index that setCurrentDiff passes to the provider for a
          // session diff.
          _data.add(new Object[]{label, i});
          _refs.add(new DiffReference(this, _refs.size()));
        }
      }
      if (_provider.isOtherSession()) {
        _choices.add(Diff.OTHER_USECASE);
        _data.add(null);
        _refs.add(new DiffReference(this, _refs.size()));
      }
    }
    return Collections.unmodifiableList(_refs);
  }

  public void setOtherDiff(UseCase useCase, DataModelProvider provider) {
    // This picks the last position, which holds OTHER_USECASE only when isOtherSession added it
    // during makeChoices.
    _currentDiff = _refs.get(_refs.size() - 1);
    _provider.diffSelected(_currentDiff.getDiff(), provider,
                           useCase.getOrdinal());
  }

  public void setCurrentDiff(DiffReference ref) {
    Diff diff = ref.getDiff();
    // Without a helper this choice does nothing. A null result from the helper reports a
    // cancellation and leaves the current selection unchanged.
    if (diff == Diff.OTHER_USECASE) {
      if (_helper != null) {
        DiffHelper.Result result = _helper.askForOtherDiff();
        if (result != null) {
          _currentDiff = ref;
          _provider.diffSelected(diff, result.provider, result.useCaseOrdinal);
        } else {
          _provider.diffSelectionCanceled();
        }
      }
    } else {
      // Reselecting the current position does nothing. For NONE and PRECEDING_USECASE the use case
      // passed on stays -1.
      if (_currentDiff.getIndex() != ref.getIndex()) {
        int useCase = -1;
        if (diff == Diff.SESSION_USECASE) {
          Object[] array = getFormatObjects(ref);
          useCase = (Integer) array[1];
        }
        _currentDiff = ref;
        _provider.diffSelected(diff, _provider, useCase);

      }
    }
    if (_currentDiff.equals(ref)) {
      if (diff == Diff.OTHER_USECASE) {
      }
    }
  }

  public Object[] getFormatObjects(DiffReference ref) {
    if (_data == null) {
      makeChoices();
    }
    return _data.get(ref.getIndex());
  }

  public Diff getDiff(DiffReference ref) {
    return _choices.get(ref.getIndex());
  }

  public List<DiffReference> getDiffChoices() {
    return makeChoices();
  }

  public DiffReference getCurrentDiff() {
    return _currentDiff;
  }

  public void setDiffHelper(DiffHelper helper) {
    _helper = helper;
  }

  private class UseCaseListener extends DefaultCommandsListener {
    public void useCaseChanged(UseCase current, DataModel[] models) {

    }

    public void useCaseBegin(UseCase live) {

    }

    public void useCaseEnd() {
      _reset();
    }

    public void dataAdded(UseCase usecase) {

    }

    public void dataModelAdded(UseCase live, DataModel model) {

    }

    public void inputTerminated(int reason, Exception e) {
      _choices = null;
      makeChoices();
    }

    /**
     * After the rebuild, a selection whose position is past the end of the shorter list falls back
     * to NONE.
     */
    public void diffChoicesChanged() {
      _reset();
      if (_currentDiff.getIndex() >= _choices.size()) {
        setCurrentDiff(new DiffReference(CommonDiffModel.this, 0));
      }
    }

  }

  void useCaseNameChanged() {
    _reset();
  }

  private void _reset() {
    _choices = null;
    makeChoices();
  }

}
