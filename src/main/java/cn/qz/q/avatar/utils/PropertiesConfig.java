package cn.qz.q.avatar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * property config class
 */
public class PropertiesConfig extends Properties {

    private static final long serialVersionUID = 1L;
    // 配置文件路径
    String propertyPath = "";

    private PropertiesConfig(String path) {
        propertyPath = path;
    }

    @SuppressLint("SdCardPath")
    public static PropertiesConfig getInstance() {
        return getInstance("/sdcard/com_workshophk_t2rcmecy");
    }

    @SuppressLint("SdCardPath")
    public static PropertiesConfig getInstance(Context context) {
        return getInstance(Utils.getFilesDirPath(context) + "/com_workshophk_t2rcmecy");
    }

    public static PropertiesConfig getInstance(String propertyPath) {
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
        super.setProperty(key, value);
        try {
            store(new FileOutputStream(propertyPath), "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public Object put(String key, String value) {
        super.put(key, value);
        try {
            store(new FileOutputStream(propertyPath), "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    public void write(String key, Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        String objectStr = new String(
                Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        setProperty(key, objectStr);
        if (object instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) object;
            for (int i = 0; i < list.size(); i++) {
            }
        }
    }

    public Object read(String key) throws IOException, ClassNotFoundException,
            NullPointerException {
        String objectStr = (String) get(key);
        if (objectStr == null) {
            return null;
        }
        byte[] bt = Base64.decode(objectStr, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bt);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object readObject = ois.readObject();
        if (readObject instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) readObject;
            for (int i = 0; i < list.size(); i++) {
            }
        }
        return readObject;
    }
}
