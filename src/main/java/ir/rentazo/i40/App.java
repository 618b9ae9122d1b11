package ir.rentazo.i40;

import android.app.Application;

/**
 * Named in the manifest, so Android creates it when the app's process starts, before any screen
 * or the receiver runs, and hands mshDevice the Context it keeps its values in.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        mshDevice.init(this);
    }
}
