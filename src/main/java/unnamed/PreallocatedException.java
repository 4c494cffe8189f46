package unnamed;

/**
 Shared instance with an empty stack trace; a new instance is returned
 whenever <code>LightweightException.inTestRun</code> is set.
*/
public final class PreallocatedException
extends LightweightException
{
	public static final PreallocatedException INSTANCE = new PreallocatedException();
	
	static {
		INSTANCE.setStackTrace(LightweightException.EMPTY_STACK_TRACE);
	}
	
	/**
	 * In test runs each call returns a new instance; otherwise every caller shares INSTANCE and
	 * its empty trace.
	 */
	public static PreallocatedException getInstance() {
		if (LightweightException.inTestRun) {
			return new PreallocatedException();
		}
		else {
			return INSTANCE;
		}
	}
}
