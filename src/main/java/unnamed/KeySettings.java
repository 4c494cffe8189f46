/*
 * Message with two int fields, keySize_ and version_ (field numbers 2 and 3), run by
 * ProtoMessage's generic machinery through dynamicMethod. A single default instance is registered
 * when the class loads. Builders and parsing both start from that instance. dynamicMethod maps an
 * operation ordinal to schema info, new instances, builders, the default instance or the shared
 * parser.
 */
package unnamed;

import unnamed.LibraryNames.Failures;

public final class KeySettings extends ProtoMessage {
   public static final int KEY_SIZE_FIELD_NUMBER = 2;
   private static volatile ProtoParser PARSER;
   public static final int VERSION_FIELD_NUMBER = 3;
   private int keySize_;
   private int version_;
   private static final KeySettings DEFAULT_INSTANCE = new KeySettings();

   static {
      // Registration happens once at class load, before newBuilder or parseFrom can use the
      // default instance.
      ProtoMessage.registerDefaultInstance(KeySettings.class, DEFAULT_INSTANCE);
   }

   public static KeySettingsBuilder newBuilder() {
      return (KeySettingsBuilder)DEFAULT_INSTANCE.createBuilder();
   }

   public static KeySettings parseFrom(ProtoBytes data, ProtoExtensions extensions) throws ProtoParseException {
      return (KeySettings)ProtoMessage.parseMessage(DEFAULT_INSTANCE, data, extensions);
   }

   public final void setKeySize(int keySize) {
      this.keySize_ = keySize;
   }

   @Override
   public final Object dynamicMethod(int method) {
      switch(Checks.ordinal(method)) {
      case 0:
         return Byte.valueOf((byte)1);
      case 1:
         return null;
      case 2: {
         // The field names must stay in declaration order to match the schema the base class
         // reads.
         Object[] fields = {"keySize_", "version_"};
         return new MessageSchemaInfo(DEFAULT_INSTANCE, "", fields);
      }
      case 3:
         return new KeySettings();
      case 4:
         return new KeySettingsBuilder(DEFAULT_INSTANCE);
      case 5:
         return DEFAULT_INSTANCE;
      case 6: {
         // The parser is created lazily with double-checked locking on the volatile field, so
         // concurrent first callers all get the same instance.
         ProtoParser parser = PARSER;
         if(parser == null) {
            ProtoParser created;
            synchronized(KeySettings.class) {
               created = PARSER;
               if(created == null) {
                  created = new DefaultProtoParser();
                  PARSER = created;
               }
            }
            return created;
         }

         return parser;
      }
      default:
         Failures.unsupported();
         return null;
      }
   }

   public final int getKeySize() {
      return this.keySize_;
   }
}
