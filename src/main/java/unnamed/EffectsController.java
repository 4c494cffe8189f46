package unnamed;

/**
 * Runs the special effects of fragment transactions (fragment's SpecialEffectsController).
 */
public class EffectsController {
}
