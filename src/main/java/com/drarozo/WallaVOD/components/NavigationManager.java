/*
 * Builds and starts navigation to the app's screens. Each static method packs its arguments into
 * string-keyed intent extras, adds one shared set of flags and starts the target activity from the
 * given context. One method instead shows a network error dialog. No state is held besides the
 * flag constant.
 */
package com.drarozo.WallaVOD.components;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.drarozo.WallaVOD.components.dialogs.NetworkErrorDialog;
import com.drarozo.WallaVOD.ui.screens.DetailScreen;
import com.drarozo.WallaVOD.ui.screens.GenreScreen;
import com.drarozo.WallaVOD.ui.screens.MainScreen;
import com.drarozo.WallaVOD.ui.screens.SearchScreen;
import com.drarozo.WallaVOD.ui.screens.SeriesScreen;

public class NavigationManager {

    /**
     * Never reassigned here, so every launcher adds this same pair, asking the system to reuse an
     * existing instance of the target screen in the task instead of stacking a duplicate.
     */
    private static int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

    public static NetworkErrorDialog openInternetErrorDialog(FragmentManager fragmentManager) {
        NetworkErrorDialog alertDialogFragment = new NetworkErrorDialog();
        // The listener is the unbound dismiss method, so whatever dialog it receives is simply
        // closed.
        alertDialogFragment.setListener(DialogFragment::dismiss);
        alertDialogFragment.show(fragmentManager);
        return alertDialogFragment;

    }

    public static void startGenreActivity(Context context, String genreId, String sectionName, String genreType, String genreName) {
        Intent intent = new Intent(context, GenreScreen.class);
        // These keys are plain literals that the receiving screen has to read with identical
        // spelling; a mismatch yields a missing extra, not an error.
        intent.putExtra("genreid", genreId);
        intent.putExtra("sectionname", sectionName);
        intent.putExtra("genretype", genreType);
        intent.putExtra("genrename", genreName);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    public static void startDetailActivity(Context context, String itemType, String itemId) {
        Intent intent = new Intent(context, DetailScreen.class);
        intent.putExtra("itemId", itemId);
        // Parsed before launch, so "3" travels as the int 3, while null or non-numeric text throws
        // NumberFormatException and no screen starts.
        intent.putExtra("itemtype", Integer.parseInt(itemType));
        intent.addFlags(flag);
        context.startActivity(intent);
    }


    public static void startSeriesActivity(Context context, String seriesId, String seriesTitle) {
        Intent intent = new Intent(context, SeriesScreen.class);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("סדרות ותוכניות", "");
        intent.putExtra("seriesTitle", seriesTitle);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    public static void startSearchActivity(Context context, String searchTerm) {
        Intent intent = new Intent(context, SearchScreen.class);
        intent.putExtra("search_for_word", searchTerm);
        intent.addFlags(flag);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context, String categoryName, String categoryType) {
        Intent intent = new Intent(context, MainScreen.class);
        intent.putExtra("categoryname", categoryName);
        intent.putExtra("categorytype", categoryType);
        intent.addFlags(flag);
        context.startActivity(intent);
    }
}
