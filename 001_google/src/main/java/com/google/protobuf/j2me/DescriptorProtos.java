/*
 * Builds, once at class initialization, a ProtoBufType schema for each message of a
 * protocol-buffer descriptor set, from the file level down through messages, fields, enums,
 * services, methods, their options and source locations. All twenty types are first created empty
 * as static fields, then one static block adds their fields; because nested references point at
 * these shared objects, a type may name another that is filled later, or itself. Nested interfaces
 * give the tag of each registered field and, for some fields, the numbers their values use. Those
 * ints are compile-time constants, so reading them is inlined and never runs the static block.
 */
package com.google.protobuf.j2me;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufType;
import com.google.common.util.Primitives;

public class DescriptorProtos {
    /**
     * Each constant starts with no fields, and its fields are added only in the static block
     * below. Reading any of these non-constant static fields initializes the class first, so
     * callers always get the filled type.
     */
    public static final ProtoBufType FILE_DESCRIPTOR_SET = new ProtoBufType();
    public static final ProtoBufType FILE_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType DESCRIPTOR_PROTO_EXTENSION_RANGE = new ProtoBufType();
    public static final ProtoBufType FIELD_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType ENUM_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType ENUM_VALUE_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType SERVICE_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType METHOD_DESCRIPTOR_PROTO = new ProtoBufType();
    public static final ProtoBufType FILE_OPTIONS = new ProtoBufType();
    public static final ProtoBufType MESSAGE_OPTIONS = new ProtoBufType();
    public static final ProtoBufType FIELD_OPTIONS = new ProtoBufType();
    public static final ProtoBufType ENUM_OPTIONS = new ProtoBufType();
    public static final ProtoBufType ENUM_VALUE_OPTIONS = new ProtoBufType();
    public static final ProtoBufType SERVICE_OPTIONS = new ProtoBufType();
    public static final ProtoBufType METHOD_OPTIONS = new ProtoBufType();
    public static final ProtoBufType UNINTERPRETED_OPTION = new ProtoBufType();
    public static final ProtoBufType UNINTERPRETED_OPTION_NAME_PART = new ProtoBufType();
    public static final ProtoBufType SOURCE_CODE_INFO = new ProtoBufType();
    public static final ProtoBufType SOURCE_CODE_INFO_LOCATION = new ProtoBufType();

