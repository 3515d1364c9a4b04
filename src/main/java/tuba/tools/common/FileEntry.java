package tuba.tools.common;

import java.io.File;

/**
 * One row of the file list: a folder, a file, or the shortcuts to the root ("/") and the parent
 * folder ("..").
 */
public class FileEntry {

    private final File file;
    private final FileType type;

    public FileEntry(File file) {
        this(file, file.isDirectory() ? FileType.DIRECTORY : FileType.FILE);
    }

    public FileEntry(String path, FileType type) {
        this(new File(path), type);
    }

    private FileEntry(File file, FileType type) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    FileType getType() {
        return type;
    }

    public String getName() {
        switch (type) {
        case ROOT_FILE:
            return "/";
        case PARENT_FILE:
            return "..";
        default:
            return file.getName();
        }
    }

    public boolean isParent() {
        return type == FileType.PARENT_FILE;
    }

    /**
     * The text of the list row: the name, with a trailing "/" for a folder.
     */
    @Override
    public String toString() {
        return type == FileType.DIRECTORY ? getName() + "/" : getName();
    }
}
