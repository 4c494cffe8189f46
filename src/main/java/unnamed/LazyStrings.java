package unnamed;

import java.util.List;

/**
 * A repeated string field's list (protobuf's LazyStringList).
 */
public interface LazyStrings extends List {
}
