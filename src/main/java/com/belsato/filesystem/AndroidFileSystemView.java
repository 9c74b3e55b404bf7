/*
 * Keeps a working directory confined to a fixed home directory and resolves path strings against
 * it, turning each java.io.File into the subclass's type through wrapFile. Relative paths are
 * joined onto the working directory's absolute path, and isInsideHome compares canonical paths, so
 * ".." segments and symbolic links are resolved before the check. The constructor calls wrapFile
 * before any subclass constructor body runs, so a subclass's wrapFile must not rely on its own
 * fields.
 */
package com.belsato.filesystem;

import java.io.File;
import java.io.IOException;

public abstract class AndroidFileSystemView<T extends AndroidFile<X>, X> {

    /**
     * Starts at home and changes only when changeWorkingDirectory accepts a target.
     */
    private T workingDir;

    private final File homeDir;

    public AndroidFileSystemView(final File homeDir) {
        this.homeDir = homeDir;
        workingDir = createHomeDirObj();
    }

    /**
     * Wraps homeDir again on each call, so getHomeDirectory returns a new object every time.
     */
    private T createHomeDirObj() {
        return wrapFile(homeDir);
    }

    public T getHomeDirectory() {
        return createHomeDirObj();
    }

    public T getWorkingDirectory() {
        return workingDir;
    }

    /**
     * Returns false and leaves the working directory as it was when the target is not an existing
     * directory or lies outside home. Example: working directory /h/a and dir "b" become /h/a/b.
     */
    public boolean changeWorkingDirectory(String dir) {
        boolean retVal = true;
        File dirFile = new File(dir);
        String absPath = workingDir.getAbsolutePath();
        if (!dirFile.isAbsolute()) {
            dir = absPath + File.separator + dir;
        }
        dirFile = new File(dir);
        if (!dirFile.isDirectory() || !isInsideHome(dirFile)) {
            retVal = false;
        }
        else
        {
            String checkPath = dirFile.getAbsolutePath();
            // Ignore a path that is just the working directory repeated twice
            if(absPath.length()*2 != checkPath.length() || !(absPath+absPath).equals(checkPath)) {
                // Stores the joined path rather than the canonical one, so it can keep "." or ".."
                // segments.
                workingDir = wrapFile(new File(dir));
            }
        }
        return retVal;
    }

    /**
     * A path outside home yields the home directory object, not null.
     */
    public T getFile(final String file) {
        File fileObj = new File(file);
        T abstrFile;
        if (!fileObj.isAbsolute())
            fileObj = new File(workingDir.getAbsolutePath() + File.separator + file);
        if (isInsideHome(fileObj))
            abstrFile = wrapFile(fileObj);
        else
            abstrFile = createHomeDirObj();
        return abstrFile;
    }

    private boolean isInsideHome(File f) {
        try {
            String home = homeDir.getCanonicalPath();
            String path = f.getCanonicalPath();
            // The separator-ended prefix keeps a sibling such as /h2 from matching home /h.
            String prefix = home.endsWith(File.separator) ? home : home + File.separator;
            return path.equals(home) || path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside home.
            return false;
        }
    }

    protected abstract T wrapFile(File f);

    public void dispose() {
    }
}