    static {
        // Every addElement call registers one field: the first argument is a ProtoBufType type
        // code, the second the field tag, and the third the nested ProtoBufType for fields holding
        // a message, otherwise a boxed value or null. Here tag 1 nests FILE_DESCRIPTOR_PROTO while
        // it is still empty; it is filled on the next line, and since both refer to the same
        // object the order is harmless.
        FILE_DESCRIPTOR_SET.addElement(1051, 1, FILE_DESCRIPTOR_PROTO);
        // Fields are chained in the order of the FileDescriptorProto constants, not in tag order:
        // tag 10 (PUBLIC_DEPENDENCY) comes fourth, between tags 3 and 4. Nested types use code
        // 1051 for tags 4 to 7 and code 539 for OPTIONS and SOURCE_CODE_INFO.
        FILE_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(548, 2, null).addElement(1060, 3, null).addElement(1045, 10, null).addElement(1051, 4, DESCRIPTOR_PROTO).addElement(1051, 5, ENUM_DESCRIPTOR_PROTO).addElement(1051, 6, SERVICE_DESCRIPTOR_PROTO).addElement(1051, 7, FIELD_DESCRIPTOR_PROTO).addElement(539, 8, FILE_OPTIONS).addElement(539, 9, SOURCE_CODE_INFO);
        // Tag 3 (NESTED_TYPE) points back at DESCRIPTOR_PROTO itself, so message definitions can
        // nest to any depth; this works only because the object already exists while its own
        // fields are being added. FIELD_DESCRIPTOR_PROTO backs both FIELD (2) and EXTENSION (6).
        DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(1051, 2, FIELD_DESCRIPTOR_PROTO).addElement(1051, 6, FIELD_DESCRIPTOR_PROTO).addElement(1051, 3, DESCRIPTOR_PROTO).addElement(1051, 4, ENUM_DESCRIPTOR_PROTO).addElement(1051, 5, DESCRIPTOR_PROTO_EXTENSION_RANGE).addElement(539, 7, MESSAGE_OPTIONS);
        DESCRIPTOR_PROTO_EXTENSION_RANGE.addElement(533, 1, null).addElement(533, 2, null);
        // LABEL (4) and TYPE (5) are registered as plain 542 entries with no value; the schema
        // carries no list of the numbers they may hold, which the Label and Type interfaces below
        // spell out.
        FIELD_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(533, 3, null).addElement(542, 4, null).addElement(542, 5, null).addElement(548, 6, null).addElement(548, 2, null).addElement(548, 7, null).addElement(539, 8, FIELD_OPTIONS);
        ENUM_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(1051, 2, ENUM_VALUE_DESCRIPTOR_PROTO).addElement(539, 3, ENUM_OPTIONS);
        ENUM_VALUE_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(533, 2, null).addElement(539, 3, ENUM_VALUE_OPTIONS);
        SERVICE_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(1051, 2, METHOD_DESCRIPTOR_PROTO).addElement(539, 3, SERVICE_OPTIONS);
        METHOD_DESCRIPTOR_PROTO.addElement(548, 1, null).addElement(548, 2, null).addElement(548, 3, null).addElement(539, 4, METHOD_OPTIONS);
        // Twenty entries, one for each FileOptions constant. Worked cross-check: tag 9
        // (OPTIMIZE_FOR) gets 1, the same number as OptimizeMode.SPEED, and tag 15
        // (CC_API_COMPATIBILITY) gets 0, equal to CompatibilityLevel.NO_COMPATIBILITY. The 536
        // entries take the ProtoBuf.TRUE or ProtoBuf.FALSE objects rather than Java booleans.
        FILE_OPTIONS.addElement(533, 2, Primitives.toLong(2)).addElement(542, 15, Primitives.toLong(0)).addElement(548, 1, null).addElement(533, 4, Primitives.toLong(2)).addElement(533, 5, Primitives.toLong(2)).addElement(536, 6, ProtoBuf.TRUE).addElement(536, 7, ProtoBuf.TRUE).addElement(536, 13, ProtoBuf.FALSE).addElement(548, 19, null).addElement(548, 8, null).addElement(536, 10, ProtoBuf.FALSE).addElement(536, 20, ProtoBuf.FALSE).addElement(542, 9, Primitives.toLong(1)).addElement(548, 11, null).addElement(548, 12, null).addElement(533, 14, Primitives.toLong(1)).addElement(536, 16, ProtoBuf.FALSE).addElement(536, 17, ProtoBuf.FALSE).addElement(536, 18, ProtoBuf.FALSE).addElement(1051, 999, UNINTERPRETED_OPTION);
        MESSAGE_OPTIONS.addElement(536, 1, ProtoBuf.FALSE).addElement(536, 2, ProtoBuf.FALSE).addElement(1051, 999, UNINTERPRETED_OPTION);
        // Tags 1, 4 and 6 (CTYPE, JTYPE, JSTYPE) each get 0, the number of STRING, NORMAL and
        // JS_NORMAL below. PACKED (2) shares code 536 with DEPRECATED and LAZY but is given null
        // rather than ProtoBuf.FALSE.
        FIELD_OPTIONS.addElement(542, 1, Primitives.toLong(0)).addElement(536, 2, null).addElement(542, 4, Primitives.toLong(0)).addElement(542, 6, Primitives.toLong(0)).addElement(536, 5, ProtoBuf.FALSE).addElement(536, 3, ProtoBuf.FALSE).addElement(548, 9, null).addElement(1051, 999, UNINTERPRETED_OPTION);
        ENUM_OPTIONS.addElement(548, 1, null).addElement(1051, 999, UNINTERPRETED_OPTION);
        ENUM_VALUE_OPTIONS.addElement(1051, 999, UNINTERPRETED_OPTION);
        // FAILURE_DETECTION_DELAY (16) uses code 529 and a long boxed by Primitives.toLong;
        // DEADLINE (8) in METHOD_OPTIONS carries the same code and the same long, so editing one
        // alone makes the two differ.
        SERVICE_OPTIONS.addElement(529, 16, Primitives.toLong(-4616189618054758400L)).addElement(1051, 999, UNINTERPRETED_OPTION);
        // CLIENT_LOGGING (11) and SERVER_LOGGING (12) use code 545 with 256, while PROTOCOL (7),
        // SECURITY_LEVEL (13), RESPONSE_FORMAT (15) and REQUEST_FORMAT (17) each get 0, the number
        // of Protocol.TCP, SecurityLevel.NONE and Format.UNCOMPRESSED.
        METHOD_OPTIONS.addElement(542, 7, Primitives.toLong(0)).addElement(529, 8, Primitives.toLong(-4616189618054758400L)).addElement(536, 9, ProtoBuf.FALSE).addElement(536, 10, ProtoBuf.FALSE).addElement(545, 11, Primitives.toLong(256)).addElement(545, 12, Primitives.toLong(256)).addElement(542, 13, Primitives.toLong(0)).addElement(542, 15, Primitives.toLong(0)).addElement(542, 17, Primitives.toLong(0)).addElement(548, 18, null).addElement(548, 19, null).addElement(1051, 999, UNINTERPRETED_OPTION);
        // No field is registered under tag 1; tags start at 2 (NAME), as the UninterpretedOption
        // constants also show. Tags 4 to 7 each use their own type code, while tags 3 and 8 share
        // 548.
        UNINTERPRETED_OPTION.addElement(1051, 2, UNINTERPRETED_OPTION_NAME_PART).addElement(548, 3, null).addElement(532, 4, null).addElement(531, 5, null).addElement(529, 6, null).addElement(547, 7, null).addElement(548, 8, null);
        // The name part uses codes 292 and 280, which appear nowhere else in this block.
        UNINTERPRETED_OPTION_NAME_PART.addElement(292, 1, null).addElement(280, 2, null);
        SOURCE_CODE_INFO.addElement(1051, 1, SOURCE_CODE_INFO_LOCATION);
        // PATH and SPAN use code 1045, the same as PUBLIC_DEPENDENCY in FILE_DESCRIPTOR_PROTO.
        SOURCE_CODE_INFO_LOCATION.addElement(1045, 1, null).addElement(1045, 2, null);
    }

