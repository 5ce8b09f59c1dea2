/*
 * Static helpers for checking collections and for deep-copying objects.
 */
package com.pelmebex.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

public class CollectionUtil {

    public static boolean isNullOrEmpty(Collection list) {
        return list == null || list.isEmpty() || list.size() == 0;
    }


    /**
     * Copies by serializing into memory and reading back. The object and everything it references
     * must be Serializable, or NotSerializableException is thrown. The result is a separate object
     * graph.
     */
    public static <T> T deepCopy(T object) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(baos);
        outputStream.writeObject(object);

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectInputStream inputStream = new ObjectInputStream(bais);
        return (T) inputStream.readObject();
    }

}
