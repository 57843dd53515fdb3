package com.qt.ld;

import android.content.Context;

import com.ledi.util.Operateed;

import java.util.Arrays;

/** Stand-in for the Qitian SDK's quick init; kept with the report calls in Operateed.calls. */
public class LediDialogd {

    public static void quick(Context context, String gid, String qid) {
        Operateed.calls.add(Arrays.<Object>asList("quick", gid, qid));
    }
}
