/*
 * Maps a file path under a share to a location inside a metadata repository directory. The share
 * path is MD5-hashed and hex-encoded to pick a two-level subdirectory. The part of the path below
 * the share is renamed with a file name pattern registered for a type. init and shutdown only
 * toggle the started flag and leave the registry and directory untouched.
 */
package com.torsanex.metarepository;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.cloudstack.core.service.ServiceIF;
import org.cloudstack.core.service.ServiceLifeCycleIF;
import org.cloudstack.rdf.repository.RDFUtilities;

public class RepositoryManager implements ServiceIF, ServiceLifeCycleIF {

    public static final String SERVICEID = "com.torsanex.metarepository";

    private static Log log = LogFactory.getLog(RepositoryManager.class);

    private String repositoryDir;

    /**
     * Maps a type name to its file name pattern; registering a type again replaces its earlier
     * pattern.
     */
    private HashMap typeRegistry;

    boolean started = false;


    public RepositoryManager() {
        typeRegistry = new HashMap();
    }

    public void init() {
        // A repeated init call only logs, so init can be called more than once without effect.
        if (isStarted()) {
            log.info("RepositoryManager already running");
            return;
        }
        started = true;

    }

    public boolean isStarted() {
        return started;
    }

    public void shutdown() {
        started = false;
    }

    public String getRepositoryDir() {
        return repositoryDir;
    }

    /**
     * Registers the file name pattern used for the given type.
     * In the pattern, %n stands for the file name and %e for its extension.
     *
     * @param type
     * @param extPattern
     */
    public void registerType(String type, String extPattern) {
        log.info("Registering type " + type + " with pattern " + extPattern);
        typeRegistry.put(type, extPattern);
    }

    public void setRepositoryDir(String repositoryDir) {
        log.info("Setting meta data repository directory to " + repositoryDir);
        this.repositoryDir = repositoryDir;
    }


    public String getAbsolutePath(String fsName, String sharePath, String type) {

        log.info("fsName: " + fsName + " , sharePath: " + sharePath);

        String reposPath = getDirectoryForShare(sharePath);

        // repositoryDir is joined to the hash path with no separator in between. An MD5 failure
        // makes reposPath null, which ends up in the result as the text "null".
        return repositoryDir + reposPath + File.separator + getRelativePath(fsName, sharePath, type);
    }

    public String getDirectoryForShare(String sharePath) {

        String reposPath = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] result = md5.digest(sharePath.getBytes());

            String pathHash = RDFUtilities.hexEncode(result);

            // The first two hex characters become a bucket directory; a hash starting "3f" gives
            // "3f" + separator + the full hash.
            reposPath = pathHash.substring(0, 2) + File.separator + pathHash;
        } catch (NoSuchAlgorithmException nae) {
            //Return path to be null
            log.error(nae);
        }

        return reposPath;
    }


    public String getRelativePath(String fsName, String sharePath, String type) {

        //get the path below the share
        String relativePath = fsName.substring(sharePath.length());

        // fsName must begin with sharePath, or the substring above throws. When fsName equals the
        // share itself, the generic name stands in for it. An unregistered type gives a null
        // pattern, so resolvePattern throws NullPointerException.
        if (relativePath == null || "".equals(relativePath)) {
            relativePath = "_-SHARE-_";  //Generic name for the share filename
        }

        //resolve pattern
        return resolvePattern((String) typeRegistry.get(type), relativePath);

    }

    private String resolvePattern(String pattern, String fileName) {

        File f = new File(fileName);
        String name = f.getName();
        // Only the first two dot-separated parts are used, so "a.tar.gz" gives %n "a" and %e
        // "tar".
        String[] parts = name.split("\\.");
        // With pattern "%n_%e_32x32.jpg" and name "photo1.png", the result is
        // "photo1_png_32x32.jpg"; with no dot, %e becomes empty.
        String result = pattern.replace("%n", parts[0]);
        if (parts.length > 1) {
            result = result.replace("%e", parts[1]);
        } else {
            result = result.replace("%e", "");
        }
        // Any directories below the share are kept in front of the renamed file.
        if (f.getParent() != null) {
            return f.getParent() + File.separator + result;
        }

        return result;
    }

    public static void main(String[] args) {
        RepositoryManager mgr = new RepositoryManager();

        mgr.registerType("thumb32x32", "%n_%e_32x32.jpg");

        log.info(mgr.resolvePattern("%n.torrent", "c:/temp/jdoe/photo1"));
        log.info(mgr.getAbsolutePath("c:\\temp\\jdoe\\photo1.png\\", "c:\\temp\\jdoe\\", "thumb32x32"));
        log.info(mgr.getAbsolutePath("c:\\temp\\jdoe\\photo2s\\", "c:\\temp\\jdoe\\", "thumb32x32"));
    }

    /**
     * @param filePath Path of the file of any type
     * @return Returns the repository path
     */
    public String getAbsoluteRepositoryPath(String filePath) {
        // Hashes the whole file path rather than a share path, giving each file its own bucket
        // directory.
        return getRepositoryDir() + getDirectoryForShare(filePath);
    }

    public String getRepositaryPathForVersioning(String filePath) {

        String repositoryPath = getAbsoluteRepositoryPath(filePath);
        repositoryPath = repositoryPath + File.separator + "versions";
        File fileVersionRepository = new File(repositoryPath);
        boolean isCreated = true;
        if (!fileVersionRepository.exists()) {
            // Returns null if the versions directory is missing and mkdirs cannot create it.
            isCreated = fileVersionRepository.mkdirs();
        }
        if (isCreated) {
            return repositoryPath;
        }
        return null;
    }


}
