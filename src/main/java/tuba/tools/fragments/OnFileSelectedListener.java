/*
 * Implemented by the fragment that receives a chosen path and its request code.
 */
package tuba.tools.fragments;

/**
 * A target fragment of FileChooserFragment that receives the chosen path.
 */
public interface OnFileSelectedListener {

	void onFileSelected(int requestCode, String path);
}
