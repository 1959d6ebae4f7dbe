package com.seldevex.jbds.pangrowth.media;

import androidx.fragment.app.Fragment;

/**
 * Placeholder page for the 任务 and 提现 tabs, whose real pages live on the other side: choosing
 * either closes the draw page.
 */
public class MediaFragment extends Fragment {
}
