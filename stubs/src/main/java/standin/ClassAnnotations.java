// Stand-in host (not Minecraft or Forge): reads a class file's annotations from its bytes, like Forge's scan data.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The RuntimeVisibleAnnotations of one class and of its fields, without loading the class:
 * annotation descriptor -> element name -> value (a String for strings and enum constant names, a List for arrays;
 * other kinds of values are skipped). Elements left at their default are absent, as in the class file.
 */
final class ClassAnnotations {
    final Map<String, Map<String, Object>> onClass = new HashMap<>();
    final Map<String, Map<String, Map<String, Object>>> onFields = new LinkedHashMap<>();

    private final DataInputStream in;
    private String[] utf8;

    private ClassAnnotations(byte[] bytes) {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    static ClassAnnotations read(byte[] bytes) throws IOException {
        ClassAnnotations result = new ClassAnnotations(bytes);
        result.parse();
        return result;
    }

    private void parse() throws IOException {
        if (in.readInt() != 0xCAFEBABE) {
            throw new IOException("not a class file");
        }
        in.skipBytes(4); // minor and major version
        int count = in.readUnsignedShort();
        utf8 = new String[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                case 1: utf8[i] = in.readUTF(); break; // same u2 length + modified UTF-8 as the class file
                case 7: case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                case 15: in.skipBytes(3); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: in.skipBytes(4); break;
                case 5: case 6: in.skipBytes(8); i++; break; // long and double take two entries
                default: throw new IOException("bad constant pool tag " + tag);
            }
        }
        in.skipBytes(6); // access flags, this class, super class
        in.skipBytes(2 * in.readUnsignedShort()); // interfaces
        int fields = in.readUnsignedShort();
        for (int i = 0; i < fields; i++) {
            in.skipBytes(2); // access flags
            String name = utf8[in.readUnsignedShort()];
            in.skipBytes(2); // descriptor
            Map<String, Map<String, Object>> found = attributes();
            if (!found.isEmpty()) {
                onFields.put(name, found);
            }
        }
        int methods = in.readUnsignedShort();
        for (int i = 0; i < methods; i++) {
            in.skipBytes(6); // access flags, name, descriptor
            attributes();
        }
        onClass.putAll(attributes());
    }

    /** Reads an attribute table and returns the annotations found in its RuntimeVisibleAnnotations attribute. */
    private Map<String, Map<String, Object>> attributes() throws IOException {
        Map<String, Map<String, Object>> found = new HashMap<>();
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            String name = utf8[in.readUnsignedShort()];
            int length = in.readInt();
            if ("RuntimeVisibleAnnotations".equals(name)) {
                int annotations = in.readUnsignedShort();
                for (int j = 0; j < annotations; j++) {
                    annotation(found);
                }
            } else {
                in.skipBytes(length);
            }
        }
        return found;
    }

    private void annotation(Map<String, Map<String, Object>> into) throws IOException {
        String type = utf8[in.readUnsignedShort()];
        Map<String, Object> values = new HashMap<>();
        int pairs = in.readUnsignedShort();
        for (int i = 0; i < pairs; i++) {
            String name = utf8[in.readUnsignedShort()];
            Object value = value();
            if (value != null) {
                values.put(name, value);
            }
        }
        into.put(type, values);
    }

    private Object value() throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case 's':
                return utf8[in.readUnsignedShort()];
            case 'e':
                in.skipBytes(2); // enum type
                return utf8[in.readUnsignedShort()];
            case '@':
                annotation(new HashMap<String, Map<String, Object>>());
                return null;
            case '[':
                List<Object> list = new ArrayList<>();
                int n = in.readUnsignedShort();
                for (int i = 0; i < n; i++) {
                    Object value = value();
                    if (value != null) {
                        list.add(value);
                    }
                }
                return list;
            default: // numbers, chars, booleans and classes: one constant pool index
                in.skipBytes(2);
                return null;
        }
    }
}
