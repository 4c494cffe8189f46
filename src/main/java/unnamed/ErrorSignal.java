/*
 * Final subclass of ErrorBase that adds no members of its own.
 */
package unnamed;

public final class ErrorSignal extends ErrorBase
{
}
