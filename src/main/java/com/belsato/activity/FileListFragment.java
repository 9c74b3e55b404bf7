/*
 * Drives one explorer panel whose state openView resets; listContents, goBack and the FTP listener
 * then move it. Local browsing tracks currentDir under a fixed root. Selection mode moves files
 * into a bin folder under Common.RootPath and records each move in FilesPathDAO for
 * restoreSelected. The Network view shares this device over HTTP and FTP, scans the Wi-Fi range
 * with DefaultDiscovery, asks each host found for its paths through HTTPClient, and browses them
 * with FtpBrowseTask. One ListView serves both local and remote rows; whichever adapter is set on
 * it decides how clicks and back behave.
 */
package com.belsato.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsato.DB.FilesPathDAO;
import com.belsato.DB.FilesPathTable;
import com.belsato.FtpClient.Content;
import com.belsato.FtpClient.FtpBrowseTask;
import com.belsato.HTTP.HTTPClient;
import com.belsato.HTTP.HTTPServer;
import com.belsato.HTTP.OnServerResponseListener;
import com.belsato.NetworkDiscovery.DefaultDiscovery;
import com.belsato.NetworkDiscovery.HostBean;
import com.belsato.NetworkDiscovery.NetInfo;
import com.belsato.R;
import com.belsato.adapters.ContentAdapter;
import com.belsato.adapters.ExpandableListAdapter;
import com.belsato.adapters.FileListAdapter;
import com.belsato.adapters.FolderCustomGridAdapter;
import com.belsato.adapters.NetworkExpListAdapter;
import com.belsato.adapters.QuickLinkadapter;
import com.belsato.comman.Common;
import com.belsato.filesystem.FtpShare;
import com.belsato.model.Attributes;
import com.belsato.model.FileListEntry;
import com.belsato.model.NetworkDetail;
import com.belsato.model.QuickLinkDetail;
import com.belsato.model.SubLinkDetail;
import com.belsato.util.FileActionsHelper;
import com.belsato.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The explorer window over the desktop. Its view (argument "view") is "This PC", "User" (the
 * storage root), "Recycle Bin" or "Network"; the navigation pane switches between them.
 */
public class FileListFragment extends Fragment {
    /**
     * The view names double as titles and quick-link labels; openView and the checks below compare
     * against them with equals.
     */
    public static final String THIS_PC = "This PC", USER = "User", RECYCLE_BIN = "Recycle Bin", NETWORK = "Network";

    /**
     * Folders come before files, then names sort ignoring case: folder "music" sorts ahead of
     * "Alpha.txt".
     */
    private static final Comparator<File> FOLDERS_FIRST = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    /**
     * Set in onCreateView and used for every toast, intent and dialog; the close button casts it
     * to MainActivity.
     */
    public Activity mcontext;

    /**
     * Holds one of the four constants; long press, the Delete button and late network answers are
     * gated on it.
     */
    private String view;
    /** The folder the list shows and the top folder back may reach; null while none is listed. */
    private File currentDir, root;
    private ImageView titleIcon;
    private TextView titleName, pathText, deleteButton, restoreButton, emptyButton;
    private LinearLayout thisPcLayout, listLayout;
    private ListView fileList;
    private ExpandableListView networkList;
    private FileListAdapter fileAdapter;
    /**
     * Each record pairs a file's name in the bin folder with the absolute path it was moved from.
     */
    private final FilesPathDAO filesPathDAO = new FilesPathDAO();
    /**
     * listBin fills this in the same order as fileAdapter.files, so restoreSelected can pair
     * record i with row i.
     */
    private final List<FilesPathTable> binRecords = new ArrayList<>();
    private InterstitialAd interstitial;

