/*
 * Adapts AndroidFile to Apache FtpServer's FtpFile interface and tags each file with the User it
 * serves. Files derived through wrapFile carry the same user. The write and remove checks ask that
 * user's authorization first.
 */
package com.belsato.filesystem;

import java.io.File;

import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.impl.WriteRequest;

public class FtpFile extends AndroidFile<org.apache.ftpserver.ftplet.FtpFile> implements org.apache.ftpserver.ftplet.FtpFile {

	private final User user;

    /**
     * Passing the user on keeps permission checks attached to every derived file.
     */
    @Override
    protected org.apache.ftpserver.ftplet.FtpFile wrapFile(File f) {
        return createFtpFile(f);
    }

	public FtpFile(File file, User user) {
		super(file);
		this.user = user;
	}

	protected org.apache.ftpserver.ftplet.FtpFile createFtpFile(final File file) {
		return new FtpFile(file, user);
	}

	@Override
	public String getOwnerName() {
		// Owner and group both report the user's name.
		return this.user.getName();
	}

	@Override
	public String getGroupName() {
		return this.user.getName();
	}

	/**
	 * The server asks the file before each write: only a user with write permission may.
	 */
	@Override
	public boolean isWritable() {
		// Apache FtpServer's authorize returns null for a refused request, and the file-system
		// check runs only after a grant.
		return user.authorize(new WriteRequest(getAbsolutePath())) != null && super.isWritable();
	}

	@Override
	public boolean isRemovable() {
		// Removal needs the same write permission as writing.
		return user.authorize(new WriteRequest(getAbsolutePath())) != null && super.isRemovable();
	}

	@Override
	public boolean move(org.apache.ftpserver.ftplet.FtpFile ftpFile) {
		// The argument must be an AndroidFile, or the cast throws ClassCastException.
		return super.move((AndroidFile)ftpFile);
	}

	public User getUser() {
		return this.user;
	}
}
