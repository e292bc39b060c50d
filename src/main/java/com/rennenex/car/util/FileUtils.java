package com.rennenex.car.util;

import com.rennenex.car.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects kept as files under the app's files folder, one file per key.
 */
public class FileUtils {

    private static File file(String key) {
        return new File(BaseApplication.mContext.getFilesDir(), key);
    }

    public static void saveObject(String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (T) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
