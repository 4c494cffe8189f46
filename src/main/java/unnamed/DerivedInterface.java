/*
 * Marker interface extending BaseInterface without adding any members.
 */
package unnamed;

public interface DerivedInterface extends BaseInterface {
}
