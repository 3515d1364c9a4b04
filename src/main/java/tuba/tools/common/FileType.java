package tuba.tools.common;

/**
 * Kinds of list entries, in the order the file list shows them.
 */
public enum FileType {
    ROOT_FILE, PARENT_FILE, DIRECTORY, FILE
}
