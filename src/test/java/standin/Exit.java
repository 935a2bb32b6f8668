package standin;

import java.security.Permission;

/**
 * Test helper: runs code that may end with System.exit, turning the exit into an Exit.Called exception
 * (a security manager for the call's time only; the pom's argLine has -Djava.security.manager=allow).
 */
public final class Exit extends SecurityManager {

	public interface Code {
		void run() throws Exception;
	}

	/** Thrown in place of ending the JVM. */
	public static final class Called extends SecurityException {
		public final int status;

		Called(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	/** Runs the code; returns the status it called System.exit with, or null if it did not. */
	public static Integer status(Code code) throws Exception {
		SecurityManager before = System.getSecurityManager();
		// Installed only for this call and put back in the finally, even when the code throws.
		System.setSecurityManager(new Exit());
		try {
			code.run();
			return null;
		} catch (Exception e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				if (t instanceof Called) {
					return ((Called) t).status; // also when reached through reflection or a looper
				}
			}
			// An exception with no Called in its cause chain goes on unchanged.
			throw e;
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Override
	public void checkExit(int status) {
		// Called is a SecurityException, so System.exit stops as if refused, and the JVM keeps
		// running.
		throw new Called(status);
	}

	/**
	 * Every other permission is allowed, so only exit is stopped, and the old manager can be put
	 * back.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}
}
