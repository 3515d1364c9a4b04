/*
 * Builds a FindDialog subclass by putting its settings in the fragment's argument bundle under
 * input_type and title_res; arguments, unlike constructor parameters, are restored when the system
 * recreates the fragment.
 */
package tuba.tools.ui;

import android.os.Bundle;

import tuba.tools.hexfull.R;

/**
 * Find dialog for searching: input type 7 offers hex (1), ASCII (2) and decimal (4).
 */
public class SearchDialog extends FindDialog {

    public static SearchDialog newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("input_type", 7);
        bundle.putInt("title_res", R.string.find_title);
        SearchDialog dialog = new SearchDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
