/*
 * Mutable description of a screen to open: the screen class, an optional configurator and four
 * flags. The one- and two-argument constructors set fullRecreate and removeFromStack to true,
 * while clearAll and clearTop start false and change only through their setters.
 */
package tv.privara.frontstagesdk;

public class GLIntent {
    private Class<? extends AbstractScreen> mScreen;
    private AbstractScreen.ScreenConfigurator mScreenConfigurator = null;
    private boolean mClearAll;
    private boolean mClearTop;
    private boolean mFullRecreate;
    private boolean mRemoveFromStack;

    /**
     * Delegates to the three-argument constructor first, so the configurator is the only thing
     * added to the defaults.
     */
    public GLIntent(Class<? extends AbstractScreen> screen, AbstractScreen.ScreenConfigurator screenConfigurator) {
        this(screen, true, true);
        setScreenConfigurator(screenConfigurator);
    }

    public GLIntent(Class<? extends AbstractScreen> screen) {
        this(screen, true, true);
    }

    /**
     * Leaves the configurator null and clearAll and clearTop false.
     */
    public GLIntent(Class<? extends AbstractScreen> screen, boolean fullRecreate, boolean removeFromStack) {
        mScreen = screen;
        mFullRecreate = fullRecreate;
        mRemoveFromStack = removeFromStack;
    }

    public Class<? extends AbstractScreen> getScreen() {
        return mScreen;
    }

    public AbstractScreen.ScreenConfigurator getScreenConfigurator() {
        return mScreenConfigurator;
    }

    public boolean isClearAll() {
        return mClearAll;
    }

    public boolean isClearTop() {
        return mClearTop;
    }

    public boolean isFullRecreate() {
        return mFullRecreate;
    }

    public boolean isRemoveFromStack() {
        return mRemoveFromStack;
    }

    public void setClearAll(boolean clearAll) {
        mClearAll = clearAll;
    }

    public void setClearTop(boolean clearTop) {
        mClearTop = clearTop;
    }

    public void setFullRecreate(boolean fullRecreate) {
        mFullRecreate = fullRecreate;
    }

    public void setRemoveFromStack(boolean removeFromStack) {
        mRemoveFromStack = removeFromStack;
    }

    public void setScreen(Class<? extends AbstractScreen> screen) {
        mScreen = screen;
    }

    public void setScreenConfigurator(AbstractScreen.ScreenConfigurator screenConfigurator) {
        mScreenConfigurator = screenConfigurator;
    }

    /**
     * Lists only the screen class, when set, and the fullRecreate and removeFromStack flags;
     * clearAll, clearTop and the configurator are left out, and the recreate flag is labelled
     * fullCreate.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("GLIntent");
        if (mScreen != null) result.append(", class=").append(mScreen);
        return result.append(", fullCreate=").append(mFullRecreate)
                .append(", removeFromStack=").append(mRemoveFromStack).toString();
    }

}
