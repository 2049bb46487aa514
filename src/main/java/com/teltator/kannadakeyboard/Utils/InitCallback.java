package com.teltator.kannadakeyboard.Utils;

import c2.b_2;
import c2.c_2;

import o5.f_2;

/**
 * Initialization callback that only checks its argument for null and otherwise does nothing.
 */
public final class InitCallback implements c_2 {
    InitCallback() {
    }

    @Override
    public void a(b_2 initializationStatus) {
        f_2.d(initializationStatus, "initializationStatus");
    }
}