    /**
     * Each interface of this kind mirrors the tags registered for the matching type in the static
     * block, here the single tag of FILE_DESCRIPTOR_SET. Adding a field means adding both the
     * addElement call and the constant, or the two fall out of step.
     */
    public interface FileDescriptorSet {
        public static final int FILE = 1;
    }

    /**
     * Inside this interface SOURCE_CODE_INFO names the int tag 9 and hides the outer ProtoBufType
     * of the same name; code in the outer class, such as the static block, still sees the
     * ProtoBufType.
     */
    public interface FileDescriptorProto {
        public static final int NAME = 1;
        public static final int PACKAGE = 2;
        public static final int DEPENDENCY = 3;
        public static final int PUBLIC_DEPENDENCY = 10;
        public static final int MESSAGE_TYPE = 4;
        public static final int ENUM_TYPE = 5;
        public static final int SERVICE = 6;
        public static final int EXTENSION = 7;
        public static final int OPTIONS = 8;
        public static final int SOURCE_CODE_INFO = 9;
    }

    /**
     * Constants follow registration order, so tags jump (EXTENSION is 6 but comes third); refer to
     * fields by constant, never by position.
     */
    public interface DescriptorProto {
        public static final int NAME = 1;
        public static final int FIELD = 2;
        public static final int EXTENSION = 6;
        public static final int NESTED_TYPE = 3;
        public static final int ENUM_TYPE = 4;
        public static final int EXTENSION_RANGE = 5;
        public static final int OPTIONS = 7;

        /**
         * Both tags are registered for DESCRIPTOR_PROTO_EXTENSION_RANGE with code 533 and no
         * value.
         */
        public interface ExtensionRange {
            public static final int START = 1;
            public static final int END = 2;
        }
    }

    public interface FieldDescriptorProto {
        public static final int NAME = 1;
        public static final int NUMBER = 3;
        public static final int LABEL = 4;
        public static final int TYPE = 5;
        public static final int TYPE_NAME = 6;
        public static final int EXTENDEE = 2;
        public static final int DEFAULT_VALUE = 7;
        public static final int OPTIONS = 8;

