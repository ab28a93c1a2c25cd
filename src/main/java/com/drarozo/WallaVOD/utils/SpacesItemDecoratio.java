/*
 * Spaces RecyclerView items as two columns: even adapter positions get 1.5×space on the right, odd
 * ones on the left, and every item gets space above and below.
 */
package com.drarozo.WallaVOD.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoratio extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoratio(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Example: space 3 gives (int) 4.5 = 4. A position of -1 gives -1 % 2 = -1, so it takes
        // the left-offset branch.
        if (parent.getChildAdapterPosition(view) % 2 == 0)
            outRect.right = (int) (space * 1.5);
        else
            outRect.left = (int) (space * 1.5);

        outRect.top = space;
        outRect.bottom = space;
    }
}
