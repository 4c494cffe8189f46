package unnamed;

/**
 * A function that reports how many arguments it takes.
 */
public interface FunctionWithArity {
    int arity();
}