        /**
         * Numbered 1 to 18 with no gaps; these are values a field holds, distinct from the type
         * codes passed to addElement.
         */
        public interface Type {
            public static final int TYPE_DOUBLE = 1;
            public static final int TYPE_FLOAT = 2;
            public static final int TYPE_INT64 = 3;
            public static final int TYPE_UINT64 = 4;
            public static final int TYPE_INT32 = 5;
            public static final int TYPE_FIXED64 = 6;
            public static final int TYPE_FIXED32 = 7;
            public static final int TYPE_BOOL = 8;
            public static final int TYPE_STRING = 9;
            public static final int TYPE_GROUP = 10;
            public static final int TYPE_MESSAGE = 11;
            public static final int TYPE_BYTES = 12;
            public static final int TYPE_UINT32 = 13;
            public static final int TYPE_ENUM = 14;
            public static final int TYPE_SFIXED32 = 15;
            public static final int TYPE_SFIXED64 = 16;
            public static final int TYPE_SINT32 = 17;
            public static final int TYPE_SINT64 = 18;
        }

        /**
         * Numbered 1 to 3; 0 is not among them.
         */
        public interface Label {
            public static final int LABEL_OPTIONAL = 1;
            public static final int LABEL_REQUIRED = 2;
            public static final int LABEL_REPEATED = 3;
        }

    }

    public interface EnumDescriptorProto {
        public static final int NAME = 1;
        public static final int VALUE = 2;
        public static final int OPTIONS = 3;
    }

    public interface EnumValueDescriptorProto {
        public static final int NAME = 1;
        public static final int NUMBER = 2;
        public static final int OPTIONS = 3;
    }

    public interface ServiceDescriptorProto {
        public static final int NAME = 1;
        public static final int METHOD = 2;
        public static final int OPTIONS = 3;
    }

    public interface MethodDescriptorProto {
        public static final int NAME = 1;
        public static final int INPUT_TYPE = 2;
        public static final int OUTPUT_TYPE = 3;
        public static final int OPTIONS = 4;
    }

    public interface FileOptions {
        public static final int JAVA_PACKAGE = 1;
        public static final int JAVA_OUTER_CLASSNAME = 8;
        public static final int JAVA_MULTIPLE_FILES = 10;
        public static final int JAVA_GENERATE_EQUALS_AND_HASH = 20;
        public static final int JAVA_JAVA5_ENUMS = 7;
        public static final int OPTIMIZE_FOR = 9;
        public static final int GO_PACKAGE = 11;
        public static final int CC_API_VERSION = 2;
        public static final int CC_API_COMPATIBILITY = 15;
        public static final int JAVA_API_VERSION = 5;
        public static final int PY_API_VERSION = 4;
        public static final int SZL_API_VERSION = 14;
        public static final int JAVA_ALT_API_PACKAGE = 19;
        public static final int JAVA_USE_JAVAPROTO2 = 6;
        public static final int CC_GENERIC_SERVICES = 16;
        public static final int JAVA_GENERIC_SERVICES = 17;
        public static final int PY_GENERIC_SERVICES = 18;
        public static final int JAVASCRIPT_PACKAGE = 12;
        public static final int JAVA_GENERATE_RPC_BASEIMPL = 13;
        public static final int UNINTERPRETED_OPTION = 999;

        /**
         * Not in numeric order: DEPRECATED_PROTO1_COMPATIBLE (50) lies between 0 and 100, and
         * FILE_OPTIONS registers 0 for tag 15.
         */
        public interface CompatibilityLevel {
            public static final int NO_COMPATIBILITY = 0;
            public static final int PROTO1_COMPATIBLE = 100;
            public static final int DEPRECATED_PROTO1_COMPATIBLE = 50;
        }

        /**
         * Numbered from 1; FILE_OPTIONS registers 1 for tag 9.
         */
        public interface OptimizeMode {
            public static final int SPEED = 1;
            public static final int CODE_SIZE = 2;
            public static final int LITE_RUNTIME = 3;
        }

    }

