import java.util.ArrayList;
import java.util.Iterator;

public class Transform {
    /**
     * Prints out the text used in the headers of the Transform source files. 
     * 
     * @param args
     *            Command line arguments.
     */
    public static void main(final String[] args) {
        String version = "2.3.0";
        
        System.out.println("/**");
        System.out.println(" * Transform For Flash 7, Version " + version);
        System.out.println(" * ");
        System.out.println(" * Copyright (c) Acme Corp, 2001-2008.");
        System.out.println(" * All Rights Reserved.");
        System.out.println(" * ");
        System.out
                .println(" * Use of this software is subject to the terms in the license");
        System.out.println(" * that accompanied the software.");
        System.out.println(" * ");
        System.out.println(" */");
    }

    /**
     * Utility method to build a string of fields and values for an integer
     * field.
     * 
     * @param builder
     *            A StringBuffer to which the field string is appended.
     * @param name
     *            The name of the field.
     * @param value
     *            The value of the field.
     */
    static void appendIntField(final StringBuffer builder, final String name,
            final int value) {
        builder.append(name);
        builder.append(" = ");
        if (value == Integer.MIN_VALUE) {
            builder.append("<Value Not Set>");
        } else {
            builder.append(value);
        }
        builder.append("; ");
    }

    /**
     * Utility method to build a string of fields and values for a string field.
     * 
     * @param builder
     *            A StringBuffer to which the field string is appended.
     * @param name
     *            The name of the field.
     * @param value
     *            The value of the field.
     */
    static void appendStringField(final StringBuffer builder,
            final String name, final String value) {
        String string;

        if (value == null) {
            string = "null; ";
        } else if (value.equals("<data>")) {
            string = value + "; ";
        } else {
            string = '"' + value + "\"; ";
        }
        builder.append(name);
        builder.append(" = ");
        builder.append(string);
    }

    /**
     * Utility method to build a string of fields and values for an Box field.
     * 
     * @param builder
     *            A StringBuffer to which the field string is appended.
     * @param name
     *            The name of the field.
     * @param value
     *            The value of the field.
     * @param level
     *            The level to which the string is being built.
     */
    static void appendBoxField(final StringBuffer builder, final String name,
            final Box2 value, final int level) {
        builder.append(name);
        builder.append(" = ");
        if (value != null) {
            if (level > 0) {
                value.appendFields(builder, level - 1);
            } else {
                builder.append(value.getTypeName());
            }
        } else {
            builder.append("null");
        }
        builder.append("; ");
    }

    /**
     * Utility method to build a string of fields and values for an array field.
     * 
     * @param builder
     *            A StringBuffer to which the field string is appended.
     * @param name
     *            The name of the field.
     * @param array
     *            The array of values.
     * @param level
     *            The level to which the string is being built.
     */
    static void appendArrayField(final StringBuffer builder, final String name,
            final ArrayList array, final int level) {
        builder.append(name);
        builder.append(" = ");
        if (array != null) {
            builder.append("Array(");
            builder.append(array.size());
            builder.append(") [ ");

            final Iterator iter = array.iterator();
            while (iter.hasNext()) {
                final Object value = iter.next();

                if (value instanceof Box2) {
                    final Box2 box = (Box2) value;

                    if (level > 0) {
                        box.appendFields(builder, level - 1);
                    } else {
                        builder.append(box.getTypeName());
                    }
                } else if (value instanceof String) {
                    builder.append('"');
                    builder.append(value.toString());
                    builder.append('"');
                } else {
                    builder.append(value.toString());
                }
                if (iter.hasNext()) {
                    builder.append(',');
                }
                builder.append(' ');
            }
            builder.append("]; ");
        } else {
            builder.append("null; ");
        }
    }

    /**
     * Utility function to determine if two arrays have the same contents.
     * 
     * @param object1
     *            - first byte array.
     * @param object2
     *            - second byte array.
     * @return true if the arrays have the same contents, false otherwise.
     */
    static boolean arraysEqual(final byte[] object1, final byte[] object2) {

        boolean result = false;

        if (object1 == null && object2 == null) {
            result = true;
        } else if (object1 != null && object2 != null) {
            result = object1.length == object2.length;
            if (result) {
                for (int i = 0; i < object1.length; i++) {
                    if (object1[i] != object2[i]) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Utility function to copy an array of bytes.
     * 
     * @param object
     *            - the array of bytes to copy.
     * @return a copy of the array of bytes
     */
    static byte[] copyArray(final byte[] object) {
        byte[] copy = null;
        if (object != null) {
            copy = new byte[object.length];
            for (int i = 0; i < object.length; i++) {
                copy[i] = object[i];
            }
        }
        return copy;
    }
}
