/*
 * Reuses BoardRow views across boards. obtainView hands out the next row in order and creates a
 * new one only when all existing rows are in use. It also empties the row's children first. reset
 * makes every row available again without discarding any.
 */
package com.brilara.rigy.mstrmind.engine;

import android.content.Context;

import com.brilara.rigy.mstrmind.view.BoardRow;

import java.util.ArrayList;

public class ViewPool {
    private static ViewPool instance;
    private Context context;
    private ArrayList<BoardRow> views;
    private int used;

    private ViewPool(Context context) {
        this.context = context;
        views = new ArrayList<>();
        used = 0;
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static ViewPool getInstance(Context context) {
        if (instance == null) {
            instance = new ViewPool(context);
        }
        return instance;
    }

    private BoardRow clearView(BoardRow row) {
        row.removeAllViews();
        return row;
    }

    private void createView() {
        BoardRow row = new BoardRow(context);
        views.add(row);
    }

    public BoardRow obtainView(){
        if(used >= views.size()){
            createView();
        }
        used++;
        return clearView(views.get(used - 1));
    }

    /**
     * Rows handed out earlier will be handed out again, emptied, so callers must stop using them
     * after a reset.
     */
    public void reset(){
        used = 0;
    }
}
