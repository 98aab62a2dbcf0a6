package com.torsanex.metarepository;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class RepositoryManagerTest {

    private static final String SEP = File.separator;

    @Test
    public void absolutePathOfFileInSubfolder() {
        RepositoryManager mgr = new RepositoryManager();
        mgr.setRepositoryDir("/repo/");
        mgr.registerType("thumb32x32", "%n_%e_32x32.jpg");

        // MD5 of "/share/"
        assertEquals("/repo/3a" + SEP + "3a3880c87bddc4b379a07f3aabc931e8" + SEP + "pics" + SEP + "photo1_png_32x32.jpg",
                mgr.getAbsolutePath("/share/pics/photo1.png", "/share/", "thumb32x32"));
    }

    @Test
    public void relativePathOfShareAndOfNameWithoutDot() {
        RepositoryManager mgr = new RepositoryManager();
        mgr.registerType("meta", "%n_%e.xml");

        assertEquals("_-SHARE-__.xml", mgr.getRelativePath("/share/", "/share/", "meta"));
        assertEquals("notes_.xml", mgr.getRelativePath("/share/notes", "/share/", "meta"));
    }
}
