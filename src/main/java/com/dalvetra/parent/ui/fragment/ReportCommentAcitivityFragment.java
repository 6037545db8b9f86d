/*
 * An empty Fragment with no view or behaviour beyond the framework defaults.
 */
package com.dalvetra.parent.ui.fragment;

import android.support.v4.app.Fragment;

public class ReportCommentAcitivityFragment extends Fragment {
}
