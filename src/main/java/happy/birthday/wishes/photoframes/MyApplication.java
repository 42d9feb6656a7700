package happy.birthday.wishes.photoframes;

import android.app.Application;

/**
 * Builds the one AppOpenManager of the process; its constructor registers it for the activity
 * callbacks and the process lifecycle.
 */
public class MyApplication extends Application {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