    /** Network view: the hosts found, each host's entry (name -> address, paths), the servers. */
    final List<String> hosts = new ArrayList<>();
    /**
     * Group rows, in the order showHosts adds them. networkPaths and hostAddresses are keyed by
     * the row's name, which showHosts keeps unique.
     */
    private final ArrayList<NetworkDetail> networkHosts = new ArrayList<>();
    private final HashMap<String, ArrayList<SubLinkDetail>> networkPaths = new HashMap<>();
    private final HashMap<String, String> hostAddresses = new HashMap<>();
    private NetworkExpListAdapter networkAdapter;
    /**
     * Non-null only while a scan runs; stopDiscovering and showHosts read null as "scan over".
     */
    private DefaultDiscovery discovery;
    /**
     * startNetwork starts these and stopNetwork stops them, whenever the view changes or the
     * fragment is destroyed.
     */
    private HTTPServer httpServer;
    private FtpServer ftpServer;
    /** The remote folder the list shows (remoteHost null while none) and the shared path it is in. */
    private String remoteHost, remoteRoot, remotePath;
    /**
     * onListed sets this on fileList; while it is set, row clicks open remote entries and long
     * press does nothing.
     */
    private ContentAdapter contentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        View v = inflater.inflate(R.layout.file_list_fragment, container, false);
        titleIcon = (ImageView) v.findViewById(R.id.iv_title_icon);
        titleName = (TextView) v.findViewById(R.id.tv_title_name);
        pathText = (TextView) v.findViewById(R.id.tv_path);
        deleteButton = (TextView) v.findViewById(R.id.tv_delete);
        restoreButton = (TextView) v.findViewById(R.id.tv_restore);
        emptyButton = (TextView) v.findViewById(R.id.tv_empty_bin);
        thisPcLayout = (LinearLayout) v.findViewById(R.id.ll_this_pc);
        listLayout = (LinearLayout) v.findViewById(R.id.ll_list);
        fileList = (ListView) v.findViewById(R.id.lv_files);
        networkList = (ExpandableListView) v.findViewById(R.id.elv_network);

