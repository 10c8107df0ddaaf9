/*
 * Stores key/value settings in a java.util.Properties file and rewrites the whole file after each
 * single-key change made through setProperty or put(String, String). getInstance creates the file
 * if it is missing and loads it; load errors are only printed, so the returned config may be empty
 * or partly filled. write stores a Serializable object under a key as Base64 text of its Java
 * serialization, and read reverses this, rejecting any class whose name is not in readClasses.
 */
package cn.qz.q.avatar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import cn.qz.q.avatar.data.PeopleInfo;
import cn.qz.q.avatar.data.PeopleText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * property config class
 */
public class PropertiesConfig extends Properties {

    private static final long serialVersionUID = 1L;
    // 配置文件路径
    String propertyPath = "";
    // read()只还原本应用写入的类型：图层列表(PeopleInfo)和文字(PeopleText)
    private static final List<String> readClasses = Arrays.asList(ArrayList.class.getName(),
            "java.util.Arrays$ArrayList", Integer.class.getName(), Integer[].class.getName(), Number.class.getName(),
            Boolean.class.getName(), float[].class.getName(), PeopleInfo.class.getName(), PeopleText.class.getName());

    /**
     * Private, so instances come only from getInstance, which also loads the file's entries.
     */
    private PropertiesConfig(String path) {
        propertyPath = path;
    }

    @SuppressLint("SdCardPath")
    public static PropertiesConfig getInstance() {
        // Fixed path on shared /sdcard storage; getInstance(Context) keeps the same file name
        // inside the directory from Utils.getFilesDirPath instead.
        return getInstance("/sdcard/com_workshophk_t2rcmecy");
    }

    @SuppressLint("SdCardPath")
    public static PropertiesConfig getInstance(Context context) {
        return getInstance(Utils.getFilesDirPath(context) + "/com_workshophk_t2rcmecy");
    }

    public static PropertiesConfig getInstance(String propertyPath) {
        // A missing file is created empty so the FileInputStream below can open it; if creation
        // fails, the error is only printed.
        File file = new File(propertyPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PropertiesConfig config = new PropertiesConfig(propertyPath);
        InputStream is;
        // On any exception the config keeps whatever entries were read before the failure.
        try {
            is = new FileInputStream(file);
            config.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public Object setProperty(String key, String value) {
        // Updates memory first, then writes every entry back to propertyPath; write errors are
        // printed and the in-memory value stays set. Returns the new value, not the previous one.
        super.setProperty(key, value);
        try {
            FileOutputStream fos = new FileOutputStream(propertyPath);
            store(fos, "utf-8");
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public Object put(String key, String value) {
        // Persists like setProperty, but only for calls that pick this put(String, String)
        // overload; calls typed as Object use the inherited put and write nothing to the file.
        super.put(key, value);
        try {
            FileOutputStream fos = new FileOutputStream(propertyPath);
            store(fos, "utf-8");
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Java-serializes the object and Base64-encodes it with DEFAULT flags, which add line breaks;
     * Properties.store escapes those, so the value survives a save and reload. setProperty then
     * saves the file at once.
     */
    public void write(String key, Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String objectStr = new String(
                Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        setProperty(key, objectStr);
    }

    public Object read(String key) throws IOException, ClassNotFoundException,
            NullPointerException {
        // An absent key returns null instead of failing.
        String objectStr = (String) get(key);
        if (objectStr == null) {
            return null;
        }
        byte[] bt = Base64.decode(objectStr, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bt);
        // resolveClass runs for every class descriptor in the stream, including the classes of
        // list and array elements, so a stored value may contain only the listed types; any other
        // name throws InvalidClassException before that class is resolved.
        ObjectInputStream ois = new ObjectInputStream(bais) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!readClasses.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "not a saved avatar type");
                }
                return super.resolveClass(desc);
            }
        };
        return ois.readObject();
    }
}
