/*
 * Gives each FTP session a file system rooted at the user's home, wrapping every file as an
 * FtpFile of that user. Working-directory handling is inherited from AndroidFileSystemView. Random
 * access is reported as supported, matching AndroidFile's offset-based streams.
 */
package com.belsato.filesystem;

import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.User;

import java.io.File;

/**
 * The FTP server's view of one session: the files under the user's home, each as an FtpFile of
 * that user.
 */
public class FtpFileSystemView extends AndroidFileSystemView<FtpFile, org.apache.ftpserver.ftplet.FtpFile>
        implements FileSystemView {

    private final User user;

    public FtpFileSystemView(File homeDir, User user) {
        super(homeDir);
        this.user = user;
        // The base constructor wrapped the working directory before user was set: wrap it again.
        changeWorkingDirectory(homeDir.getAbsolutePath());
    }

    @Override
    protected FtpFile wrapFile(File f) {
        return new FtpFile(f, user);
    }

    @Override
    public boolean isRandomAccessible() {
        // Tells the server it may resume transfers at an offset, which AndroidFile serves by
        // seeking or skipping.
        return true;
    }
}
