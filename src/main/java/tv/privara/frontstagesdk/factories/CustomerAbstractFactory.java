/*
 * Holds optional classes that replace the default screen factory, screen configurator factory and
 * splash screen, and creates them by reflection on demand. A null class means the base type is
 * used instead, and each call returns a new instance.
 */
package tv.privara.frontstagesdk.factories;

import tv.privara.frontstagesdk.authorization.SplashScreen;

public class CustomerAbstractFactory {
    private Class<? extends GLBaseScreenConfiguratorFactory> mScreenConfiguratorFactoryClazz;
    private Class<? extends GLBaseScreenFactory> mScreenFactoryClazz;
    private Class<? extends SplashScreen> mSplashScreenClazz;
    
    public CustomerAbstractFactory(Class<? extends GLBaseScreenFactory> screenFactoryClazz, 
            Class<? extends GLBaseScreenConfiguratorFactory> screenConfiguratorFactoryClazz,
            Class<? extends SplashScreen> splashScreenClazz) {
        mScreenFactoryClazz = screenFactoryClazz;
        mScreenConfiguratorFactoryClazz = screenConfiguratorFactoryClazz;
        mSplashScreenClazz = splashScreenClazz;
    }
    
    /**
     * Class.newInstance needs an accessible no-argument constructor. Its failures are thrown to
     * the caller, unlike on the splash screen path.
     */
    public GLBaseScreenConfiguratorFactory getScreenConfiguratorFactory() throws IllegalAccessException, InstantiationException {
        return (mScreenConfiguratorFactoryClazz == null) 
                ? new GLBaseScreenConfiguratorFactory()
                : mScreenConfiguratorFactoryClazz.newInstance();
    }

    public GLBaseScreenFactory getScreenFactory() throws IllegalAccessException, InstantiationException {
        return (mScreenFactoryClazz == null) 
                ? new GLBaseScreenFactory() 
                : mScreenFactoryClazz.newInstance();
    }
    
    public SplashScreenFactory getSplashScreenFactory() {
        return new SplashScreenFactory() {
            @Override
            public SplashScreen getSplashScreen() {
                // Any reflection failure is printed and falls through, so a failure still yields a
                // default splash screen.
                if (mSplashScreenClazz != null) {
                    try {
                        return mSplashScreenClazz.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                return new SplashScreen();
            }
        };
    }
}
