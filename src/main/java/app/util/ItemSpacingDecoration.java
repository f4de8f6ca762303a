/*
 * RecyclerView decoration that spaces items by a dp amount along a vertical or horizontal list.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing = 0;
    /**
     * Set by the public field rather than the constructor; false switches to left and right
     * spacing.
     */
    public boolean vertical = true;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = DimensionUtils.dpToPx(view.getContext(), spacing);
        if (vertical) {
            if (parent.getChildAdapterPosition(view) == 0) {
                // Vertical: the first item gets space above and below, later ones only below, so
                // each gap between items equals one spacing.
                outRect.set(0, DimensionUtils.dpToPx(view.getContext(), spacing), 0, DimensionUtils.dpToPx(view.getContext(), spacing));
            } else {
                outRect.set(0, 0, 0, DimensionUtils.dpToPx(view.getContext(), spacing));
            }
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                // Horizontal: the first item gets only left space and later ones get left and
                // right, so the first gap is one spacing and later gaps are two; spacing 8 gives 8
                // dp, then 16 dp.
                outRect.set(DimensionUtils.dpToPx(view.getContext(), spacing), 0, 0, 0);
            } else {
                outRect.set(DimensionUtils.dpToPx(view.getContext(), spacing), 0, DimensionUtils.dpToPx(view.getContext(), spacing), 0);
            }
        }
    }
}
