// Stand-in for BGA adapter's cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener:
// the listener interface FilterCarActivity implements.
package cn.bingoogolapple.androidcommon.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildLongClickListener {
    boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
