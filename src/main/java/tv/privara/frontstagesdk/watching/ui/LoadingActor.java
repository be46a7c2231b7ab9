package tv.privara.frontstagesdk.watching.ui;

import tv.privara.frontstagesdk.watching.content.refactoring.AbstractVideoContent;

/**
 * Interface for Watching loading views.
 * It represents common methods for a view to be able to update content and loading state, apply visitor.
 */
public interface LoadingActor<T extends AbstractVideoContent> {
    /**
     * Apply visitor on view. Visitor should know which type of view it maps to.
     */
    void applyVisitor(BaseLoadingActor.Visitor visitor);
    /**
     * Sets the video content that the view shows.
     */
    void setType(T type);
    /**
     * Switches the view's loading indicator on or off.
     */
    void setLoading(boolean loading);
}
