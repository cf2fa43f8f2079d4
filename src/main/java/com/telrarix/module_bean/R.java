package com.telrarix.module_bean;

public final class R {
    private R() {
    }
}
