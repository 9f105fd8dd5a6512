/*
 * A plain ListView that adds only the constructor used when a layout inflates it from XML.
 */
package com.raldatia.doubleaccion.cartela.programas;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The schedule's list: the episodes under a header row for each show (ProgramasDialogAdapter).
 */
public class SectionListViewProgramas extends ListView {

    public SectionListViewProgramas(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
