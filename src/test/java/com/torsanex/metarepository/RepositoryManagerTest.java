/*
 * Checks how RepositoryManager maps shared files to repository paths, names them from registered
 * type patterns, and starts and stops. Disk tests use a fresh temporary folder.
 */
package com.torsanex.metarepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositoryManagerTest {

    private static final String SEP = File.separator;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void absolutePathOfFileInSubfolder() {
        RepositoryManager mgr = new RepositoryManager();
        mgr.setRepositoryDir("/repo/");
        // %n takes the base name and %e the extension, so photo1.png becomes photo1_png_32x32.jpg;
        // folders are the hash's first two characters, the full hash, then the path below the
        // share.
        mgr.registerType("thumb32x32", "%n_%e_32x32.jpg");

        // MD5 of "/share/"
        assertEquals("/repo/3a" + SEP + "3a3880c87bddc4b379a07f3aabc931e8" + SEP + "pics" + SEP + "photo1_png_32x32.jpg",
                mgr.getAbsolutePath("/share/pics/photo1.png", "/share/", "thumb32x32"));
    }

    @Test
    public void relativePathOfShareAndOfNameWithoutDot() {
        RepositoryManager mgr = new RepositoryManager();
        mgr.registerType("meta", "%n_%e.xml");

        // The share root itself gets an empty extension, as does a name without a dot.
        assertEquals("_-SHARE-__.xml", mgr.getRelativePath("/share/", "/share/", "meta"));
        assertEquals("notes_.xml", mgr.getRelativePath("/share/notes", "/share/", "meta"));
    }

    @Test
    public void lifeCycle() {
        RepositoryManager mgr = new RepositoryManager();
        mgr.init();
        // A repeated init must not fail or clear the started state.
        mgr.init();
        assertTrue(mgr.isStarted());
        mgr.shutdown();
        assertFalse(mgr.isStarted());
    }

    @Test
    public void versionsFolderInsideFileFolder() throws Exception {
        RepositoryManager mgr = new RepositoryManager();
        mgr.setRepositoryDir(tmp.getRoot().getPath() + SEP);
        String path = mgr.getRepositaryPathForVersioning("/share/a.png");

        assertEquals(mgr.getAbsoluteRepositoryPath("/share/a.png") + SEP + "versions", path);
        // Asking for the versions path also creates that folder.
        assertTrue(new File(path).isDirectory());

        // the folder is missing and cannot be made below a plain file
        mgr.setRepositoryDir(tmp.newFile("plain").getPath() + SEP);
        // Creation fails below a plain file, so null comes back.
        assertNull(mgr.getRepositaryPathForVersioning("/share/a.png"));
    }
}
