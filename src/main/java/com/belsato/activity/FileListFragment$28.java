package com.belsato.activity;

class FileListFragment$28 {

	final FileListFragment this$0;

	/**
	 * Only keeps the enclosing fragment passed in; it has no behavior.
	 */
	FileListFragment$28(FileListFragment f) {
		this$0 = f;
	}
}
