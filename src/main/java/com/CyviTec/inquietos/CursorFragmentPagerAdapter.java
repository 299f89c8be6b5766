package com.CyviTec.inquietos;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page a row of the cursor, each made by createFragment with the cursor moved to that row.
 */
abstract class CursorFragmentPagerAdapter extends FragmentStatePagerAdapter {
    protected final Cursor cursor;

    CursorFragmentPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
        super(fm);
        this.cursor = cursor;
    }

    public abstract Fragment createFragment(Cursor cursor);

    @Override
    public final int getCount() {
        // A null cursor gives no pages, so the pager can exist before the data does.
        return this.cursor == null ? 0 : this.cursor.getCount();
    }

    @Override
    public final Fragment getItem(int position) {
        // createFragment must read the row now, because the shared cursor moves on for the next
        // page.
        this.cursor.moveToPosition(position);
        return createFragment(this.cursor);
    }
}
