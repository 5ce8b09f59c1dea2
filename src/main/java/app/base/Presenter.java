package app.base;

/**
 * Contract for presenters that hold one view between attach and detach.
 */
public interface Presenter<V> {
    /**
     * Releases the attached view.
     */
    void detachView();

    /**
     * Attaches a view to this presenter.
     *
     * @param view the view to attach
     */
    void attachView(V view);

}
