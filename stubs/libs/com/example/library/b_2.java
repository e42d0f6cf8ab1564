// Stand-in for AutoFlowLayout's adapter (not served by any registry): one view per item of the list.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class b_2<T> {

    private final List<T> datas;

    public b_2(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public abstract View b(int position);
}
