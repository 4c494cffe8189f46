/*
 * One step of a fold: combines the result so far with the next element.
 */
package unnamed;

/**
 * The accumulating step of ElementContext.fold: the result so far and the next element give the
 * new result.
 */
public interface FoldOperation {
    Object apply(Object accumulated, Object element);
}
