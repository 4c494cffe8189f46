package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Gives the schema of a message class (protobuf's Protobuf.schemaFor). The schema here copies
 * every instance field of the message class: the copied messages hold only scalar fields.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    public Schema schemaFor(Class type) {
        return new Schema(type);
    }

    public static final class Schema {
        public final Class type;

        public Schema(Class type) {
            this.type = type;
        }

        public void mergeFrom(Object target, Object source) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Scalar fields need nothing frozen.
         */
        public void makeImmutable(Object message) {
        }
    }
}
