package com.belsato.filesystem;

import java.io.File;

import org.apache.ftpserver.ftplet.User;

/**
 * Adapts an AndroidFile to the FTP server's file interface and reports the session user as both
 * owner and group.
 */
public class FtpFile extends AndroidFile implements org.apache.ftpserver.ftplet.FtpFile {

	private final User user;

    @Override
    protected Object wrapFile(File f) {
        return createFtpFile(f);
    }

	public FtpFile(File file, User user) {
		super(file);
		this.user = user;
	}

	/**
	 * New files inherit this file's user.
	 */
	protected org.apache.ftpserver.ftplet.FtpFile createFtpFile(final File file) {
		return new FtpFile(file, user);
	}

	@Override
	public String getOwnerName() {
		return this.user.getName();
	}

	@Override
	public String getGroupName() {
		return this.user.getName();
	}

	@Override
	public boolean move(org.apache.ftpserver.ftplet.FtpFile ftpFile) {
		// The cast needs the target to be an AndroidFile, as every FtpFile is.
		return super.move((AndroidFile)ftpFile);
	}

	public User getUser() {
		return this.user;
	}
}
