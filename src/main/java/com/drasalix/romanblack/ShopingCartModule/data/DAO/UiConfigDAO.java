package com.drasalix.romanblack.ShopingCartModule.data.DAO;

import com.drasalix.romanblack.ShopingCartModule.data.entities.UIConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the plug-in's UIConfig in a file under its cache path.
 */
public class UiConfigDAO {

    private static final String FILE_NAME = "uiconfig.dat";
    private File file;

    public UiConfigDAO(String cachePath) {
        file = new File(cachePath, FILE_NAME);
    }

    /**
     * Returns the saved UIConfig, or the default one when none is saved.
     */
    public UIConfig getUIConfig() {
        try {
            // A missing file, an unreadable file or a changed UIConfig class all fall through to
            // the default.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (UIConfig) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return new UIConfig();
        }
    }

    /**
     * Saves the UIConfig; when it can't be written, getUIConfig gives the default one.
     */
    public void setUIConfig(UIConfig uiConfig) {
        try {
            // Creates the cache folder on the first save.
            file.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(uiConfig);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A partly written file is removed, so getUIConfig gives the default instead of
            // failing on half an object.
            file.delete();
        }
    }
}
