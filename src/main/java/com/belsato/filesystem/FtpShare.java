/*
 * Builds and starts an Apache FtpServer with one listener and one anonymous account whose home is
 * the given folder. Every login gets its own FtpFileSystemView rooted at that home. The caller
 * gets the running server back and is the one who stops it.
 */
package com.belsato.filesystem;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FileSystemFactory;
import org.apache.ftpserver.ftplet.FileSystemView;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;

import java.io.File;
import java.util.Collections;

/**
 * This device's FTP share while the explorer's Network view is open: port 2121 on every
 * interface, anonymous login, read-only, the shared folder as home.
 */
public class FtpShare {
    public static final int PORT = 2121;

    public static FtpServer start(File home) throws FtpException {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(PORT);
        // No server address is set, so the listener binds PORT on every interface.
        serverFactory.addListener("default", listenerFactory.createListener());

        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        // Stored as an absolute path because the file system factory rebuilds the home File from
        // this string.
        anonymous.setHomeDirectory(home.getAbsolutePath());
        // No WritePermission: uploads, new folders, renames and deletes are refused.
        anonymous.setAuthorities(Collections.<Authority>singletonList(new ConcurrentLoginPermission(10, 10)));
        serverFactory.getUserManager().save(anonymous);

        serverFactory.setFileSystem(new FileSystemFactory() {
            @Override
            public FileSystemView createFileSystemView(User user) {
                // Each session's view is rebuilt from the user's stored home, so every client
                // starts at the shared folder.
                return new FtpFileSystemView(new File(user.getHomeDirectory()), user);
            }
        });
        FtpServer server = serverFactory.createServer();
        server.start();
        return server;
    }
}
