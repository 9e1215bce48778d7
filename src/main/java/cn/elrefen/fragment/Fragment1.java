/*
 * An empty support Fragment with no view or behaviour of its own.
 */
package cn.elrefen.fragment;

import android.support.v4.app.Fragment;

public class Fragment1 extends Fragment {
}