        // Starts empty; openView and showEntries swap in the rows.
        fileAdapter = new FileListAdapter(mcontext, new ArrayList<FileListEntry>());
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The adapter currently on the list tells which kind of row was clicked.
                if (fileList.getAdapter() == contentAdapter) {
                    openRemote(contentAdapter.contents.get(position));
                } else {
                    openEntry(fileAdapter.files.get(position));
                }
            }
        });
        fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                // No context menu in the bin, where every row is already selectable, and none for
                // remote rows.
                if (RECYCLE_BIN.equals(view) || fileList.getAdapter() == contentAdapter) {
                    return false;
                }
                showEntryMenu(fileAdapter.files.get(position));
                return true;
            }
        });

        v.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                ((MainActivity) mcontext).closeExplorer();
            }
        });
        v.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                goBack();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                deleteSelected();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                restoreSelected();
            }
        });
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                emptyBin();
            }
        });

        setUpThisPc(v);
        setUpNavigation(v);
        contentAdapter = new ContentAdapter(mcontext);
        networkAdapter = new NetworkExpListAdapter(mcontext, networkHosts, networkPaths);
        networkList.setAdapter(networkAdapter);
        networkList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View row, int group, int child, long id) {
                // The group position gives the row's name, which keys both the path list and the
                // address. remoteRoot is set first so goBack knows where the share starts.
                String name = networkHosts.get(group).name;
                remoteRoot = networkPaths.get(name).get(child).name;
                browse(hostAddresses.get(name), remoteRoot);
                return true;
            }
        });

        // InterstitialListener shows the ad as soon as it loads.
        interstitial = new InterstitialAd(mcontext);
        interstitial.setAdListener(new InterstitialListener(this));
        interstitial.loadAd(new AdRequest.Builder().build());

        // This runs last because it uses every view and adapter made above; without a "view"
        // argument, This PC opens.
        openView(getArguments() == null ? THIS_PC : getArguments().getString("view", THIS_PC));
        return v;
    }

    private void setUpThisPc(View v) {
        // Four named tiles; the grid adapter also receives the panels and title views so its
        // clicks can change them.
        ArrayList<Attributes> folders = new ArrayList<>();
        for (String name : new String[]{"Downloads", "Documents", "Pictures", "Videos"}) {
            folders.add(new Attributes(name, R.drawable.empty_file_folder, null));
        }
        ((GridView) v.findViewById(R.id.gv_this_pc)).setAdapter(new FolderCustomGridAdapter(this, folders,
                listLayout, thisPcLayout, titleIcon, pathText, titleName));
    }

    /**
     * Quick access (the public folders, expandable) and the quick links to the four views.
     */
    private void setUpNavigation(View v) {
        // Child i of the quick access group is folders[i], because the children are built from
        // this array in the same order.
        final File[] folders = {Util.getDownloadsFolder(), Util.getDocumentsFolder(), Util.getPicturesFolder(), Util.getDcimFolder()};
        ArrayList<SubLinkDetail> children = new ArrayList<>();
        for (File folder : folders) {
            children.add(new SubLinkDetail(folder.getName(), ContextCompat.getDrawable(mcontext, R.drawable.empty_file_folder)));
        }
        ArrayList<QuickLinkDetail> groups = new ArrayList<>();
        groups.add(new QuickLinkDetail(getString(R.string.quick_access), ContextCompat.getDrawable(mcontext, R.drawable.this_pc)));
        HashMap<String, ArrayList<SubLinkDetail>> childMap = new HashMap<>();
        childMap.put(groups.get(0).name, children);
        ExpandableListView navigation = (ExpandableListView) v.findViewById(R.id.elv_navigation);
        navigation.setAdapter(new ExpandableListAdapter(mcontext, groups, childMap));
        navigation.expandGroup(0);
        navigation.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View row, int group, int child, long id) {
                // Checked before openView, so an unreadable folder leaves the current view
                // untouched.
                if (!folders[child].canRead() || folders[child].list() == null) {
                    makeToast(R.string.folder_unreadable);
                    return true;
                }
                // openView clears root, so this folder becomes the root, and back from it returns
                // to the This PC grid.
                openView(THIS_PC);
                listContents(folders[child]);
                // currentDir stays null when the listing failed; then the title keeps the view's
                // icon.
                if (currentDir != null) {
                    titleIcon.setImageResource(R.drawable.empty_file_folder);
                }
                return true;
            }
        });

        final List<QuickLinkDetail> links = new ArrayList<>();
        // Same order as links, so the clicked position maps straight to a view name.
        for (String name : new String[]{THIS_PC, USER, RECYCLE_BIN, NETWORK}) {
            links.add(new QuickLinkDetail(name, ContextCompat.getDrawable(mcontext, viewIcon(name))));
        }
        ListView quickLinks = (ListView) v.findViewById(R.id.lv_quick_links);
        quickLinks.setAdapter(new QuickLinkadapter(this, links));
        quickLinks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                openView(links.get(position).name);
            }
        });
    }

    private static int viewIcon(String name) {
        switch (name) {
            case USER:
                return R.drawable.user;
            case RECYCLE_BIN:
                return R.drawable.recycle_bin;
            case NETWORK:
                return R.drawable.network_icon;
            // Covers This PC and any other name.
            default:
                return R.drawable.this_pc;
        }
    }

    /**
     * Shows one of the four views from its start.
     */
    void openView(String name) {
        // Leaving or reopening Network stops the scan and the servers first; the Network branch
        // below restarts them.
        stopNetwork();
        view = name;
        // Cleared so that the next successful listContents makes its folder the new root.
        currentDir = null;
        root = null;
        fileAdapter.isSelectable = false;
        fileAdapter.files = new ArrayList<>();
        fileAdapter.notifyDataSetChanged();
        // Puts fileAdapter back in case remote rows were showing.
        fileList.setAdapter(fileAdapter);
        // This PC shows the grid, User and Recycle Bin show the list, and Network shows the host
        // list.
        thisPcLayout.setVisibility(THIS_PC.equals(name) ? View.VISIBLE : View.GONE);
        listLayout.setVisibility(USER.equals(name) || RECYCLE_BIN.equals(name) ? View.VISIBLE : View.GONE);
        networkList.setVisibility(NETWORK.equals(name) ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(View.GONE);
        restoreButton.setVisibility(RECYCLE_BIN.equals(name) ? View.VISIBLE : View.GONE);
        emptyButton.setVisibility(RECYCLE_BIN.equals(name) ? View.VISIBLE : View.GONE);
        titleIcon.setImageResource(viewIcon(name));
        titleName.setText(name);
        pathText.setText(name);
        if (USER.equals(name)) {
            // The storage root becomes root, so back never goes above it in User.
            listContents(Environment.getExternalStorageDirectory());
        } else if (RECYCLE_BIN.equals(name)) {
            listBin();
        } else if (NETWORK.equals(name)) {
            startNetwork();
        }
    }

    /**
     * Lists the folder, folders first, by name. An unreadable folder gives a message and the
     * window keeps what it showed.
     */
    public void listContents(File dir) {
        // listFiles gives null for a file or an unlistable folder, which falls into the same
        // branch.
        File[] children = dir.canRead() ? dir.listFiles() : null;
        if (children == null) {
            makeToast(R.string.folder_unreadable);
            // Nothing has been listed yet in This PC, so the grid is brought back.
            if (currentDir == null && THIS_PC.equals(view)) {
                openView(THIS_PC);
            }
            return;
        }
        Arrays.sort(children, FOLDERS_FIRST);
        List<FileListEntry> entries = new ArrayList<>();
        for (File child : children) {
            entries.add(entryOf(child));
        }
        // Only the first listing after openView sets root.
        if (root == null) {
            root = dir;
        }
        currentDir = dir;
        thisPcLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        // A new listing always leaves selection mode.
        showEntries(entries, false);
        titleName.setText(dir.getName());
        pathText.setText(dir.getAbsolutePath());
    }

    private static FileListEntry entryOf(File file) {
        FileListEntry entry = new FileListEntry(file.getAbsolutePath());
        entry.setSize(file.length());
        entry.setLastModified(new Date(file.lastModified()));
        return entry;
    }

    private void showEntries(List<FileListEntry> entries, boolean selectable) {
        // Swaps out contentAdapter if remote rows were showing.
        if (fileList.getAdapter() != fileAdapter) {
            fileList.setAdapter(fileAdapter);
        }
        fileAdapter.files = entries;
        fileAdapter.isSelectable = selectable;
        // The bin has Restore and Empty instead, so Delete shows only in selection mode in the
        // other views.
        deleteButton.setVisibility(selectable && !RECYCLE_BIN.equals(view) ? View.VISIBLE : View.GONE);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Up one folder, not above the view's root; from a This PC folder's root back to the grid.
     */
    void goBack() {
        // Remote browsing is handled first; remoteHost is non-null only while a remote folder is
        // shown.
        if (remoteHost != null) {
            if (remotePath.equals(remoteRoot)) {
                // At the share's top, back returns to the host list; with remoteHost null, later
                // backs take the local branch.
                remoteHost = null;
                listLayout.setVisibility(View.GONE);
                networkList.setVisibility(View.VISIBLE);
                titleName.setText(NETWORK);
                pathText.setText(NETWORK);
            } else {
                // Example: "/DCIM/Camera" has its last slash at 5 and goes to "/DCIM"; "/DCIM" has
                // it at 0 and goes to "/". remotePath changes only when that listing succeeds.
                int slash = remotePath.lastIndexOf('/');
                browse(remoteHost, slash > 0 ? remotePath.substring(0, slash) : "/");
            }
            return;
        }
        if (currentDir == null) {
            return;
        }
        // Navigation only descends from root, so currentDir is root or below it, and the parent
        // taken below is never null.
        if (currentDir.equals(root)) {
            // In User the root is the top; in This PC the grid sits above it.
            if (THIS_PC.equals(view)) {
                openView(THIS_PC);
            }
            return;
        }
        listContents(currentDir.getParentFile());
    }

    private void openEntry(FileListEntry entry) {
        // In selection mode a click only toggles the row.
        if (fileAdapter.isSelectable) {
            entry.setIsSelected(!entry.isSelected());
            fileAdapter.notifyDataSetChanged();
            return;
        }
        File file = entry.getPath();
        if (file.isDirectory()) {
            listContents(file);
        } else if (Util.isPicture(file)) {
            mcontext.startActivity(new Intent(mcontext, ImageViewerActivity.class).putExtra("image_path", file.getAbsolutePath()));
        } else {
            String name = file.getName();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
            try {
                mcontext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app on the device handles this type.
                makeToast(R.string.no_app_for_file);
            }
        }
    }

    private void showEntryMenu(final FileListEntry entry) {
        String[] items = {getString(R.string.properties), getString(R.string.select)};
        new AlertDialog.Builder(mcontext).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    FileActionsHelper.showProperties(entry, mcontext);
                } else {
                    // Selects the pressed row and makes the whole current list selectable, which
                    // also shows Delete.
                    entry.setIsSelected(true);
                    showEntries(fileAdapter.files, true);
                }
            }
        }).show();
    }

    private static File binFolder() {
        return new File(Common.RootPath, Common.Folder_Name + "/Recycle Bin");
    }

    /**
     * The name in the folder, or "name (n).ext" with the first n that is free.
     */
    private static File freeFile(File dir, String name) {
        // Example: with "photo.jpg" taken, "photo (1).jpg" is tried, then "photo (2).jpg". A
        // leading dot is not an extension, so ".nomedia" becomes ".nomedia (1)", while "a.tar.gz"
        // becomes "a.tar (1).gz".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + " (" + i + ")" + ext);
        }
        return file;
    }

    private void deleteSelected() {
        File bin = binFolder();
        // Made on each delete; if mkdirs fails, the failure shows up as failed renames.
        bin.mkdirs();
        boolean any = false, failed = false;
        for (FileListEntry entry : fileAdapter.files) {
            if (entry.isSelected()) {
                any = true;
                File target = freeFile(bin, entry.getName());
                // renameTo returns false when the move can't be done as a rename, for example
                // across storage volumes, and the file stays where it was.
                if (entry.getPath().renameTo(target)) {
                    // The record is written only after a successful move, under the bin name that
                    // freeFile picked.
                    filesPathDAO.save(target.getName(), entry.getPath().getAbsolutePath());
                } else {
                    failed = true;
                }
            }
        }
        if (!any) {
            makeToast(R.string.nothing_selected);
            return;
        }
        if (failed) {
            makeToast(R.string.move_failed);
        }
        // Relisting drops the moved rows and leaves selection mode; MainActivity is told too.
        listContents(currentDir);
        refreshDesktop();
    }

    private void listBin() {
        binRecords.clear();
        binRecords.addAll(filesPathDAO.getAll());
        List<FileListEntry> entries = new ArrayList<>();
        for (FilesPathTable record : binRecords) {
            // A record whose file is gone is still listed, so rows and records stay aligned.
            entries.add(entryOf(new File(binFolder(), record.name)));
        }
        // The bin is always selectable: a click toggles a row, and Restore or Empty act on the
        // selection.
        showEntries(entries, true);
        pathText.setText(binFolder().getAbsolutePath());
    }

    /**
     * Moves each selected file back to where it was deleted from (a free name there if that one
     * is taken again).
     */
    private void restoreSelected() {
        Set<String> restored = new HashSet<>();
        List<FilesPathTable> kept = new ArrayList<>();
        boolean any = false, failed = false;
        // Row i is record i, an order set by listBin; changing the order of either list would
        // restore the wrong files.
        for (int i = 0; i < binRecords.size(); i++) {
            FilesPathTable record = binRecords.get(i);
            if (!fileAdapter.files.get(i).isSelected()) {
                kept.add(record);
                continue;
            }
            any = true;
            File to = new File(record.path);
            to.getParentFile().mkdirs();
            // freeFile picks another name if something new now uses the old one; a failed move
            // keeps the record.
            if (new File(binFolder(), record.name).renameTo(freeFile(to.getParentFile(), to.getName()))) {
                restored.add(record.path);
            } else {
                kept.add(record);
                failed = true;
            }
        }
        if (!any) {
            makeToast(R.string.nothing_selected);
            return;
        }
        if (failed) {
            makeToast(R.string.move_failed);
        }
        // deleteItem drops every record of that path: the ones not restored are saved again.
        for (String path : restored) {
            filesPathDAO.deleteItem(path);
        }
        for (FilesPathTable record : kept) {
            if (restored.contains(record.path)) {
                filesPathDAO.save(record.name, record.path);
            }
        }
        // Relisting rebuilds binRecords from the DAO, so rows and records line up again.
        listBin();
        refreshDesktop();
    }

    private void emptyBin() {
        // Every item in the bin folder goes, recorded or not, and then every record.
        File[] files = binFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteTree(file);
            }
        }
        filesPathDAO.deleteAll();
        listBin();
        refreshDesktop();
    }

    private static void deleteTree(File file) {
        // Children are removed first because File.delete fails on a folder that isn't empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private void refreshDesktop() {
        // Only MainActivity has a desktop to refresh.
        if (mcontext instanceof MainActivity) {
            ((MainActivity) mcontext).refreshDesktop();
        }
    }

    /**
     * Shares this device (HTTPServer and the FTP server over the storage root, its folders as the
     * shared paths) and searches the Wi-Fi network's range for other launchers.
     */
    private void startNetwork() {
        File shared = Environment.getExternalStorageDirectory();
        StringBuilder paths = new StringBuilder();
        File[] folders = shared.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                // Paths are joined with commas, the separator showHosts splits answers on, so a
                // folder whose path contains a comma is left out; for example,
                // "/storage/emulated/0/DCIM,/storage/emulated/0/Download".
                if (folder.isDirectory() && !folder.getPath().contains(",")) {
                    paths.append(paths.length() == 0 ? "" : ",").append(folder.getAbsolutePath());
                }
            }
        }
        httpServer = new HTTPServer(mcontext, paths.toString());
        try {
            // If the FTP server can't start, the device is not shared over FTP, but the search
            // still runs.
            ftpServer = FtpShare.start(shared);
        } catch (FtpException | RuntimeException e) {
            e.printStackTrace();
        }
        // Results of an earlier search are dropped before a new one starts.
        hosts.clear();
        networkHosts.clear();
        networkPaths.clear();
        hostAddresses.clear();
        networkAdapter.notifyDataSetChanged();
        NetInfo netInfo = new NetInfo(mcontext);
        if (netInfo.getWifiInfo()) {
            netInfo.getIp();
        }
        if ("0.0.0.0".equals(netInfo.ip)) {
            makeToast(R.string.no_hosts_found);
            return;
        }
        long[] range = DefaultDiscovery.range(netInfo.ip, netInfo.cidr);
        discovery = new DefaultDiscovery(this);
        // Network, first host and last host from range, in that order.
        discovery.setNetwork(range[0], range[1], range[2]);
        discovery.execute();
        pathText.setText(R.string.searching);
    }

    private void stopNetwork() {
        if (discovery != null) {
            // cancel(true) interrupts the scan; with the field cleared, a late stopDiscovering
            // from it returns at once.
            discovery.cancel(true);
            discovery = null;
        }
        if (httpServer != null) {
            httpServer.onDestroy();
            httpServer = null;
        }
        if (ftpServer != null) {
            ftpServer.stop();
            ftpServer = null;
        }
        remoteHost = null;
    }

    @Override
    public void onDestroy() {
        stopNetwork();
        super.onDestroy();
    }

    public void addHost(HostBean host) {
        // An address published twice is kept once.
        if (!hosts.contains(host.ipAddress)) {
            hosts.add(host.ipAddress);
        }
    }

    /**
     * Called when a discovery ends: asks each host found for its user name and shared paths.
     * A call from a discovery that is no longer the view's (cancelled, replaced) is ignored.
     */
    public void stopDiscovering() {
        // isFinished tells a completed scan from one that was cancelled or replaced.
        if (discovery == null || !discovery.isFinished()) {
            return;
        }
        discovery = null;
        pathText.setText(NETWORK);
        if (hosts.isEmpty()) {
            makeToast(R.string.no_hosts_found);
            return;
        }
        // A copy, so the order asked in stays fixed even if hosts changes; showHosts pairs answer
        // i with asked.get(i).
        final List<String> asked = new ArrayList<>(hosts);
        Collections.sort(asked, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(NetInfo.getUnsignedLongFromIp(a), NetInfo.getUnsignedLongFromIp(b));
            }
        });
        new HTTPClient(asked, new OnServerResponseListener() {
            @Override
            public void onReceiveResponse(List<String> responses) {
                showHosts(asked, responses);
            }
        }).execute();
    }

    /**
     * One entry per "username,path,..." answer: the user name (the address when it is empty, or
     * added when the name is taken) with its paths. Failed answers are left out.
     */
    private void showHosts(List<String> asked, List<String> answers) {
        // Answers that arrive after leaving Network, or once a new scan has started, are dropped.
        if (!NETWORK.equals(view) || discovery != null) {
            return;
        }
        for (int i = 0; i < answers.size(); i++) {
            String answer = answers.get(i);
            // These prefixes mark answers that stand for a failed request.
            if (answer.isEmpty() || answer.startsWith("IOException: ") || answer.startsWith("UnknownHostException: ")) {
                continue;
            }
            String[] parts = answer.split(",");
            // An answer made only of commas splits into no parts and also falls back to the
            // address.
            String name = parts.length == 0 || parts[0].isEmpty() ? asked.get(i) : parts[0];
            if (networkPaths.containsKey(name)) {
                name += " (" + asked.get(i) + ")";
            }
            ArrayList<SubLinkDetail> paths = new ArrayList<>();
            for (int p = 1; p < parts.length; p++) {
                paths.add(new SubLinkDetail(parts[p], ContextCompat.getDrawable(mcontext, R.drawable.empty_file_folder)));
            }
            networkHosts.add(new NetworkDetail(name, ContextCompat.getDrawable(mcontext, R.drawable.network_icon)));
            networkPaths.put(name, paths);
            hostAddresses.put(name, asked.get(i));
        }
        networkAdapter.notifyDataSetChanged();
        for (int g = 0; g < networkHosts.size(); g++) {
            networkList.expandGroup(g);
        }
        if (networkHosts.isEmpty()) {
            makeToast(R.string.no_hosts_found);
        }
    }

    private void browse(String host, String path) {
        // THREAD_POOL_EXECUTOR lets this run beside other AsyncTasks instead of waiting on the
        // serial default executor that plain execute uses.
        new FtpBrowseTask(host, path, null, ftpListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openRemote(Content content) {
        // Joins without doubling the slash: "/" and "DCIM" give "/DCIM", and "/DCIM" and "a.jpg"
        // give "/DCIM/a.jpg".
        String path = remotePath.endsWith("/") ? remotePath + content.getName() : remotePath + "/" + content.getName();
        if (FtpBrowseTask.FOLDER.equals(content.getType())) {
            browse(remoteHost, path);
        } else {
            Util.getDownloadsFolder().mkdirs();
            // Downloads go to a free name in the Downloads folder, so no file there is
            // overwritten.
            new FtpBrowseTask(remoteHost, path, freeFile(Util.getDownloadsFolder(), content.getName()), ftpListener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private final FtpBrowseTask.Listener ftpListener = new FtpBrowseTask.Listener() {
        @Override
        public void onListed(String host, String path, List<Content> contents) {
            // A listing that arrives after leaving Network is dropped.
            if (!NETWORK.equals(view)) {
                return;
            }
            // Host and path change only here, on success, so a failed browse leaves back working
            // from the folder still shown.
            remoteHost = host;
            remotePath = path;
            networkList.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            contentAdapter.contents = contents;
            fileList.setAdapter(contentAdapter);
            titleName.setText(host);
            pathText.setText("ftp://" + host + path);
        }

        @Override
        public void onDownloaded(File file) {
            Toast.makeText(mcontext, mcontext.getString(R.string.downloaded, file.getName()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(String host) {
            // The list keeps showing whatever it showed before.
            makeToast(R.string.ftp_failed);
        }
    };

    public void makeToast(int resId) {
        Toast.makeText(mcontext, resId, Toast.LENGTH_SHORT).show();
    }

    void showInterstitial() {
        // isLoaded stops a show before the ad has loaded, or after it failed to load.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Only keeps the enclosing fragment passed in; it has no behavior.
     */
    static class FragmentHolder {

        final FileListFragment fragment;

        FragmentHolder(FileListFragment f) {
            fragment = f;
        }
    }

    static class InterstitialListener extends AdListener {

        /**
         * Shows the interstitial as soon as the ad finishes loading.
         */
        @Override
        public void onAdLoaded() {
            fragment.showInterstitial();
        }

        /**
         * Held so the listener can reach the fragment's showInterstitial.
         */
        final FileListFragment fragment;

        InterstitialListener(FileListFragment f) {
            fragment = f;
        }
    }
}
