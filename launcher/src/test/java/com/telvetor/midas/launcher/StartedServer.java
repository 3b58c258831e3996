package com.telvetor.midas.launcher;

/**
 * The server started once, as Main starts it, for every test of this JVM; stopped at exit.
 */
public final class StartedServer {

	private static Main main;

	private StartedServer() {
	}

	public static synchronized Main get() throws Exception {
		if (main == null) {
			main = new Main();
			main.start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					main.stop();
				}
			});
		}
		return main;
	}
}
