package tuba.tools.common;

import java.util.Comparator;

/**
 * Root first, then the parent, then folders, then files; by name (ignoring case) within a kind.
 */
public class FileNameComparator implements Comparator<FileEntry> {

    @Override
    public int compare(FileEntry a, FileEntry b) {
        int order = a.getType().compareTo(b.getType());
        return order != 0 ? order : a.getName().compareToIgnoreCase(b.getName());
    }
}
