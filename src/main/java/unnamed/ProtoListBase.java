package unnamed;

import java.util.AbstractList;

/**
 * protobuf's AbstractProtobufList: a list that can be frozen (isMutable false).
 */
public abstract class ProtoListBase extends AbstractList {
    public boolean isMutable = true;
}
