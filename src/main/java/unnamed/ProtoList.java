package unnamed;

import java.util.List;

/**
 * protobuf's ProtobufList: a repeated field's list that can copy itself with more room.
 */
public interface ProtoList extends List {
    ProtoList copyWithCapacity(int capacity);
}
