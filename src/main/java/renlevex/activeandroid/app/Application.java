package renlevex.activeandroid.app;

import renlevex.activeandroid.ActiveAndroid;

/**
 * Application class that opens the database before any screen or receiver runs.
 */
public class Application extends android.app.Application {
	/**
	 * Runs before any activity or receiver, so getDatabase has a connection by the time they use
	 * it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
	}
}
