// Stand-in for BGA adapter's cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener:
// the listener interface FilterCarActivity implements.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