    /**
     * Both flags are registered with ProtoBuf.FALSE in MESSAGE_OPTIONS.
     */
    public interface MessageOptions {
        public static final int MESSAGE_SET_WIRE_FORMAT = 1;
        public static final int NO_STANDARD_DESCRIPTOR_ACCESSOR = 2;
        public static final int UNINTERPRETED_OPTION = 999;
    }

    public interface FieldOptions {
        public static final int CTYPE = 1;
        public static final int PACKED = 2;
        public static final int LAZY = 5;
        public static final int JSTYPE = 6;
        public static final int DEPRECATED = 3;
        public static final int EXPERIMENTAL_MAP_KEY = 9;
        public static final int JTYPE = 4;
        public static final int UNINTERPRETED_OPTION = 999;

        /**
         * Numbered from 0, the value FIELD_OPTIONS registers for tag 1.
         */
        public interface CType {
            public static final int STRING = 0;
            public static final int CORD = 1;
            public static final int STRING_PIECE = 2;
        }

        public interface JType {
            public static final int NORMAL = 0;
            public static final int BYTES = 1;
        }

        public interface JSType {
            public static final int JS_NORMAL = 0;
            public static final int JS_STRING = 1;
            public static final int JS_NUMBER = 2;
        }
    }

    /**
     * PROTO1_NAME (1) is registered as a 548 entry with no value.
     */
    public interface EnumOptions {
        public static final int PROTO1_NAME = 1;
        public static final int UNINTERPRETED_OPTION = 999;
    }

    public interface EnumValueOptions {
        public static final int UNINTERPRETED_OPTION = 999;
    }

    public interface ServiceOptions {
        public static final int FAILURE_DETECTION_DELAY = 16;
        public static final int UNINTERPRETED_OPTION = 999;
    }

    /**
     * STREAM_TYPE (18) and SECURITY_LABEL (19) are registered with no value, unlike the numeric
     * options here that get 0.
     */
    public interface MethodOptions {
        public static final int RESPONSE_FORMAT = 15;
        public static final int REQUEST_FORMAT = 17;
        public static final int SECURITY_LEVEL = 13;
        public static final int SECURITY_LABEL = 19;
        public static final int DEADLINE = 8;
        public static final int DUPLICATE_SUPPRESSION = 9;
        public static final int FAIL_FAST = 10;
        public static final int PROTOCOL = 7;
        public static final int SERVER_LOGGING = 12;
        public static final int CLIENT_LOGGING = 11;
        public static final int STREAM_TYPE = 18;
        public static final int UNINTERPRETED_OPTION = 999;

        public interface Protocol {
            public static final int TCP = 0;
            public static final int UDP = 1;
        }

        /**
         * Numbered 0 to 3; METHOD_OPTIONS registers 0 for tag 13.
         */
        public interface SecurityLevel {
            public static final int NONE = 0;
            public static final int INTEGRITY = 1;
            public static final int PRIVACY_AND_INTEGRITY = 2;
            public static final int STRONG_PRIVACY_AND_INTEGRITY = 3;
        }

        /**
         * Numbered 0 and 1; METHOD_OPTIONS registers 0 for both tags 15 and 17.
         */
        public interface Format {
            public static final int UNCOMPRESSED = 0;
            public static final int ZIPPY_COMPRESSED = 1;
        }

    }

    public interface UninterpretedOption {
        public static final int NAME = 2;
        public static final int IDENTIFIER_VALUE = 3;
        public static final int POSITIVE_INT_VALUE = 4;
        public static final int NEGATIVE_INT_VALUE = 5;
        public static final int DOUBLE_VALUE = 6;
        public static final int STRING_VALUE = 7;
        public static final int AGGREGATE_VALUE = 8;

        public interface NamePart {
            public static final int NAME_PART = 1;
            public static final int IS_EXTENSION = 2;
        }
    }

    /**
     * LOCATION is the only tag registered for SOURCE_CODE_INFO, and PATH and SPAN the only ones
     * for SOURCE_CODE_INFO_LOCATION.
     */
    public interface SourceCodeInfo {
        public static final int LOCATION = 1;

        public interface Location {
            public static final int PATH = 1;
            public static final int SPAN = 2;
        }
    }
}
