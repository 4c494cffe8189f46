package unnamed;

/**
 * Base of SequenceUtils, the sequence helpers; declares nothing.
 */
public abstract class BaseSequence {
}
